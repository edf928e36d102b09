/*
 * Plays one game through GameHost under Robolectric: a correct tile is placed and checked for its
 * sound, its lock into the glowing box and the move to the next syllable; the word is then solved,
 * and a wrong tile is placed and checked for the blocked UI, the padlock count going back to zero,
 * a red padlock1 and the tile's return. GameUniverse and CanvasView hold static state from one
 * step to the next, so the steps must run in this order.
 */
package com.ixneria.learnsyllables.en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.ixneria.engine.alpha.CanvasView;
import com.ixneria.engine.alpha.GameUniverse;
import com.ixneria.engine.alpha.ObjectDataBean;
import com.ixneria.engine.alpha.SoundCache;
import com.ixneria.engine.alpha.SyllabeDataBean;
import com.ixneria.engine.alpha.TargetBoxDataBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;

/** Place syllables. */
@RunWith(RobolectricTestRunner.class)
public class SyllablePlacementTest {
	@Test
	public void theRightTileLocksInAndAWrongOneClosesAPadlockAndSlidesBackAfterASecond() throws Exception {
		GameHost host = new GameHost();
		host.openGame();
		// Records each sound played on the shared pool, so the checks below can ask whether a
		// given clip was played.
		ShadowSoundPool sounds = shadowOf(SoundCache.soundPool);

		TargetBoxDataBean firstBox = GameHost.glowingBox();
		SyllabeDataBean right = host.placeTile(true);
		assertTrue(sounds.wasResourcePlayed(R.raw.dropped_correct));
		assertEquals(ObjectDataBean.ACTIVITY_IN_THE_BOX, right.activity);
		assertEquals(firstBox.posX, right.posX, 0f);
		assertEquals(firstBox.posY, right.posY, 0f);
		assertEquals(1, GameUniverse.currentSyllabe);
		assertTrue(GameHost.glowingBox().collisionMatters);
		// three new tiles, one of them with the next syllable
		assertNotEquals(right, GameHost.tile(true));
		host.solveWord();
		assertEquals(1, GameUniverse.padlocksOpened);

		SyllabeDataBean wrong = GameHost.tile(false);
		float startX = wrong.posX;
		float startY = wrong.posY;
		TargetBoxDataBean box = GameHost.glowingBox();
		host.placeTile(false);
		// Time taken as the wrong tile lands; the sleep below waits until 1100 ms after it, and
		// Math.max keeps a negative wait, which Thread.sleep rejects, at zero.
		long arrived = System.currentTimeMillis();
		assertTrue(sounds.wasResourcePlayed(R.raw.dropped_wrong));
		assertEquals(GameUniverse.STATE_UI_BLOCKED, GameUniverse.state);
		host.frames(2);
		assertEquals(box.posX, wrong.posX, 0f);
		host.frames(50);
		assertEquals(0, GameUniverse.padlocksOpened);
		// Checks the pixel at (24, 24) of padlock1's image.
		assertTrue(GameHost.isRed(GameHost.object(CanvasView.mainGameScreen, "padlock1").imageStandard.getPixel(24, 24)));

		Thread.sleep(Math.max(0, arrived + 1100 - System.currentTimeMillis()));
		host.frames(30);
		assertEquals(startX, wrong.posX, 0f);
		assertEquals(startY, wrong.posY, 0f);
		assertEquals(ObjectDataBean.ACTIVITY_NONE, wrong.activity);
	}
}
