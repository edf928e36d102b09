/*
 * Checks how SoundCache sequences sounds, using Robolectric's SoundPool record and the main
 * looper's clock. Each queued sound starts once the previous one's length, 500 ms from GameHost,
 * has passed. Cancelling drops the sounds still waiting. A word with no sound adds neither delay
 * nor length.
 */
package com.ixneria.learnsyllables.en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.ixneria.engine.alpha.GameMechanism;
import com.ixneria.engine.alpha.SoundCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSoundPool;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.Arrays;

/** Sound sequences. */
@RunWith(RobolectricTestRunner.class)
public class SoundCacheTest {
	@Test
	public void eachSoundPlaysAfterThePreviousOnesLengthUntilTheQueueIsCancelled() throws Exception {
		new GameHost();
		ShadowSoundPool sounds = shadowOf(SoundCache.soundPool);

		SoundCache.playSounds(new ArrayList<String>(Arrays.asList(GameMechanism.SOUND_DROPPED_CORRECT,
				GameMechanism.SOUND_DROPPED_WRONG, GameMechanism.SOUND_CAGE_OPEN)));
		assertTrue(sounds.wasResourcePlayed(R.raw.dropped_correct));
		// 499 ms is one short of the first sound's length, so the second must not have started
		// yet; one more millisecond starts it.
		ShadowLooper.idleMainLooper(GameHost.SOUND_LENGTH_MS - 1, TimeUnit.MILLISECONDS);
		assertFalse(sounds.wasResourcePlayed(R.raw.dropped_wrong));
		ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
		assertTrue(sounds.wasResourcePlayed(R.raw.dropped_wrong));

		SoundCache.cancelCurrentSoundQueue();
		// Two seconds is far past the third sound's start time, so only the cancel can have
		// stopped it.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertFalse(sounds.wasResourcePlayed(R.raw.cage_open));
	}

	@Test
	public void aWordWithoutASoundTakesNoTimeInASequenceOrInItsLength() throws Exception {
		new GameHost();
		// The word, with its hyphens removed, has no sound of its own, so the total is the cage
		// sound's 500 ms alone.
		String word = GameMechanism.getRandomWords().get(0).replace("-", "");
		assertEquals(GameHost.SOUND_LENGTH_MS, SoundCache.getTotalDuration(
				Arrays.asList(word, GameMechanism.SOUND_CAGE_OPEN)));

		SoundCache.playSounds(new ArrayList<String>(Arrays.asList(word, GameMechanism.SOUND_CAGE_OPEN)));
		// Running only the work already due on the looper is enough for the cage sound to play, so
		// the word took no time in the sequence.
		ShadowLooper.idleMainLooper();
		assertTrue(shadowOf(SoundCache.soundPool).wasResourcePlayed(R.raw.cage_open));
	}
}
