/*
 * Plays every level up to GameUniverse.LEVELS with GameHost's drag helpers and checks the chain of
 * unlocks. Finishing a word opens a padlock, three words open a cage and show the animation
 * screen, and the tap after the last cage resets progress. It also checks how often the cage-open
 * sound played and the spacing of the levels screen below the ad banner.
 */
package com.ixneria.learnsyllables.en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.ixneria.engine.alpha.CanvasView;
import com.ixneria.engine.alpha.GameUniverse;
import com.ixneria.engine.alpha.ObjectDataBean;
import com.ixneria.engine.alpha.SoundCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;

/** Finish words and levels. */
@RunWith(RobolectricTestRunner.class)
public class LevelUnlockTest {
	@Test
	public void threeWordsOpenACageAndSixLevelsStartTheGameAgain() throws Exception {
		GameHost host = new GameHost();
		host.openGame();
		ShadowSoundPool sounds = shadowOf(SoundCache.soundPool);

		String word = GameUniverse.currentWord;
		// Places all but the last syllable, so the state can be checked right after the final one.
		while (GameUniverse.currentSyllabe < GameUniverse.currentWordSyllabes.length - 1) {
			host.placeTile(true);
		}
		host.placeTile(true);
		// The last placement blocks input while the padlock animates. Fifty frames bring the state
		// back to normal, but the word changes only on the next tap.
		assertEquals(GameUniverse.STATE_UI_BLOCKED, GameUniverse.state);
		host.frames(50);
		assertEquals(GameUniverse.STATE_NORMAL, GameUniverse.state);
		assertEquals(word, GameUniverse.currentWord);
		host.tapAnywhere();
		assertNotEquals(word, GameUniverse.currentWord);
		assertEquals(1, GameUniverse.padlocksOpened);
		assertFalse(GameHost.isRed(GameHost.object(CanvasView.mainGameScreen, "padlock1").imageStandard.getPixel(24, 24)));

		// Level one already has its first word solved above, so it needs two more. Each later
		// level starts on the levels screen, where a tap opens the game, and then needs three
		// words.
		for (int level = 1; level <= GameUniverse.LEVELS; level++) {
			if (level > 1) {
				host.tapAnywhere();
				host.solveWord();
			}
			host.solveWord();
			host.solveWord();
			assertSame(CanvasView.animationScreen, CanvasView.currentGameScreen);
			assertEquals(level, GameUniverse.levelsUnlocked);
			assertTrue(GameHost.objects(CanvasView.animationScreen).containsKey("animal"));
			host.frames(5);
			// Before the last level, the skip button leaves the animation at once.
			if (level < GameUniverse.LEVELS) {
				host.tap(GameHost.object(CanvasView.animationScreen, "skip"));
			} else {
				// any tap leaves once two seconds have passed
				host.tapAnywhere();
				assertSame(CanvasView.animationScreen, CanvasView.currentGameScreen);
				Thread.sleep(2100);
				host.tapAnywhere();
			}
			assertSame(CanvasView.levelsProgressScreen, CanvasView.currentGameScreen);
			assertFalse(GameHost.isRed(GameHost.object(CanvasView.levelsProgressScreen, "cage" + level).imageStandard.getPixel(3, 3)));
		}
		// laid out again below the banner, the rows are spread evenly down to the screen's bottom
		ObjectDataBean top = GameHost.object(CanvasView.levelsProgressScreen, "cage1");
		ObjectDataBean bottom = GameHost.object(CanvasView.levelsProgressScreen, "cage5");
		int screenBottom = host.activity.getWindowManager().getDefaultDisplay().getHeight();
		// The gap from the banner to the top row must equal the gap below the bottom row, within 3
		// pixels; cage1 and cage5 stand for those two rows.
		assertEquals(top.posY - MainActivity.adViewSize, screenBottom - bottom.posY - bottom.sizeY, 3);
		assertTrue(sounds.wasResourcePlayed(R.raw.cage_open));
		// The cage-open sound plays exactly once per level.
		assertEquals(GameUniverse.LEVELS, sounds.getResourcePlaybacks(R.raw.cage_open).size());

		// The tap after the last cage plays the success sound, resets levels and padlocks to zero
		// and stays on the levels screen.
		host.tapAnywhere();
		assertTrue(sounds.wasResourcePlayed(R.raw.game_success));
		assertEquals(0, GameUniverse.levelsUnlocked);
		assertEquals(0, GameUniverse.padlocksOpened);
		assertSame(CanvasView.levelsProgressScreen, CanvasView.currentGameScreen);
	}
}
