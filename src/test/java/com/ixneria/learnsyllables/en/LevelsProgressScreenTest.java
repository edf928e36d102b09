/*
 * Taps play on the start screen and, after one frame, checks the levels screen: the spoken
 * message, and for each of the six levels a closed cage drawn over its animal.
 */
package com.ixneria.learnsyllables.en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.ixneria.engine.alpha.CanvasView;
import com.ixneria.engine.alpha.ObjectDataBean;
import com.ixneria.engine.alpha.SoundCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** Play from the start screen. */
@RunWith(RobolectricTestRunner.class)
public class LevelsProgressScreenTest {
	@Test
	public void playShowsSixClosedCagesWithAnimalsBehindAndSpeaksTheMessage() throws Exception {
		GameHost host = new GameHost();
		host.tap(GameHost.object(CanvasView.startScreen, "play"));
		assertSame(CanvasView.levelsProgressScreen, CanvasView.currentGameScreen);

		host.frame();
		assertEquals(host.activity.getString(R.string.message_save_animals),
				shadowOf(SoundCache.textToSpeech).getLastSpokenText());
		Map<String, ObjectDataBean> objects = GameHost.objects(CanvasView.levelsProgressScreen);
		for (int level = 1; level <= 6; level++) {
			ObjectDataBean cage = objects.get("cage" + level);
			ObjectDataBean animal = objects.get("animal" + level);
			// Pixel 3,3 of a cage image is red while that cage is closed, following
			// GameHost.isRed's placeholder colours.
			assertTrue(GameHost.isRed(cage.imageStandard.getPixel(3, 3)));
			// Objects are drawn in ascending posZ, so the cage, being deeper, is painted over its
			// animal.
			assertTrue(animal.posZ < cage.posZ);
		}
	}
}
