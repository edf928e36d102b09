/*
 * Saves sound and lowercase letters as off, then starts the game and checks the fresh start. The
 * start screen is 480 by 800, and both settings are read back from preferences. The four game
 * sounds and the glow frames are loaded. The ad banner sits in a window of its own, and the start
 * screen shows its buttons and moving clouds.
 */
package com.ixneria.learnsyllables.en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;


import com.ixneria.engine.alpha.AnimationCache;
import com.ixneria.engine.alpha.CanvasView;
import com.ixneria.engine.alpha.GameMechanism;
import com.ixneria.engine.alpha.GameUniverse;
import com.ixneria.engine.alpha.ObjectDataBean;
import com.ixneria.engine.alpha.PreferencesStore;
import com.ixneria.engine.alpha.SoundCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Map;

/** Start the game. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Test
	public void startShowsTheStartScreenWithSavedSettingsAndTheAdInItsOwnWindow() throws Exception {
		// These are written before GameHost starts the activity, so they can only take effect if
		// startup reads them.
		PreferencesStore.setPreferenceValue(RuntimeEnvironment.getApplication(), "preferenceSoundOn", false);
		PreferencesStore.setPreferenceValue(RuntimeEnvironment.getApplication(), "preferenceLowercase", false);

		GameHost host = new GameHost();

		assertSame(CanvasView.startScreen, CanvasView.currentGameScreen);
		assertEquals(480, host.view.getWidth());
		assertEquals(800, host.view.getHeight());
		assertFalse(SoundCache.soundOn);
		assertFalse(GameUniverse.lettersLowercase);
		for (String sound : new String[] {GameMechanism.SOUND_DROPPED_CORRECT, GameMechanism.SOUND_DROPPED_WRONG,
				GameMechanism.SOUND_CAGE_OPEN, GameMechanism.SOUND_GAME_SUCCESS}) {
			assertTrue(sound, SoundCache.isLoaded(sound));
		}
		for (Object frame : AnimationCache.targetBoxGlowImages) {
			assertNotNull(frame);
		}

		// the ad banner: attached in a window of its own, measured as a strip
		assertTrue(MainActivity.adView.isAttachedToWindow());
		// A view that is its own root has no parent, so the banner is outside the game's view
		// tree.
		assertSame(MainActivity.adView, MainActivity.adView.getRootView());
		assertNotSame(host.view.getRootView(), MainActivity.adView.getRootView());
		// adViewSize equals the banner's measured height, which GameHost obtains by giving the
		// window focus.
		assertEquals(MainActivity.adView.getMeasuredHeight(), MainActivity.adViewSize);
		assertTrue(MainActivity.adViewSize < 100);

		Map<String, ObjectDataBean> objects = GameHost.objects(CanvasView.startScreen);
		assertTrue(objects.keySet().containsAll(Arrays.asList("play", "help", "rate_me")));
		host.frame();
		// The loop keeps the last object whose id starts with cloud; any cloud serves.
		ObjectDataBean cloud = null;
		for (ObjectDataBean object : objects.values()) {
			if (object.id.startsWith("cloud")) {
				cloud = object;
			}
		}
		assertNotNull(cloud);
		float cloudX = cloud.posX;
		// A cloud's x grows from one frame to the next, so the clouds drift to the right.
		host.frame();
		assertTrue(cloud.posX > cloudX);
	}
}
