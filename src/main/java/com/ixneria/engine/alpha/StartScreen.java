/*
 * Runs the start menu: help and rate buttons in the bottom corners, a central play button that
 * stays gray while no network is available, and clouds that drift across the upper part of the
 * screen. init fills a concurrent map of objects keyed by id. tick spawns, moves and removes
 * clouds, draw paints the scaled background and then the objects, and onTouchEvent turns a press
 * and a release on the same object into an action. While the network is missing, a background
 * thread rechecks it and swaps in the live play button once it returns.
 */
package com.ixneria.engine.alpha;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.util.Log;
import android.view.MotionEvent;

import com.ixneria.learnsyllables.en.MainActivity;
import com.ixneria.learnsyllables.en.R;
import com.ixneria.util.QuickSort;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public class StartScreen implements GameScreen {

	private static final String TAG = "StartScreen";
	/**
	 * Snapshot of this screen taken when Help is tapped, rendered offscreen at screen width by the
	 * available height, for the info screen to use.
	 */
	public static Bitmap screenshot;
	private static final int CLOUDS_DISPLAYED_MAX = 5;
	public static final int BASE_DENSITY = 160;
	public static final int BASE_WIDTH = 480;
	public static Bitmap cloudBitmap1;
	public static Bitmap cloudBitmap2;
	public static final float DEFAULT_TEXT_SIZE_PX = 22;
	public static float actualTextSizePx;
	
	private static Random randomGenerator = new Random();
    /**
     * Used both as the interval between cloud spawn checks and as the wait between network checks.
     */
    private static final long CLOUD_TEST_EVERY_MS = 1500;
    private Bitmap background;
    private Context context;
	public float imageRescaleFactor = 1f;
	private QuickSort sorter = new QuickSort();
	int lastAction = -1;
	/**
	 * A concurrent map, so tick can iterate and move objects without a lock while the network
	 * thread or touch handling changes the map.
	 */
	private ConcurrentHashMap<String, ObjectDataBean> objects;
	private int availScreenHeight;
	private ObjectDataBean touchedObject;
	/**
	 * -1 means no check has happened yet, so the first tick may spawn a cloud at once.
	 */
	private long nextCloudTest = -1;
	
	private static final String OID_PLAY = "play";
	private static final String OID_PLAY_GRAY = "playGray";
	private static final String OID_HELP = "help";
	private static final String OID_CLOUD_PREFIX = "cloud";
	private static final String OID_RATE_ME = "rate_me";
	private static final String OID_TURN_WIFI_TEXT = "turnWifi";
    private Paint textPaint;
	
	public StartScreen(Context context) {
		this.context = context;
		
		// A 720 px wide screen gives 720 / 480 = 1.5.
		imageRescaleFactor = (float)CanvasView.screenWidth / (float)BASE_WIDTH;	
		
		// Height left after the ad banner, used to place the bottom buttons and the play button;
		// the background still covers the full screen height.
		if (MainActivity.adView != null)
			availScreenHeight = CanvasView.screenHeight - MainActivity.adViewSize;			
		else
			availScreenHeight = CanvasView.screenHeight;
		
		loadBackground();
	}
	
	// initializes objects
	public void init() {
		// Must run before tick, draw or onTouchEvent, which all read this map; tick also needs the
		// cloud bitmaps loaded below before its first spawn.
		this.objects = new ConcurrentHashMap<String, ObjectDataBean>();
		addButtons();
				
		cloudBitmap1 = GenericHelper.getRescaled(BitmapFactory.decodeResource(context.getResources(), R.drawable.cloud1));
		cloudBitmap2 = GenericHelper.getRescaled(BitmapFactory.decodeResource(context.getResources(), R.drawable.cloud2));
	}
	
	private void addButtons() {		 		
		Bitmap helpButton = GenericHelper.getRescaled(BitmapFactory.decodeResource(context.getResources(), R.drawable.button_help));
        // Placed 20 px from the left and 20 px from the bottom of the available area: with 700 px
        // available and an 80 px tall button, y is 600.
        ObjectDataBean helpObject = new ObjectDataBean(OID_HELP, 20, availScreenHeight - helpButton.getHeight() - 20,
        		0, 0, false, helpButton, null, false);
        helpObject.posZ = ObjectDataBean.Z_UI; // make sure, it is on top
        objects.put(helpObject.id, helpObject);
        
        Bitmap rateMeButton = GenericHelper.getRescaled(BitmapFactory.decodeResource(context.getResources(), R.drawable.button_rateme));
        // Mirrors the help button in the bottom right corner.
        ObjectDataBean rateMeObject = new ObjectDataBean(OID_RATE_ME, CanvasView.screenWidth - rateMeButton.getWidth() - 20,
        		availScreenHeight - rateMeButton.getHeight() - 20,
        		0, 0, false, rateMeButton, null, false);
        objects.put(rateMeObject.id, rateMeObject);
        
        
        // Passing true starts the network poll if play has to start gray.
        enablePlayIfNeeded(true);
	}
	
	
	/**
	 * Makes the play button match the network state and returns whether the network is available.
	 * Each branch checks before it adds or removes, so repeated calls leave exactly one play
	 * button, gray or live. The parameter decides whether a failure starts a polling thread.
	 */
	public boolean enablePlayIfNeeded(boolean retryOnFailure) {
		if (GenericHelper.isNetworkAvailable(this.context)) {
			synchronized (objects) {
				ObjectDataBean playGrayObject = objects.get(OID_PLAY_GRAY);
				if (playGrayObject != null) {
					objects.remove(OID_PLAY_GRAY);
				}
				
				if (objects.get(OID_PLAY) == null) {
					Bitmap playButton = GenericHelper.getRescaled(BitmapFactory.decodeResource(context.getResources(), R.drawable.button_play));
			        // Centred in the available area: on a 480 px wide screen with a 200 px button,
			        // x is 140.
			        ObjectDataBean playObject = new ObjectDataBean(OID_PLAY, (CanvasView.screenWidth - playButton.getWidth())/2,
			        		(availScreenHeight - playButton.getHeight())/2,
			        		0, 0, false, playButton, null, false);
			        playObject.posZ = ObjectDataBean.Z_UI; // make sure, it is on top
			        objects.put(playObject.id, playObject);
			        // Ads are switched on when the live play button is added.
			        MainActivity.enableAds = true;
				}
				
				// Removes the Wi-Fi text object by id if one is present.
				if (objects.get(OID_TURN_WIFI_TEXT) != null)
					objects.remove(OID_TURN_WIFI_TEXT);
			}
			
			return true;
		} else {
			synchronized (objects) {
				ObjectDataBean playObject = objects.get(OID_PLAY);
				if (playObject != null) {
					objects.remove(OID_PLAY);
				}
				
				if (objects.get(OID_PLAY_GRAY) == null) {
					Bitmap playButtonGray = GenericHelper.getRescaled(BitmapFactory.decodeResource(context.getResources(), R.drawable.button_play_gray));
					ObjectDataBean playGrayObject = new ObjectDataBean(OID_PLAY_GRAY, (CanvasView.screenWidth - playButtonGray.getWidth())/2,
			        		(availScreenHeight - playButtonGray.getHeight())/2,
			        		0, 0, false, playButtonGray, null, false);
					playGrayObject.posZ = ObjectDataBean.Z_UI; // make sure, it is on top
			        objects.put(playGrayObject.id, playGrayObject);	
				}
			}
			
			// The thread calls back with false, so only the first failure starts a thread and
			// polling never creates more pollers.
			if (retryOnFailure) {
				Thread checkNetworkThread = new Thread() {   
					public void run() {
						while (true) {
							try {
								// Interrupts are swallowed; the loop keeps checking every
								// CLOUD_TEST_EVERY_MS until the network returns.
								sleep(CLOUD_TEST_EVERY_MS);
							} catch (Exception e) {
							}
							if (enablePlayIfNeeded(false)) // returns true if the network is back on
								break;
						}
					}  	
					};
				checkNetworkThread.start(); 
			}
			
			return false;
		}
		
	}

	// the touch screen event
	@Override
	public boolean onTouchEvent(MotionEvent event) {		
		if (lastAction != event.getAction()) {
			lastAction = event.getAction();
			Log.d(TAG, "MotionEvent: "+event.getAction());
		}
			
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: // when finger touches the screen
			synchronized (objects) {
				// The hit check includes clouds, which live in the same map; the first object
				// found in iteration order is the one pressed.
				for (ObjectDataBean object: objects.values()) {
					if (event.getX() >= object.posX && event.getX() <= object.posX + object.sizeX
		        			&& event.getY() >= object.posY && event.getY() <= object.posY + object.sizeY) { // hit check
						Log.d(TAG, "Object touch down: "+object.id);
						touchedObject = object;
						break;
					}
				}
			}
			break;
		case MotionEvent.ACTION_MOVE: // when finger moves during a touch
			// not used at the moment
			break;
		case MotionEvent.ACTION_UP: // when finger releases the touch
			if (this.touchedObject != null) {
				synchronized (objects) {
					for (ObjectDataBean object: objects.values()) {
						if (event.getX() >= object.posX && event.getX() <= object.posX + object.sizeX
		        				&& event.getY() >= object.posY && event.getY() <= object.posY + object.sizeY) { // hit check
		        					Log.d(TAG, "Object clicked: "+object.id);
		        					
			        				// The release must land on the object that was pressed. The
			        				// gray play button has no branch, so tapping it does nothing.
			        				if (object.id.equals(touchedObject.id)) {
				        				if (OID_PLAY.equals(object.id)) {
				        					if  (MainActivity.enableAds) {
				        						MainActivity.refreshAd(); // immediate ad actions
				        					}
				        					// Dropping the background frees it while this screen
				        					// is away; draw reloads it on return.
				        					CanvasView.currentGameScreen = CanvasView.levelsProgressScreen;
				        					background = null;
				        				} else 
				        					if (OID_HELP.equals(object.id)) {
				        						// Renders the current frame into an ARGB_8888 bitmap
				        						// for the info screen to show, and calls init before
				        						// the info screen becomes current.
				        						Bitmap.Config conf = Bitmap.Config.ARGB_8888;
				        						Bitmap bmp = Bitmap.createBitmap(CanvasView.screenWidth, this.availScreenHeight, conf);
				        						Canvas canvas = new Canvas(bmp);
				        						draw(canvas);
				        						screenshot = bmp;
				        						CanvasView.infoScreen.init();
				        						CanvasView.currentGameScreen = CanvasView.infoScreen;
				        					} 
				        					else 
				        						if (OID_RATE_ME.equals(object.id)) {
				        							try {
				        								// Opens the store page for this app's own package
				        								// through a market URI; any exception is ignored and
				        								// the screen stays as it is.
				        								PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
				        								String myAppName = pInfo.packageName;
				        								context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + myAppName)));
				        							} catch (Exception e) {
				        								
				        							}
				        						}
			        		}
		        	}
				}
				}
				touchedObject = null;
			}
			break;
		}

		return true;
	}
	
	// loads the background scaled to the screen
	public void loadBackground() {
		try {
			// Scaled to the full screen height, ad area included.
			background = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.background_start_screen), 
				CanvasView.screenWidth, 
				CanvasView.screenHeight,
				false);	
		} catch (OutOfMemoryError e) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// If full decoding runs out of memory, it decodes at 1/8 of each side, which is 1/64
			// of the pixels, and scales that up to the screen.
			options.inSampleSize = 8;
			background = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.background_start_screen, options),
					CanvasView.screenWidth, 
					CanvasView.screenHeight,
					false);	
		}
	}
	
	// draws the screen
	public void draw(Canvas canvas) {	

		if (canvas != null) {
			if (background == null) { // reload the background if it was released
				loadBackground();
			}
			
			if (background!= null)
				canvas.drawBitmap(this.background, 0, 0, null);
			
			synchronized (objects) {
				ArrayList<ObjectDataBean> sortedObjects = new ArrayList<ObjectDataBean>();
				ObjectDataBean[] objectsArray = new ObjectDataBean[0];
				// Takes a snapshot under the lock, sorts it and paints it in that order, so later
				// bitmaps cover earlier ones.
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
	 * Follows the same steps as the Help branch in onTouchEvent: take a snapshot, init the info
	 * screen, then switch to it.
	 */
	private void openInfoScreen() {
		Log.d(TAG, "Open info");
		Bitmap.Config conf = Bitmap.Config.ARGB_8888; // see other conf types
		Bitmap bmp = Bitmap.createBitmap(CanvasView.screenWidth, this.availScreenHeight, conf);
		Canvas canvas = new Canvas(bmp);
		draw(canvas);
		screenshot = bmp;
		CanvasView.infoScreen.init();
		CanvasView.currentGameScreen = CanvasView.infoScreen;
	}
	
	public void tick() {
		ArrayList<ObjectDataBean> objectsToRemove = new ArrayList<ObjectDataBean>();
		int cloudsNo = 0;
		// Counts the clouds still near the screen; those more than 100 px past the right edge are
		// collected and removed after the spawn step.
		for (Iterator<ObjectDataBean> iter = objects.values().iterator(); iter.hasNext();) {
			ObjectDataBean object = iter.next();
			if (object.id.startsWith(OID_CLOUD_PREFIX)) {
				if (object.posX > CanvasView.screenWidth + 100) {
					objectsToRemove.add(object);
				} else {
					cloudsNo++;
				}
			}
		}
		
		// clouds generator
		if ((cloudsNo < CLOUDS_DISPLAYED_MAX) && (nextCloudTest == -1 || nextCloudTest < System.currentTimeMillis())) { // max number of clouds limit			
			// Spawning is tried only while there are fewer than five clouds, and at most once per
			// CLOUD_TEST_EVERY_MS; the timer resets even when no cloud is added.
			nextCloudTest = System.currentTimeMillis()+CLOUD_TEST_EVERY_MS;
			// Value 0 to 29: below 5 picks cloud1 at speed 0.5 to 1.0, and 5 to 9 picks cloud2 at
			// 0.5 to 1.5, so a spawn happens one time in three. With no clouds it always happens,
			// and it uses cloud2 whenever the value is 10 or more.
			int randomResult = randomGenerator.nextInt(30);
			if (randomResult < 10 || cloudsNo == 0) { // adds a cloud some of the time OR if there are no clouds - ensures no gaps bigger than CLOUD_TEST_EVERY_MS
				Bitmap cloud;
				float cloudSpeed;
				if (randomResult < 5) {
					cloud = cloudBitmap1;
					cloudSpeed = 0.5f + (randomGenerator.nextFloat()/2);
				} else {
					cloud = cloudBitmap2;
					cloudSpeed = 0.5f + randomGenerator.nextFloat();
				}
				
				// A band under the ad area: with 800 px available, the offset is adViewSize + 10
				// plus 0 to 199.
				int posY = MainActivity.adViewSize + 10 + randomGenerator.nextInt(this.availScreenHeight/4);
				// Starts one cloud width left of the screen, so it slides in, and the time in the
				// id keeps cloud ids apart.
				ObjectDataBean cloudDataBean = new ObjectDataBean(OID_CLOUD_PREFIX+System.currentTimeMillis(), 
						-cloud.getWidth(), posY, cloudSpeed, 0, false, cloud, null, false);
				cloudDataBean.posZ = ObjectDataBean.Z_THIRD_PLANE; // raised above the ground level
				
				synchronized (objects) {
					objects.put(cloudDataBean.id, cloudDataBean);
				}
			}
		}
		
		// Removal happens under the lock, after counting and spawning.
		synchronized (objects) {
			for (Iterator<ObjectDataBean> rmiter = objectsToRemove.iterator(); rmiter.hasNext();) {
				ObjectDataBean rmobject = rmiter.next();
				this.objects.remove(rmobject.id);
			}
		}
		
		
		// Advances every object by its own move; iterating the concurrent map without the lock
		// does not throw when other threads change it.
		for (Iterator<ObjectDataBean> iter = objects.values().iterator(); iter.hasNext();) {
			ObjectDataBean object = iter.next();
			object.move(); 
		}		
	}
}
