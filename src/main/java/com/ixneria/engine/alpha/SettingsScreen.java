/*
 * Shows the settings page: a button back to the main screen and two toggle buttons, for sound and
 * for lowercase versus uppercase letters, whose images follow the current static flags. init
 * builds the on-screen objects into a map keyed by id, and it must run before draw or
 * onTouchEvent, which both read that map. A tap is a press and a release over the same object. A
 * toggle flips its flag, stores it as a preference and rebuilds the objects so the new image
 * appears. draw and the rebuild lock the same map, so a frame never sees it half filled.
 */
package com.ixneria.engine.alpha;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.Display;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.ixneria.learnsyllables.en.MainActivity;
import com.ixneria.learnsyllables.en.R;
import com.ixneria.util.QuickSort;

import java.util.ArrayList;
import java.util.HashMap;

public class SettingsScreen implements GameScreen {
	
	private final String TAG = "SettingsScreen";
	/**
	 * Set true once init has built the objects; the constructor leaves it false.
	 */
	public boolean isInitialized;
	public Bitmap background;
	private QuickSort sorter = new QuickSort();
	int lastAction = -1;
	/**
	 * Objects on screen keyed by id; null until init runs.
	 */
	private HashMap<String, ObjectDataBean> objects;
	private int screenWidth;
	private int screenHeight;
	
	private Context context;
	private ObjectDataBean touchedObject;
	private int prevTouchX, prevTouchY;
	
	private static final String OID_SETTINGS = "settings";
	private static final String OID_SOUND_ONOFF = "soundOnOff";
	private static final String OID_LETTERS = "letters";
	private float rescaleFactor;
	/**
	 * Gap in design pixels between the ad area and the settings button, scaled by rescaleFactor in
	 * the constructor.
	 */
	private int BASE_FIRST_LINE_SHIFT_FROM_AD = 10;
	private int firstLineShiftFromAd;
	
	public SettingsScreen(Context context) {
		this.context = context;
		
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        screenWidth = display.getWidth();  // deprecated
        screenHeight = display.getHeight();  // deprecated	
        
        // The banner height is scaled by the design height factor before it is subtracted, so the
        // button row in addSettings is centred in the remaining height.
        if (MainActivity.adView != null) { // the ad banner takes part of the screen height
        	screenHeight -= (int) (MainActivity.adViewSize  * MainActivity.designHeightFactor);
        }
        
        // Width ratio against the design width: a screen twice the design width gives 2.0, which
        // turns the 10 px shift into 20.
        rescaleFactor = (float)screenWidth / MainActivity.DESIGN_WIDTH;
        
        
        firstLineShiftFromAd = (int)(BASE_FIRST_LINE_SHIFT_FROM_AD * rescaleFactor);
        
        this.isInitialized = false;
	}
	
	// initializes objects
	public void init() {
		this.objects = new HashMap<String, ObjectDataBean>();
		addSettings();
		
		this.isInitialized = true;
	}

