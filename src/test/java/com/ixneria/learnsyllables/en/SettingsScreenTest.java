/*
 * Opens settings from the game, toggles sound and letter case, and checks the toggle images. It
 * captures the right tile before and after, so a change of case shows as different pixels. Finally
 * a second GameHost checks that the saved values are read back at the next start.
 */
package com.ixneria.learnsyllables.en;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.ixneria.engine.alpha.CanvasView;
import com.ixneria.engine.alpha.GameUniverse;
import com.ixneria.engine.alpha.ObjectDataBean;
import com.ixneria.engine.alpha.SoundCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Settings. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {
	@Test
	public void togglesShowTheirStateAreSavedForTheNextStartAndTheTilesFollowTheCase() throws Exception {
		GameHost host = new GameHost();
		host.openGame();
		ObjectDataBean tile = GameHost.tile(true);
		// Letters start lowercase here, since one toggle turns lettersLowercase false.
		Bitmap lowercase = tileOnScreen(host, tile);

		host.tap(GameHost.object(CanvasView.mainGameScreen, "settings"));
		assertSame(CanvasView.settingsScreen, CanvasView.currentGameScreen);
		assertNotNull(CanvasView.settingsScreen.background);
		// Sound starts on, so the toggle's sample pixel at 60,10 is not red.
		assertFalse(GameHost.isRed(GameHost.object(CanvasView.settingsScreen, "soundOnOff").imageStandard.getPixel(60, 10)));
		int lettersColour = GameHost.object(CanvasView.settingsScreen, "letters").imageStandard.getPixel(60, 10);

		host.tap(GameHost.object(CanvasView.settingsScreen, "soundOnOff"));
		host.tap(GameHost.object(CanvasView.settingsScreen, "letters"));
		assertFalse(SoundCache.soundOn);
		assertFalse(GameUniverse.lettersLowercase);
		assertTrue(GameHost.isRed(GameHost.object(CanvasView.settingsScreen, "soundOnOff").imageStandard.getPixel(60, 10)));
		assertTrue(lettersColour != GameHost.object(CanvasView.settingsScreen, "letters").imageStandard.getPixel(60, 10));

		host.tap(GameHost.object(CanvasView.settingsScreen, "settings"));
		assertSame(CanvasView.mainGameScreen, CanvasView.currentGameScreen);
		assertFalse(lowercase.sameAs(tileOnScreen(host, tile)));

		// a new start reads what was saved
		SoundCache.soundOn = true;
		GameUniverse.lettersLowercase = true;
		// A second GameHost starts a new activity, whose startup reads the preferences.
		new GameHost();
		assertFalse(SoundCache.soundOn);
		assertFalse(GameUniverse.lettersLowercase);
	}

	private static Bitmap tileOnScreen(GameHost host, ObjectDataBean tile) {
		// Crops the tile's rectangle out of a freshly drawn frame; drawing that frame also ticks
		// the game once.
		return Bitmap.createBitmap(host.frame(), (int) tile.posX, (int) tile.posY, tile.sizeX, tile.sizeY);
	}
}
