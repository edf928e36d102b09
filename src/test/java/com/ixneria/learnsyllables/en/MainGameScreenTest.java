/*
 * Opens the game and checks the main game screen. The word is spoken on entry and again when it is
 * tapped. There is one target box per syllable, of which only the current one glows. The three
 * tiles hold exactly one right syllable.
 */
package com.ixneria.learnsyllables.en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.ixneria.engine.alpha.CanvasView;
import com.ixneria.engine.alpha.GameUniverse;
import com.ixneria.engine.alpha.ObjectDataBean;
import com.ixneria.engine.alpha.SoundCache;
import com.ixneria.engine.alpha.SyllabeDataBean;
import com.ixneria.engine.alpha.TargetBoxDataBean;
import com.ixneria.engine.alpha.WordDataBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

/** Play a word. */
@RunWith(RobolectricTestRunner.class)
public class MainGameScreenTest {
	@Test
	public void aTapOnTheLevelsScreenShowsTheSpokenWordWithItsBoxesAndThreeTiles() throws Exception {
		GameHost host = new GameHost();
		host.openGame();
		assertSame(CanvasView.mainGameScreen, CanvasView.currentGameScreen);
		ShadowTextToSpeech speech = shadowOf(SoundCache.textToSpeech);
		// Stored words mark syllable breaks with hyphens, so the hyphens are removed to get the
		// text that speech receives.
		String word = GameUniverse.currentWord.replace("-", "");
		assertEquals(word, speech.getLastSpokenText());

		// Cleared, so the next check proves that the tap spoke the word again.
		speech.clearLastSpokenText();
		host.tap(GameHost.object(CanvasView.mainGameScreen, WordDataBean.ID));
		assertEquals(word, speech.getLastSpokenText());

		Bitmap screen = null;
		// Only the bitmap of the last of twenty frames is kept for sampling.
		for (int i = 0; i < 20; i++) {
			screen = host.frame();
		}
		int boxes = 0;
		int rightTiles = 0;
		int tiles = 0;
		for (ObjectDataBean object : GameHost.objects(CanvasView.mainGameScreen).values()) {
			if (object instanceof TargetBoxDataBean) {
				boxes++;
				// only the box for the current syllable glows through its frame
				int middle = screen.getPixel((int) object.posX + 50, (int) object.posY + 50);
				// Samples the pixel 50 in from each box's corner; blue below 190 marks the glowing
				// box.
				assertEquals(object == GameHost.glowingBox(), Color.blue(middle) < 190);
			} else if (object instanceof SyllabeDataBean) {
				tiles++;
				// Index 0, because on a freshly opened word the current syllable is the first one.
				if (((SyllabeDataBean) object).text.equals(GameUniverse.currentWordSyllabes[0])) {
					rightTiles++;
				}
			}
		}
		assertEquals(GameUniverse.currentWordSyllabes.length, boxes);
		assertTrue(boxes >= 2 && boxes <= 4);
		assertEquals(3, tiles);
		assertEquals(1, rightTiles);
	}
}
