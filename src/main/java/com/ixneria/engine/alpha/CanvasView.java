/*
 * A SurfaceView that hosts the game: it keeps the active GameScreen in a static field, forwards
 * touches to it, and runs a background loop that draws and ticks it about every 16 ms.
 * Constructing the view records display size and density in static fields, seeds GameUniverse with
 * a first word on first start, and creates each screen only if its static field is still null, so
 * screens outlive individual views. The render thread is started when the surface is created and
 * stopped and joined when it is destroyed. Screens are switched by assigning currentGameScreen.
 */
package com.ixneria.engine.alpha;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.crashlytics.android.Crashlytics;

public class CanvasView extends SurfaceView implements SurfaceHolder.Callback {
	private static final String TAG = "CanvasView";

	public static int screenDensity;
	public static final int BASE_DENSITY=160;
	public static final int BASE_WIDTH=480;//in pixels

	public static int screenWidth;
	public static int screenHeight;

	class GameThread extends Thread {

		private SurfaceHolder surfaceHolder;
		private boolean run = false;
		private CanvasView gameView;


		public GameThread(SurfaceHolder surfaceHolder, CanvasView gameView) {
			this.surfaceHolder = surfaceHolder;
			this.gameView = gameView;
		}

		public void setRunning(boolean run) {
			this.run = run;
		}

		public SurfaceHolder getSurfaceHolder() {
			return surfaceHolder;
		}

		@SuppressLint("WrongCall")
		@Override
		public void run() {
			Canvas c;
			// The flag is re-read each pass, so setRunning(false) from surfaceDestroyed ends the
			// loop after the frame in progress.
			while (run) {
				c = null;

				timeNow = System.currentTimeMillis();
				timeDelta=timeNow-timePrevFrame;
				// Pacing: if fewer than MILIS_IN_TICK ms passed since the previous frame began,
				// sleep the rest; e.g. 10 ms elapsed gives a 6 ms sleep. A frame that took 16 ms
				// or more starts the next one at once, with no catch-up.
				if (timeDelta<MILIS_IN_TICK) {
					try {
						Thread.sleep(MILIS_IN_TICK-timeDelta);
					}catch (InterruptedException e) {
						//Do nothing
					}
				}
				// Stamped after the sleep, so the next delta is measured from this frame's start.
				timePrevFrame=System.currentTimeMillis();


				try {
					// lockCanvas can return null when the surface is not available; drawing still
					// runs, and the finally block posts only a non-null canvas.
					c = surfaceHolder.lockCanvas(null);
					synchronized (surfaceHolder) {
						try {
							// Draw comes before tick, both under the holder lock; any exception is
							// logged to Crashlytics and swallowed so one bad frame does not stop
							// the loop.
							gameView.onDraw(c);
							currentGameScreen.tick();
						}catch (Exception e) {
							Crashlytics.logException(e);
						}
					}
				} finally {
					// do this in a finally so that if an exception is thrown
					// during the above, we don't leave the Surface in an
					// inconsistent state
					if (c != null) {
						surfaceHolder.unlockCanvasAndPost(c);
					}
				}

			}
		}
	}

	private GameThread thread;

	/**
	 * 16 ms per tick, roughly 60 frames per second.
	 */
	public static final int MILIS_IN_TICK=16;
	long timePrevFrame=0;
	long timePrev=0;
	long timeNow;
	long timeDelta;

	/**
	 * The render thread and onTouchEvent read this on every frame and touch, so assigning another
	 * screen takes effect from the next frame.
	 */
	public static GameScreen currentGameScreen;
	public static StartScreen startScreen;
	public static MainGameScreen mainGameScreen;
	public static LevelsProgressScreen levelsProgressScreen;
	public static SettingsScreen settingsScreen;
	public static FullScreenAnimationScreen animationScreen;
	public static InfoScreen infoScreen;

	public CanvasView(Context context) {
		super(context);
		doLocalInit();
	}

	public CanvasView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		doLocalInit();
	}

	public CanvasView(Context context, AttributeSet attrs) {
		super(context,attrs);
		doLocalInit();
	}

	private void doLocalInit() {
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight=display.getHeight();
		screenDensity=getResources().getDisplayMetrics().densityDpi;

		initGameUniverse();
		
		// Each screen is built once per process while these statics hold; settings, animation and
		// info screens get no init() here, settings being initialized lazily in
		// screenSwitchToSettings.
		if (startScreen==null) {
			startScreen=new StartScreen(getContext());
			startScreen.init();
		}
		if (mainGameScreen==null) {
			mainGameScreen=new MainGameScreen(getContext());
			mainGameScreen.init();
		}
		if (levelsProgressScreen==null) {
			levelsProgressScreen=new LevelsProgressScreen(getContext());
			levelsProgressScreen.init();
		}
		if (settingsScreen==null) {
			settingsScreen=new SettingsScreen(getContext());
		}
		if (animationScreen==null) {
			animationScreen=new FullScreenAnimationScreen(getContext());
		}
		if (infoScreen==null) {
			infoScreen=new InfoScreen(getContext());
		}

		// Every new view starts on the start screen, even when the screens already existed.
		currentGameScreen=startScreen;

		getHolder().addCallback(this);
		setFocusable(true);

	}

	private void initGameUniverse() {
		// state starts at -1, so seeding happens only on the first view: a word is chosen and
		// split, then three syllable choices are built with the word's current syllable placed in
		// a random slot.
		if (GameUniverse.state==-1) {
			GameUniverse.state=GameUniverse.STATE_NORMAL;
			//new word and randomized syllabes

			GameUniverse.setCurrentWord(GameMechanism.getNextWord(""));
			GameUniverse.randomizedSyllabes=GameMechanism.randomizeSyllabes(3, GameUniverse.currentWordSyllabesList, GameUniverse.currentSyllabe);
		}


	}
	
	public static void screenSwitchToSettings() {
		// init runs only on the first switch; later switches just refresh the background from a
		// grayscale copy of MainGameScreen.screenshot.
		if (!settingsScreen.isInitialized) settingsScreen.init();
		settingsScreen.background=GenericHelper.toGrayscale(MainGameScreen.screenshot);
		currentGameScreen=settingsScreen;
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}


	@Override
	public void onSizeChanged(int w,int h,int oldW,int oldH) {
		super.onSizeChanged(w, h, oldW, oldH);
	}

	@Override
	public synchronized boolean onTouchEvent(MotionEvent event) {
		// While the UI is blocked, touches are reported as handled without reaching the screen.
		if (GameUniverse.state!=GameUniverse.STATE_UI_BLOCKED) {
			return currentGameScreen.onTouchEvent(event);
		} else return true;
	}

	public void surfaceCreated(SurfaceHolder holder) {
		// A Thread cannot be restarted, so each surface creation gets a fresh one.
		thread = new GameThread(getHolder(), this);
		thread.setRunning(true);
		thread.start();
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		boolean retry = true;
		thread.setRunning(false);
		// join is retried after each interrupt until the thread has exited, so the method does not
		// return while the thread may still draw on the surface.
		while (retry) {
			try {
				thread.join();
				retry = false;
			} catch (InterruptedException e) {
				//Do nothing - just wait until thread finishes
			}
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (currentGameScreen!=null) {
			try {
				// Only RuntimeException is caught here; the render loop's own handler catches the
				// rest.
				currentGameScreen.draw(canvas);
			} catch (RuntimeException e) {
				Crashlytics.logException(e);
			}
		}
	}

}
