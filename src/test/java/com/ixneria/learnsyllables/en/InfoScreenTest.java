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

/** Job 3: help / info. */
@RunWith(RobolectricTestRunner.class)
public class InfoScreenTest {
	@Test
	public void helpShowsTheInfoTextScrollingUpOverAGreyStartScreenAndHelpReturns() throws Exception {
		GameHost host = new GameHost();
		host.tap(GameHost.object(CanvasView.startScreen, "help"));
		assertSame(CanvasView.infoScreen, CanvasView.currentGameScreen);

		int pixel = host.frame().getPixel(240, 400);
		assertTrue(Math.abs(Color.red(pixel) - Color.blue(pixel)) < 8);
		ObjectDataBean textArea = GameHost.object(CanvasView.infoScreen, "textarea");
		// the text enters its area from below, then moves up by a frame's step
		host.frames(30);
		Bitmap before = textArea.imageStandard.copy(Bitmap.Config.ARGB_8888, false);
		assertFalse(before.sameAs(Bitmap.createBitmap(before.getWidth(), before.getHeight(), Bitmap.Config.ARGB_8888)));
		host.frame();
		assertFalse(before.sameAs(textArea.imageStandard));

		host.tap(GameHost.object(CanvasView.infoScreen, "help"));
		assertSame(CanvasView.startScreen, CanvasView.currentGameScreen);
	}
}
