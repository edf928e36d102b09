/*
 * Hosts the game. onCreate computes screen scale factors against a 480x762 design size and
 * installs a CanvasView. It loads a few word sounds at once and the rest on a background thread,
 * then overlays an ad banner as a separate top window. Static fields such as adViewSize and the
 * design factors are shared with other game code. Back presses move between CanvasView screens and
 * need a second press within one second to leave.
 */
package com.ixneria.learnsyllables.en;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Toast;

import com.ixneria.engine.alpha.AnimationCache;
import com.ixneria.engine.alpha.CanvasView;
import com.ixneria.engine.alpha.GameMechanism;
import com.ixneria.engine.alpha.GameUniverse;
import com.ixneria.engine.alpha.PreferencesStore;
import com.ixneria.engine.alpha.SoundCache;
import com.crashlytics.android.Crashlytics;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.ArrayList;

public class MainActivity extends Activity {
	
	public static int BASE_ADVIEW_SIZE = 75;
	/**
	 * Fallback is the base height scaled by designHeightFactor; a 1524-pixel-tall display gives a
	 * factor of 2.0 and a size of 150.
	 */
	public static int adViewSize = BASE_ADVIEW_SIZE;
	/**
	 * Ratio of actual display size to the design size, e.g. a 960-pixel-wide display gives
	 * designWidthFactor 2.0.
	 */
	public static float designHeightFactor = 1f;
	public static float designWidthFactor = 1f;
	/**
	 * Word sounds loaded on the UI thread before onCreate returns; the background thread loads the
	 * rest from this index on.
	 */
	private static int WORDS_TO_LOAD_ON_STARTUP = 3;
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Crashlytics.start(this);
		setContentView(R.layout.activity_main);
		
		WindowManager wm = (WindowManager) this.getSystemService(WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		designWidthFactor = (((float) display.getWidth()) / ((float)DESIGN_WIDTH));
		designHeightFactor = ((float) display.getHeight()) / ((float)DESIGN_HEIGHT);
		
		// Runs after the factors are set, because its fallback depends on designHeightFactor.
		refreshAdViewSize();		
		gameView = new CanvasView(this);
		
		setContentView(gameView);
	    
	     AnimationCache.buildAnimationArrays(this);	     
	     SoundCache.init(this);
	     
	     
	     // Copied into a local list that the background thread reads and later clears; hyphens are
	     // stripped to form the sound key, so a word such as "ze-bra" loads as "zebra".
	     final ArrayList<String> wordsToLoad = new ArrayList<String>(GameMechanism.getRandomWords());
	     // Both bounds are checked, so a list shorter than three words does not overrun.
	     for(int i = 0; i< WORDS_TO_LOAD_ON_STARTUP && i < wordsToLoad.size(); i++){
	    	 SoundCache.loadSound(wordsToLoad.get(i).replace("-", ""));
	     }
	     
	     // the remaining sounds are loaded in the background
	     Thread thread = new Thread(){
	    	 // Loads the cage-open sound, waits about a second, then the remaining words and the
	    	 // success sound.
	    	 @Override
	    	 public void run(){
	    		 SoundCache.loadSound(GameMechanism.SOUND_CAGE_OPEN,GameMechanism.SOUND_CAGE_OPEN);
	    		 try {
	    			    // An interrupt only shortens the pause; loading continues.
	    			    sleep(1000);
	    			  } catch (InterruptedException e) {
	    			}
	    		 for(int i = WORDS_TO_LOAD_ON_STARTUP; i < wordsToLoad.size(); i++){
	    	    	 SoundCache.loadSound(wordsToLoad.get(i).replace("-", ""));
	    	     }
	    		   
	    			 
	    		    SoundCache.loadSound(GameMechanism.SOUND_GAME_SUCCESS,GameMechanism.SOUND_GAME_SUCCESS);
		    		 
	    		    // The UI-thread loop has finished before the thread starts, so only this
	    		    // thread still uses the list.
	    		    wordsToLoad.clear();
	    	 }
	    	 
	     };
	     thread.start();
			
	     
	     SoundCache.loadSound(GameMechanism.SOUND_DROPPED_WRONG,GameMechanism.SOUND_DROPPED_WRONG);
	     
	     SoundCache.loadSound(GameMechanism.SOUND_DROPPED_CORRECT,GameMechanism.SOUND_DROPPED_CORRECT);
	    
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		// Full-width, content-high window at the top; not focusable and not touch-modal, so
		// touches outside it reach the game view.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.gravity = Gravity.TOP;
		params.x = 0;
		params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		params.y = 0;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.width = WindowManager.LayoutParams.FILL_PARENT;
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
		params.verticalWeight = 1.0f;
		params.horizontalWeight = 1.0f;
		params.format = PixelFormat.TRANSLUCENT;
		params.windowAnimations = 0;
		adWindowManager = this.getWindowManager();
		adView = new AdView(this, AdSize.SMART_BANNER, "ca-app-pub-0000000000000000/0000000000");	    
	    AdRequest adRequest = new AdRequest();
	    adView.loadAd(adRequest);	   
	    // Both preferences default to true when nothing is stored.
	    GameUniverse.lettersLowercase = PreferencesStore.getBooleanPreferenceValue(this, "preferenceLowercase", true);
	    SoundCache.soundOn = PreferencesStore.getBooleanPreferenceValue(this, "preferenceSoundOn", true);
	    adWindowManager.addView(adView, params);
	    enableAds = false;
	}


	
	/**
	 * Reloads the banner if it exists and clears enableAds either way.
	 */
	public static void refreshAd(){
		AdRequest adRequest = new AdRequest();		
		if(adView != null){
			adView.loadAd(adRequest);						
		}
		enableAds = false;
	}
	
