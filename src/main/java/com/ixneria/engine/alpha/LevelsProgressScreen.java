package com.ixneria.engine.alpha;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.ixneria.learnsyllables.en.MainActivity;
import com.ixneria.learnsyllables.en.R;
import com.ixneria.util.QuickSort;
import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Shows six cages in a grid of three rows by two columns, one per level. Cage N is drawn opened
 * once GameUniverse.levelsUnlocked is at least N, and a tap leaves the screen.
 */
public class LevelsProgressScreen implements GameScreen {
	private static final String TAG = "LevelsProgressScreen";
	private ConcurrentHashMap<String, ObjectDataBean> objects;
	private Context context;
	private int screenWidth;
	private int screenHeight;
	private QuickSort sorter = new QuickSort();
	private int prevAction = -1;
	public boolean needToPlayHelpMessage = false;
	private Bitmap background;
	
	public LevelsProgressScreen(Context context) {
		this.context = context;
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight(); // deprecated
		//If there's a banner remove it from the screen height
		if(MainActivity.adView != null) {
			// Here the banner size is scaled by designHeightFactor. init recomputes that factor
			// and then subtracts adViewSize unscaled.
			screenHeight = screenHeight - (int)(MainActivity.adViewSize * MainActivity.designHeightFactor);
		}
		//Save the reference for the background
		background = CanvasView.mainGameScreen.background;		
	}

