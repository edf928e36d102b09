/*
 * Pauses, stops and destroys the activity, then checks that the ad view has left its window and
 * that the SoundPool was released.
 */
package com.ixneria.learnsyllables.en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.SoundPool;

import com.ixneria.engine.alpha.SoundCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** Close. */
@RunWith(RobolectricTestRunner.class)
public class DestroyTest {
	@Test
	public void destroyRemovesTheAdWindowAndReleasesTheSounds() throws Exception {
		GameHost host = new GameHost();
		// The pool is taken before destroy, so the check below reads the same pool the game loaded
		// its sounds into.
		SoundPool sounds = SoundCache.soundPool;
		assertTrue(MainActivity.adView.isAttachedToWindow());

		host.controller.pause().stop().destroy();
		// Runs queued main-looper work, so anything posted during destroy has happened before the
		// checks.
		ShadowLooper.idleMainLooper();
		assertFalse(MainActivity.adView.isAttachedToWindow());
		// PlayerBase's state once released
		assertEquals(0, (int) ReflectionHelpers.getField(sounds, "mState"));
	}
}
