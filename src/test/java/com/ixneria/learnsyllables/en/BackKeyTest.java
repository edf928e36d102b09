/*
 * Walks one GameHost through the screens to check the back key's two behaviours. From settings and
 * info, one press returns at once and shows no toast. On the main game and start screens, the
 * first press only shows a confirmation toast, and a second press within a second acts. The steps
 * must run in this order, because each toast count and screen check depends on the presses before
 * it.
 */
package com.ixneria.learnsyllables.en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ixneria.engine.alpha.CanvasView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The back key. */
@RunWith(RobolectricTestRunner.class)
public class BackKeyTest {
	@Test
	public void backStepsOutOfSettingsAndInfoAtOnceAndElsewhereAsksForASecondPress() throws Exception {
		GameHost host = new GameHost();
		String again = host.activity.getString(R.string.confirm_back_again);

		host.openGame();
		host.tap(GameHost.object(CanvasView.mainGameScreen, "settings"));
		host.back();
		assertSame(CanvasView.mainGameScreen, CanvasView.currentGameScreen);
		assertNull(ShadowToast.getLatestToast());

		host.back();
		assertSame(CanvasView.mainGameScreen, CanvasView.currentGameScreen);
		assertEquals(again, ShadowToast.getTextOfLatestToast());
		// a press after more than a second only asks again
		Thread.sleep(1100);
		host.back();
		assertSame(CanvasView.mainGameScreen, CanvasView.currentGameScreen);
		// The late press showed a second toast instead of leaving the game, so two toasts have now
		// been shown.
		assertEquals(2, ShadowToast.shownToastCount());
		host.back();
		assertSame(CanvasView.startScreen, CanvasView.currentGameScreen);

		host.tap(GameHost.object(CanvasView.startScreen, "help"));
		host.back();
		assertSame(CanvasView.startScreen, CanvasView.currentGameScreen);

		host.back();
		// The start screen's confirmation uses its own text, about exiting, and the activity
		// finishes only on the second quick press.
		assertEquals(host.activity.getString(R.string.confirm_back_exit), ShadowToast.getTextOfLatestToast());
		assertFalse(host.activity.isFinishing());
		host.back();
		assertTrue(host.activity.isFinishing());
	}
}