	private CanvasView gameView;
	public static AdView adView;
	public static boolean enableAds;
	private WindowManager adWindowManager;
	private static final String TAG = "MainActivity";
	
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		// Runs before the factors are recomputed, so any fallback size uses the previous
		// designHeightFactor.
		refreshAdViewSize();
		WindowManager wm = (WindowManager) this.getSystemService(WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		designWidthFactor = (((float) display.getWidth()) / ((float)DESIGN_WIDTH));
		designHeightFactor = ((float) display.getHeight()) / ((float)DESIGN_HEIGHT);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	}

	public static final int DESIGN_HEIGHT = 762;

	public static final int DESIGN_WIDTH = 480;
	
	/**
	 * Settings returns to the main screen and info to the start screen. Elsewhere the first press
	 * records the time and shows a toast. A second press within MIN_TIME_TO_PRESS_BACK leaves the
	 * main screen for the start screen, or otherwise falls through to the default back action. For
	 * example, presses at 5000 ms and 5600 ms act (6000 > 5600), while a press at 6200 ms restarts
	 * the window.
	 */
	@Override
	public void onBackPressed() {

		if(CanvasView.currentGameScreen == CanvasView.settingsScreen){
			CanvasView.currentGameScreen = CanvasView.mainGameScreen;
		} else
		if(CanvasView.currentGameScreen == CanvasView.infoScreen){
			CanvasView.currentGameScreen = CanvasView.startScreen;
		} else if(backPressedTime == -1l){
			backPressedTime = System.currentTimeMillis();
			showBackToast();
		} else {
			if(backPressedTime+MIN_TIME_TO_PRESS_BACK > System.currentTimeMillis()){
				if(CanvasView.currentGameScreen == CanvasView.mainGameScreen){
					CanvasView.currentGameScreen = CanvasView.startScreen;
					backPressedTime = -1l;
				} else {
					super.onBackPressed();
				}
				
			} else {
				backPressedTime = System.currentTimeMillis();
				showBackToast();
			}
		}
		
	}
	
	private void showBackToast(){
		String text;
		// The start screen gets the exit wording, other screens the press-again wording.
		if(CanvasView.currentGameScreen==CanvasView.startScreen){
			text = this.getResources().getString(R.string.confirm_back_exit);
		} else {
			text = this.getResources().getString(R.string.confirm_back_again);
		}
								
		Toast toast = Toast.makeText(this, text,Toast.LENGTH_SHORT);
		toast.show();
	}
	
	/**
	 * -1 means no back press is pending.
	 */
	private long backPressedTime = -1l;	
	private static final long MIN_TIME_TO_PRESS_BACK = 1000l;

	
	@Override
	public void onDestroy() {
	    // removeView failures are swallowed so the banner is still destroyed and sounds still
	    // released.
	    if (adView != null) {
	         if(adWindowManager != null){
	        	 try {
	        		 adWindowManager.removeView(adView);
	        	 } catch(Exception e){
	        		 
	        	 }
	         }
	         adView.destroy();
	    }
	    if(SoundCache.textToSpeech != null){
	    	try{
	    		SoundCache.release();
	    	} catch(Exception e){}
	    }
	    super.onDestroy();
	}
	
	
	public static void refreshAdViewSize(){
		// The measured height is used once the banner has been laid out; before that it is 0 and
		// the scaled base is used.
		if(adView != null && adView.getMeasuredHeight() > 0){
			adViewSize = adView.getMeasuredHeight();
		} else {
			adViewSize = (int) (designHeightFactor * BASE_ADVIEW_SIZE);
		}
	}

}