	private void addSettings() {		 	
        // Top left button at x 10, placed below the ad area by firstLineShiftFromAd; onTouchEvent
        // checks its id to leave the screen.
        ObjectDataBean settingsObject = new ObjectDataBean(OID_SETTINGS, 10, MainActivity.adViewSize + firstLineShiftFromAd,
        		0, 0, false, GenericHelper.getRescaled(BitmapFactory.decodeResource(context.getResources(), R.drawable.button_settings1)), null, false);
        objects.put(settingsObject.id, settingsObject);
        
        // Both toggles share one row at half the available height.
        int firstButtonLine = screenHeight/2;
        
        Bitmap soundOnOffButton;
        
        // The image is chosen from the current flag, which is why a toggle must rebuild the
        // objects to change the picture.
        if (SoundCache.soundOn) {
        	soundOnOffButton = GenericHelper.getRescaled(BitmapFactory.decodeResource(context.getResources(), R.drawable.button_sound_on));
        } else {
        	soundOnOffButton = GenericHelper.getRescaled(BitmapFactory.decodeResource(context.getResources(), R.drawable.button_sound_off));
        }
        
        // Three equal gaps around two buttons, measured with the sound button width: on a 480 px
        // screen with 100 px buttons, (480 - 200) / 3 = 93, so sound sits at x 93 and letters at
        // 93*2 + 100 = 286, leaving 94 px to the right edge.
        int columnSpacing = (screenWidth - soundOnOffButton.getWidth()*2)/3;
        
        ObjectDataBean soundOnOffObject = new ObjectDataBean(OID_SOUND_ONOFF, columnSpacing, firstButtonLine,
        		0, 0, false, soundOnOffButton, null, false);
        objects.put(soundOnOffObject.id, soundOnOffObject);	
        
        
        Bitmap lettersButton;
        
        if (GameUniverse.lettersLowercase) {
        	lettersButton = GenericHelper.getRescaled(BitmapFactory.decodeResource(context.getResources(), R.drawable.button_letters_lowercase));
        } else {
        	lettersButton = GenericHelper.getRescaled(BitmapFactory.decodeResource(context.getResources(), R.drawable.button_letters_uppercase));
        }
        
        ObjectDataBean lettersObject = new ObjectDataBean(OID_LETTERS, columnSpacing*2 + lettersButton.getWidth(), firstButtonLine,
        		0, 0, false, lettersButton, null, false);
        objects.put(lettersObject.id, lettersObject);		
	}
	
	
	// the touch screen event
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		if (lastAction != event.getAction()) {
			lastAction = event.getAction();
		}
			
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: // when finger touches the screen
			// Edges count as inside, and the first object containing the point wins, in the map's
			// iteration order.
			for (ObjectDataBean object: objects.values()) {
				if (event.getX() >= object.posX && event.getX() <= object.posX + object.sizeX
	        			&& event.getY() >= object.posY && event.getY() <= object.posY + object.sizeY) {
					touchedObject = object;
					break;
				}
			}
			prevTouchX = (int) event.getX();
			prevTouchY = (int) event.getY();
			break;
		case MotionEvent.ACTION_MOVE: // when finger moves during a touch
			// not used at the moment
			break;
		case MotionEvent.ACTION_UP: // when finger releases the touch
			// Acts only when the release lands on the same object that was pressed, so sliding off
			// a button cancels the tap.
			if (this.touchedObject != null) {
				for (ObjectDataBean object: objects.values()) {
	        		if (event.getX() >= object.posX && event.getX() <= object.posX + object.sizeX
	        				&& event.getY() >= object.posY && event.getY() <= object.posY + object.sizeY
	        				&& object.id.equals(touchedObject.id)) {
	        					
		        				if (OID_SETTINGS.equals(object.id)) {
		        					// Switches to the main screen and drops the background
		        					// reference while this screen is not shown.
		        					CanvasView.currentGameScreen = CanvasView.mainGameScreen;
		        					background = null;
		        				} else
		        					if (OID_SOUND_ONOFF.equals(object.id)) {
		        						SoundCache.soundOn = !SoundCache.soundOn;
			            				PreferencesStore.setPreferenceValue(context, "preferenceSoundOn", SoundCache.soundOn);

			            				// reinitialize the objects on the screen
			            				synchronized (objects) {
			            					// The rebuild runs under the lock that draw also
			            					// takes, so a frame never draws the cleared map; the
			            					// new button image comes from the flipped flag.
			            					objects.clear();
			            					addSettings();
			            				}
		        					} else
		        						if (OID_LETTERS.equals(object.id)) {
		        							GameUniverse.lettersLowercase = !GameUniverse.lettersLowercase;
		        							PreferencesStore.setPreferenceValue(context, "preferenceLowercase", GameUniverse.lettersLowercase);

		        							// reinitialize the objects on the screen
		        							synchronized (objects) {
		        								objects.clear();
		        								addSettings();
		        							}
		        						}
		        			
		        			// The loop must stop here: after a toggle the map was cleared and
		        			// refilled, so continuing the for-each over it would throw
		        			// ConcurrentModificationException.
		        			break;
	        		}
	        	}
				// Cleared on every release, so a later UP with no fresh DOWN on an object does
				// nothing.
				touchedObject = null;
			}
			break;
		}

		// Every event is reported as handled, whatever its action.
		return true;
	}
	
	// draws the screen
	@Override
	public void draw(Canvas canvas) {	
		
		// A null canvas skips the whole frame.
		if (canvas != null) {
			if (background != null) {
				canvas.drawBitmap(this.background, 0, 0, null);
			}
			
			synchronized (objects) {
				ArrayList<ObjectDataBean> sortedObjects = new ArrayList<ObjectDataBean>();
				ObjectDataBean[] objectsArray = new ObjectDataBean[0];
				// Takes a snapshot under the lock and draws it in the order the sorter returns, so
				// later bitmaps cover earlier ones.
				objectsArray = objects.values().toArray(objectsArray);
				for (ObjectDataBean object: sorter.sort(objectsArray)) {
					sortedObjects.add(object);
				}

				for (ObjectDataBean object: sortedObjects) {
					canvas.drawBitmap(object.imageStandard, object.posX, object.posY, null);
				}
			}
			sorter = new QuickSort();
		}
	}
	
	/**
	 * This screen has no animation, so each tick does nothing.
	 */
	@Override
	public void tick() {
	}	
	
	
}
