package com.ixneria.learnsyllables.en;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import com.ixneria.engine.alpha.CanvasView;
import com.ixneria.engine.alpha.GameScreen;
import com.ixneria.engine.alpha.GameUniverse;
import com.ixneria.engine.alpha.ObjectDataBean;
import com.ixneria.engine.alpha.SoundCache;
import com.ixneria.engine.alpha.SyllabeDataBean;
import com.ixneria.engine.alpha.TargetBoxDataBean;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Starts MainActivity as Android would, doing the host's part that Robolectric leaves undone, and
 * plays it as a player does: touches on CanvasView, and per frame a draw then a tick, as the game
 * thread does on a device.
 */
final class GameHost {
	/** The length Robolectric's MediaPlayer gives every raw sound. */
	static final int SOUND_LENGTH_MS = 500;

	final ActivityController<MainActivity> controller;
	final MainActivity activity;
	final CanvasView view;

	GameHost() throws InterruptedException {
		// Without media info Robolectric's MediaPlayer.create gives null, and SoundCache waits for ever.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(SOUND_LENGTH_MS, 0));
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		ShadowLooper.idleMainLooper();
		// On a device the window gains focus once laid out, and the ad strip is measured then.
		controller.windowFocusChanged(true);
		view = (CanvasView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		// Robolectric never starts the speech engine.
		shadowOf(SoundCache.textToSpeech).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		// MainActivity's loader thread sleeps a second, then loads the remaining sounds.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getClass().getEnclosingClass() == MainActivity.class) {
				thread.join();
			}
		}
	}

	/** Robolectric never creates the surface: these callbacks start and stop the game thread. */
	void surfaceCreated(boolean created) {
		for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
			if (created) {
				callback.surfaceCreated(view.getHolder());
			} else {
				callback.surfaceDestroyed(view.getHolder());
			}
		}
	}

	/** One frame of the game thread, drawn onto a bitmap, which is returned. */
	Bitmap frame() {
		Bitmap bitmap = Bitmap.createBitmap(CanvasView.screenWidth, CanvasView.screenHeight, Bitmap.Config.ARGB_8888);
		view.onDraw(new Canvas(bitmap));
		CanvasView.currentGameScreen.tick();
		return bitmap;
	}

	void frames(int count) {
		for (int i = 0; i < count; i++) {
			frame();
		}
	}

	void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	void tap(ObjectDataBean object) {
		touch(MotionEvent.ACTION_DOWN, centerX(object), centerY(object));
		touch(MotionEvent.ACTION_UP, centerX(object), centerY(object));
	}

	/** Drags an object by its centre onto the centre of another. */
	void drag(ObjectDataBean object, ObjectDataBean target) {
		touch(MotionEvent.ACTION_DOWN, centerX(object), centerY(object));
		touch(MotionEvent.ACTION_MOVE, centerX(target), centerY(target));
		// The game thread finds the overlap before the finger lifts.
		frame();
		touch(MotionEvent.ACTION_UP, centerX(target), centerY(target));
	}

	/** Taps somewhere no button is: the middle of the screen's right edge. */
	void tapAnywhere() {
		touch(MotionEvent.ACTION_DOWN, CanvasView.screenWidth - 1, CanvasView.screenHeight / 2f);
		touch(MotionEvent.ACTION_UP, CanvasView.screenWidth - 1, CanvasView.screenHeight / 2f);
	}

	/** From the start screen, play, then the current word from the levels screen. */
	void openGame() {
		tap(object(CanvasView.startScreen, "play"));
		tapAnywhere();
	}

	static TargetBoxDataBean glowingBox() {
		return (TargetBoxDataBean) object(CanvasView.mainGameScreen, "boxNaSylaby" + (GameUniverse.currentSyllabe + 1));
	}

	/** One of the three free tiles: the one with the current syllable, or another. */
	static SyllabeDataBean tile(boolean right) {
		String syllable = GameUniverse.currentWordSyllabes[GameUniverse.currentSyllabe];
		for (ObjectDataBean object : objects(CanvasView.mainGameScreen).values()) {
			if (object instanceof SyllabeDataBean && object.activity != ObjectDataBean.ACTIVITY_IN_THE_BOX
					&& syllable.equals(((SyllabeDataBean) object).text) == right) {
				return (SyllabeDataBean) object;
			}
		}
		throw new AssertionError("no such tile");
	}

	/** Drags a tile into the glowing box and lets it arrive there. */
	SyllabeDataBean placeTile(boolean right) {
		SyllabeDataBean tile = tile(right);
		drag(tile, glowingBox());
		frames(12);
		return tile;
	}

	/** Places every syllable of the current word, waits out the padlock animation and taps. */
	void solveWord() {
		for (int syllable = GameUniverse.currentSyllabe; syllable < GameUniverse.currentWordSyllabes.length; syllable++) {
			placeTile(true);
		}
		frames(50);
		tapAnywhere();
	}

	void back() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** The objects a screen shows, by id. */
	@SuppressWarnings("unchecked")
	static Map<String, ObjectDataBean> objects(GameScreen screen) {
		try {
			Field field = screen.getClass().getDeclaredField("objects");
			field.setAccessible(true);
			return (Map<String, ObjectDataBean>) field.get(screen);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static ObjectDataBean object(GameScreen screen, String id) {
		return objects(screen).get(id);
	}

	/** Placeholder art tells states apart by colour: red for closed or off. */
	static boolean isRed(int pixel) {
		return Color.red(pixel) > 2 * Color.green(pixel);
	}

	private static float centerX(ObjectDataBean object) {
		return object.posX + object.sizeX / 2f;
	}

	private static float centerY(ObjectDataBean object) {
		return object.posY + object.sizeY / 2f;
	}
}