	@Override
	public void init() {
		// The banner size is refreshed first, because the layout below reads adViewSize several
		// times.
		MainActivity.refreshAdViewSize();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        screenWidth = display.getWidth();  		// deprecated
        screenHeight = display.getHeight();  	// deprecated
        
        //Scale factors against the design size of 480x762
        MainActivity.designWidthFactor = (float)screenWidth / MainActivity.DESIGN_WIDTH;
        MainActivity.designHeightFactor = (float)screenHeight / MainActivity.DESIGN_HEIGHT;
        
		if(MainActivity.adView != null) {
			//This is the calculation for height removing the size of the ad
			screenHeight = screenHeight - MainActivity.adViewSize;
		}
		
		// A new map is built on every init, so objects from an earlier layout are dropped rather
		// than duplicated.
		this.objects = new ConcurrentHashMap<String, ObjectDataBean>();
		
		//Model the environment
		//Grid of 3x2
		Bitmap cageClosed = GenericHelper.getRescaled(BitmapFactory.decodeResource(context.getResources(), R.drawable.cage_closed));		
		Bitmap cageOpened = GenericHelper.getRescaled(BitmapFactory.decodeResource(context.getResources(), R.drawable.cage_opened));
		//Add some margin so that we can put the hidden in the background
		int marginW = (screenWidth - (cageClosed.getWidth() * 2)) / 3;
		// Three rows leave four gaps. adViewSize is added to every y below, so the grid starts below
		// a band of that height, which is taken off here unless screenHeight is already without the
		// banner. For example, height 750 without a banner of 50, and cage 180, give marginH = 52
		// and rows at y = 102, 334 and 566. The margins go negative and cages overlap when three
		// rows don't fit.
		int marginH = (screenHeight - cageClosed.getHeight() * 3 - (MainActivity.adView != null ? 0 : MainActivity.adViewSize)) / 4;
		//Cage1
		Bitmap thisBitmap;
		// Each cage uses the same threshold pattern: cage N is opened when levelsUnlocked > N - 1.
		if (GameUniverse.levelsUnlocked > 0) {
			thisBitmap = cageOpened;
		} else {
			thisBitmap = cageClosed;
		}	
		ObjectDataBean thisObject = new ObjectDataBean("cage1", 
												 marginW, marginH + MainActivity.adViewSize, 
												 0, 0, 
												 false, thisBitmap, null, false);
		//Move the cage a little bit front
		thisObject.posZ = ObjectDataBean.Z_CAGES;		
		this.objects.put(thisObject.id, thisObject);
		//Cage2
		if (GameUniverse.levelsUnlocked > 1) {
			thisBitmap = cageOpened;
		} else {
			thisBitmap = cageClosed;
		}
		thisObject = new ObjectDataBean("cage2", 
								 marginW * 2 + cageClosed.getWidth(), marginH + MainActivity.adViewSize, 
								 0, 0, 
								 false, thisBitmap, null, false);
		//Move the cage a little bit front
		thisObject.posZ = ObjectDataBean.Z_CAGES;		
		this.objects.put(thisObject.id, thisObject);
		//Cage3
		if (GameUniverse.levelsUnlocked > 2) {
			thisBitmap = cageOpened;
		} else {
			thisBitmap = cageClosed;
		}
		thisObject = new ObjectDataBean("cage3", 
								 marginW, marginH * 2 + cageClosed.getHeight() + MainActivity.adViewSize, 
								 0, 0, 
								 false, thisBitmap, null, false);
		//Move the cage a little bit front
		thisObject.posZ = ObjectDataBean.Z_CAGES;		
		this.objects.put(thisObject.id, thisObject);
		//Cage4
		if (GameUniverse.levelsUnlocked > 3) {
			thisBitmap = cageOpened;
		} else {
			thisBitmap = cageClosed;
		}
		thisObject = new ObjectDataBean("cage4", 
								 marginW * 2 + cageClosed.getWidth(), marginH * 2 + cageClosed.getHeight() + MainActivity.adViewSize, 
								 0, 0, 
								 false, thisBitmap, null, false);
		//Move the cage a little bit front
		thisObject.posZ = ObjectDataBean.Z_CAGES;		
		this.objects.put(thisObject.id, thisObject);
		//Cage5
		if (GameUniverse.levelsUnlocked > 4) {
			thisBitmap = cageOpened;
		} else {
			thisBitmap = cageClosed;
		}
		thisObject = new ObjectDataBean("cage5", 
								 marginW, marginH * 3 + cageClosed.getHeight() * 2 + MainActivity.adViewSize, 
								 0, 0, 
								 false, thisBitmap, null, false);
		//Move the cage a little bit front
		thisObject.posZ = ObjectDataBean.Z_CAGES;		
		this.objects.put(thisObject.id, thisObject);
		//Cage6
		if (GameUniverse.levelsUnlocked > 5) {
			thisBitmap = cageOpened;
		} else {
			thisBitmap = cageClosed;
		}
		thisObject = new ObjectDataBean("cage6", 
								 marginW * 2 + cageClosed.getWidth(), marginH * 3 + cageClosed.getHeight() * 2 + MainActivity.adViewSize, 
								 0, 0, 
								 false, thisBitmap, null, false);
		//Move the cage a little bit front
		thisObject.posZ = ObjectDataBean.Z_CAGES;		
		this.objects.put(thisObject.id, thisObject);
		
		//Animals/objects
		//Animal 1 (Level 1)
		int resId = 0;
		if (GameUniverse.levelsUnlocked > 0) {
			// The drawable name is the prefix plus the animal name. getIdentifier returns 0 when
			// no such drawable exists.
			resId = context.getResources().getIdentifier("hidden_opened_" + GameMechanism.getAnimal(0), "drawable", context.getPackageName());			
		} else {
			resId = context.getResources().getIdentifier("hidden_closed_" + GameMechanism.getAnimal(0), "drawable", context.getPackageName());
		}
		// A missing drawable only skips this animal. The cage at the same spot is still drawn.
		if (resId > 0) {
			thisObject = new ObjectDataBean("animal1", 
					 						 marginW, marginH + MainActivity.adViewSize,
									 		 0, 0, 
									 		 false, 
									 		 GenericHelper.getRescaled(BitmapFactory.decodeResource(context.getResources(), resId)) ,
									 		 null, 
									 		 false);
			thisObject.posZ = ObjectDataBean.Z_HIDDEN;
			this.objects.put(thisObject.id, thisObject);
		} else {
			// Any failure while logging is swallowed, so building the screen always continues.
			try {
				String toLog = "No resource ID found:" + GameUniverse.levelsUnlocked + " | " + GameMechanism.getAnimal(0);
				Crashlytics.log(toLog);
				Log.e(TAG, toLog);
			} catch(Exception exc) {
				//Don't want to do anything with this; it's just to capture this message, which is odd...
			}
		}
		
		//Animal 2 (Level 2)
		if (GameUniverse.levelsUnlocked > 1) {
			resId = context.getResources().getIdentifier("hidden_opened_" + GameMechanism.getAnimal(1), "drawable", context.getPackageName());			
		} else {
			resId = context.getResources().getIdentifier("hidden_closed_" + GameMechanism.getAnimal(1), "drawable", context.getPackageName());
		}
		if (resId > 0) {
			thisObject = new ObjectDataBean("animal2", 
					 						 marginW * 2 + cageClosed.getWidth(), marginH + MainActivity.adViewSize,
									 		 0, 0, 
									 		 false, 
									 		 GenericHelper.getRescaled(BitmapFactory.decodeResource(context.getResources(), resId)) ,
									 		 null, 
									 		 false);
			thisObject.posZ = ObjectDataBean.Z_HIDDEN;
			this.objects.put(thisObject.id, thisObject);
		} else {
			try {
				String toLog = "No resource ID found:" + GameUniverse.levelsUnlocked + " | " + GameMechanism.getAnimal(1);
				Crashlytics.log(toLog);
				Log.e(TAG, toLog);
			} catch(Exception exc) {
				//Don't want to do anything with this; it's just to capture this message, which is odd...
			}
		}
		
		//Animal 3 (Level 3)
		if (GameUniverse.levelsUnlocked > 2) {
			resId = context.getResources().getIdentifier("hidden_opened_" + GameMechanism.getAnimal(2), "drawable", context.getPackageName());			
		} else {
			resId = context.getResources().getIdentifier("hidden_closed_" + GameMechanism.getAnimal(2), "drawable", context.getPackageName());
		}
		if (resId > 0) {
			thisObject = new ObjectDataBean("animal3", marginW, marginH * 2 + cageClosed.getHeight() + MainActivity.adViewSize,
									 		0, 0, false, 
									 		GenericHelper.getRescaled(BitmapFactory.decodeResource(context.getResources(), resId)),
									 		null, 
									 		false);
			thisObject.posZ = ObjectDataBean.Z_HIDDEN;
			this.objects.put(thisObject.id, thisObject);
		} else {
			try {
				String toLog = "No resource ID found:" + GameUniverse.levelsUnlocked + " | " + GameMechanism.getAnimal(2);
				Crashlytics.log(toLog);
				Log.e(TAG, toLog);
			} catch(Exception exc) {
				//Don't want to do anything with this; it's just to capture this message, which is odd...
			}
		}
		
		//Animal 4 (Level 4)
		if (GameUniverse.levelsUnlocked > 3) {
			resId = context.getResources().getIdentifier("hidden_opened_" + GameMechanism.getAnimal(3), "drawable", context.getPackageName());			
		} else {
			resId = context.getResources().getIdentifier("hidden_closed_" + GameMechanism.getAnimal(3), "drawable", context.getPackageName());
		}
		if (resId > 0) {
			thisObject = new ObjectDataBean("animal4", 
					 						 marginW * 2 + cageClosed.getWidth(), marginH * 2 + cageClosed.getHeight() + MainActivity.adViewSize,
									 		 0, 0, 
									 		 false, 
									 		 GenericHelper.getRescaled(BitmapFactory.decodeResource(context.getResources(), resId)) ,
									 		 null, 
									 		 false);
			thisObject.posZ = ObjectDataBean.Z_HIDDEN;
			this.objects.put(thisObject.id, thisObject);
		} else {
			try {
				String toLog = "No resource ID found:" + GameUniverse.levelsUnlocked + " | " + GameMechanism.getAnimal(3);
				Crashlytics.log(toLog);
				Log.e(TAG, toLog);
			} catch(Exception exc) {
				//Don't want to do anything with this; it's just to capture this message, which is odd...
			}
		}
		
		//Animal 5 (Level 5)
		if (GameUniverse.levelsUnlocked > 4) {
			resId = context.getResources().getIdentifier("hidden_opened_" + GameMechanism.getAnimal(4), "drawable", context.getPackageName());			
		} else {
			resId = context.getResources().getIdentifier("hidden_closed_" + GameMechanism.getAnimal(4), "drawable", context.getPackageName());
		}
		if (resId > 0) {
			thisObject = new ObjectDataBean("animal5", marginW, marginH * 3 + cageClosed.getHeight() * 2 + MainActivity.adViewSize,
									 		0, 0, false, 
									 		GenericHelper.getRescaled(BitmapFactory.decodeResource(context.getResources(), resId)),
									 		null, 
									 		false);
			thisObject.posZ = ObjectDataBean.Z_HIDDEN;
			this.objects.put(thisObject.id, thisObject);
		} else {
			try {
				String toLog = "No resource ID found:" + GameUniverse.levelsUnlocked + " | " + GameMechanism.getAnimal(4);
				Crashlytics.log(toLog);
				Log.e(TAG, toLog);
			} catch(Exception exc) {
				//Don't want to do anything with this; it's just to capture this message, which is odd...
			}
		}
		
		//Animal 6 (Level 6)
		if (GameUniverse.levelsUnlocked > 5) {
			resId = context.getResources().getIdentifier("hidden_opened_" + GameMechanism.getAnimal(5), "drawable", context.getPackageName());			
		} else {
			resId = context.getResources().getIdentifier("hidden_closed_" + GameMechanism.getAnimal(5), "drawable", context.getPackageName());
		}
		if (resId > 0) {
			thisObject = new ObjectDataBean("animal6", 
					 						 marginW * 2 + cageClosed.getWidth(), marginH * 3 + cageClosed.getHeight() * 2 + MainActivity.adViewSize,
									 		 0, 0, 
									 		 false, 
									 		 GenericHelper.getRescaled(BitmapFactory.decodeResource(context.getResources(), resId)) ,
									 		 null, 
									 		 false);
			thisObject.posZ = ObjectDataBean.Z_HIDDEN;
			this.objects.put(thisObject.id, thisObject);
		} else {
			try {
				String toLog = "No resource ID found:" + GameUniverse.levelsUnlocked + " | " + GameMechanism.getAnimal(5);
				Crashlytics.log(toLog);
				Log.e(TAG, toLog);
			} catch(Exception exc) {
				//Don't want to do anything with this; it's just to capture this message, which is odd...
			}
		}
		
		// The help message is queued only when no level is unlocked yet, and tick plays it once.
		if(GameUniverse.levelsUnlocked == 0) {
			needToPlayHelpMessage = true;
		} else {
			needToPlayHelpMessage = false;
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A tap means an UP that directly follows a DOWN. MOVE events never update prevAction, so
		// a drag still counts as a tap.
		if((prevAction == MotionEvent.ACTION_DOWN) && (ev.getAction() == MotionEvent.ACTION_UP)) {
			//Touch detected on screen
			//If it's the last level, we restart from zero
			if(GameUniverse.levelsUnlocked == GameUniverse.LEVELS) {
				//All levels done, go from zero and play sound
				SoundCache.playSound(GameMechanism.SOUND_GAME_SUCCESS);
				// After all six levels are done, progress restarts from zero.
				GameUniverse.levelsUnlocked = 0;
				GameUniverse.padlocksOpened = 0;
				prevAction = -1;
				//Stay on the levels progress screen
				CanvasView.currentGameScreen = CanvasView.levelsProgressScreen;
			} else {
				//Check if there's a network connection
				if (GenericHelper.isNetworkAvailable(context)) {
					//All good, go ahead playing
					//Move to main game screen
					//Play the sound for the word
					//Remove minuses from word
					SoundCache.playText(GameUniverse.currentWord.replace("-",""));
					// prevAction is cleared so the next visit needs a fresh DOWN before an UP
					// counts.
					prevAction = -1;
					CanvasView.currentGameScreen = CanvasView.mainGameScreen;
				} else {
					//No network, go back to start screen to show the message
					CanvasView.startScreen.enablePlayIfNeeded(true);
					CanvasView.currentGameScreen = CanvasView.startScreen;
				}
			}
		} else if((ev.getAction() != MotionEvent.ACTION_MOVE)) {
			prevAction = ev.getAction();
		}
		// Every event is reported as consumed.
		return true;
	}
	
	@Override
	public void draw(Canvas c) {
		// A null canvas draws nothing.
		if (c != null) {
			//Draw the background and objects
			c.drawBitmap(background, 0, 0, null);
			ArrayList<ObjectDataBean> internalArray = new ArrayList<ObjectDataBean>();			
			// The values are copied into an array before sorting, and bitmaps are painted in the
			// order the sorter returns, so later entries cover earlier ones.
			ObjectDataBean[] objectsArray = sorter.sort(objects.values().toArray(new ObjectDataBean[0]));
			for (ObjectDataBean objectDataBean : objectsArray) {
				internalArray.add(objectDataBean);
			}
			for (ObjectDataBean bean : internalArray) {
				c.drawBitmap(bean.imageStandard, bean.posX, bean.posY, null);
			}	
			sorter = new QuickSort();
		}
	}

	@Override
	public void tick() {
		// The flag is cleared before the message plays, so the message plays once per init.
		if(needToPlayHelpMessage) {
			needToPlayHelpMessage = false;
			SoundCache.playText(context.getResources().getString(R.string.message_save_animals));
		}
	}
}
