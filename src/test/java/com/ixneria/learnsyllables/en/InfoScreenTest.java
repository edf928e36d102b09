/*
 * Opens help from the start screen and follows the info text's scrolling through the text area's
 * bitmap, where any pixel with non-zero alpha counts as text. The first test checks the grey
 * backdrop, that the text moves, and that help returns to the start screen. The second adds extra
 * ticks to speed the scroll, until the text has left at the top and come back from below.
 */
package com.ixneria.learnsyllables.en;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.ixneria.engine.alpha.CanvasView;
import com.ixneria.engine.alpha.ObjectDataBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Help / info. */
@RunWith(RobolectricTestRunner.class)
public class InfoScreenTest {
	@Test
	public void helpShowsTheInfoTextScrollingUpOverAGreyStartScreenAndHelpReturns() throws Exception {
		GameHost host = new GameHost();
		host.tap(GameHost.object(CanvasView.startScreen, "help"));
		assertSame(CanvasView.infoScreen, CanvasView.currentGameScreen);

		int pixel = host.frame().getPixel(240, 400);
		// Red and blue within 8 of each other at the centre of the 480 by 800 view is taken as
		// grey.
		assertTrue(Math.abs(Color.red(pixel) - Color.blue(pixel)) < 8);
		ObjectDataBean textArea = GameHost.object(CanvasView.infoScreen, "textarea");
		// the text enters its area from below, then moves up by a fifth of a pixel a frame
		host.frames(100);
		// Copied, so the check five frames later compares against a fixed snapshot and not the
		// live bitmap.
		Bitmap before = textArea.imageStandard.copy(Bitmap.Config.ARGB_8888, false);
		assertTrue(hasText(before, 0, before.getHeight()));
		host.frames(5);
		assertFalse(before.sameAs(textArea.imageStandard));

		host.tap(GameHost.object(CanvasView.infoScreen, "help"));
		assertSame(CanvasView.startScreen, CanvasView.currentGameScreen);
	}

	@Test
	public void theWholeTextScrollsOutAtTheTopAndThenComesBackFromBelow() throws Exception {
		GameHost host = new GameHost();
		host.tap(GameHost.object(CanvasView.startScreen, "help"));
		ObjectDataBean textArea = GameHost.object(CanvasView.infoScreen, "textarea");
		boolean leftAtTheTop = false;
		boolean cameBackFromBelow = false;
		// Up to 400 frames, each followed by 49 extra ticks, gives about 20000 ticks; at a fifth
		// of a pixel each, that is up to 4000 pixels of scroll.
		for (int frame = 0; frame < 400 && !cameBackFromBelow; frame++) {
			host.frame();
			Bitmap area = textArea.imageStandard;
			boolean top = hasText(area, 0, area.getHeight() / 2);
			boolean bottom = hasText(area, area.getHeight() / 2, area.getHeight());
			// Text only in the upper half means it is leaving at the top. Once that has been seen,
			// text only in the lower half means it has come back from below.
			leftAtTheTop |= top && !bottom;
			cameBackFromBelow = leftAtTheTop && bottom && !top;
			for (int tick = 0; tick < 49; tick++) {
				CanvasView.infoScreen.tick();
			}
		}
		assertTrue(cameBackFromBelow);
	}

	private static boolean hasText(Bitmap area, int fromY, int toY) {
		// Reads the rows from fromY up to but not including toY as one array, and stops at the
		// first pixel with non-zero alpha.
		int[] pixels = new int[area.getWidth() * (toY - fromY)];
		area.getPixels(pixels, 0, area.getWidth(), 0, fromY, area.getWidth(), toY - fromY);
		for (int pixel : pixels) {
			if (Color.alpha(pixel) != 0) {
				return true;
			}
		}
		return false;
	}
}
