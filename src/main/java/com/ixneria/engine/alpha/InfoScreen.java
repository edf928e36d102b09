/*
 * An information screen shows wrapped text scrolling slowly upward over a grayscale copy of the
 * start screen's screenshot. It has one button that returns to the start screen and three that
 * launch email, share and store intents. The constructor measures the screen and sets the text
 * size. init must run before draw, tick or onTouchEvent, because it creates the object map and
 * lays out the buttons and the text area. Each tick moves textPosition up, each draw re-renders
 * the text area bitmap at that position, and a button fires only when the press and the release
 * land on the same object.
 */
package com.ixneria.engine.alpha;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.ixneria.learnsyllables.en.MainActivity;
import com.ixneria.learnsyllables.en.R;
import com.ixneria.util.QuickSort;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public class InfoScreen implements GameScreen {

	private final String TAG = "InfoScreen";
	public static final float DEFAULT_TEXT_SIZE_PX = 25;
	
	private static final String OID_HELP = "help";
	private static final String OID_FEEDBACK = "feedback";
	private static final String OID_FACEBOOK = "facebook";
	private static final String OID_RATEME = "rateme";
	private static final String OID_TEXTAREA = "textarea";
	
	private QuickSort sorter = new QuickSort();
	private Context context;
	private Bitmap background;
	
	private int prevTouchX;
	private int prevTouchY;
	private int screenWidth;
	private int screenHeight;
	/**
	 * Object under the finger at ACTION_DOWN; cleared on ACTION_UP, so a release can only fire the
	 * object that was pressed.
	 */
	private ObjectDataBean touchedObject;
	private static String infoText;
	private Paint textPaint;
	
	public static float actualTextSizePx;
	private ConcurrentHashMap<String, ObjectDataBean> objects;
	
	int lastAction = -1;
	/**
	 * Vertical offset of the text inside the text area bitmap, in pixels; addItems sets it, and it
	 * decreases with each tick.
	 */
	private float textPosition = -1;
	private float TEXT_SCROLLING_SPEED = -0.2f;

	/**
	 * Height of the wrapped text, refreshed by every updateTextCanvas; tick uses it to tell when
	 * the text has left the top.
	 */
	private int textTotalHeight = -1;
	
	public InfoScreen(Context context) {
		super();
		this.context = context;
		
		// screen size is needed to lay out the buttons
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
	    Display display = wm.getDefaultDisplay();
		screenWidth = display.getWidth();  
		screenHeight = display.getHeight();
		// Whenever an ad view exists, the ad height scaled by designHeightFactor comes off the
		// usable height that the layout in addItems works from.
		if(MainActivity.adView != null ) {
			screenHeight -= (int)( MainActivity.adViewSize * MainActivity.designHeightFactor );
		}
			
		// calculate actual text size in pixels. 
		float rescaleFactor = (float)screenWidth / MainActivity.DESIGN_WIDTH;
		// Text shrinks in proportion on screens narrower than the design width and never grows; a
		// screen half the design width gives 12.5 px.
		if( rescaleFactor < 1 ) {
			actualTextSizePx = DEFAULT_TEXT_SIZE_PX * rescaleFactor;
		} else {
			actualTextSizePx = DEFAULT_TEXT_SIZE_PX;
		}
		
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);  
		textPaint.setColor(context.getResources().getColor(R.color.black));
		textPaint.setTextSize(actualTextSizePx);
		Rect textRectangle = new Rect();
		
		infoText = context.getString(R.string.infoScreenText);
		
		// A first height, of one line; updateTextCanvas measures the wrapped text.
		textPaint.getTextBounds(infoText, 0, infoText.length(), textRectangle);
		this.textTotalHeight = textRectangle.height();
		
		// replace version number
		String version = "";
		// If the package lookup fails, version stays empty and the placeholder is replaced by an
		// empty string.
		try {
		    PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		    version = pInfo.versionName;
		}catch( Exception e ) {  }
		
		infoText = infoText.replace("%WERSJA%", version);
	}

	@Override
	public void init() {
		objects = new ConcurrentHashMap<String, ObjectDataBean>();
		// Stays null when there is no screenshot; draw then skips the background.
		background = GenericHelper.toGrayscale(StartScreen.screenshot);
		addItems();
	}
	
	private void addItems() {
		Bitmap bitmap;
		ObjectDataBean entry;

		// add help button
		bitmap = GenericHelper.getRescaled(BitmapFactory.decodeResource(context.getResources(), R.drawable.button_help));
		// The help button sits 20 px from the left and 20 px above the bottom of the reduced
		// height.
		entry = new ObjectDataBean(OID_HELP, 20f, screenHeight - bitmap.getHeight() - 20, 0f, 0f, false, bitmap, null, false  );
		entry.posZ = ObjectDataBean.Z_UI;
		objects.put(entry.id, entry);
		
		// add facebook button
		int offsetX = (screenWidth - ( bitmap.getWidth() * 3 ) ) / 4;
		int topButtonLine = MainActivity.adViewSize + 20;
		bitmap = GenericHelper.getRescaled(BitmapFactory.decodeResource(context.getResources(), R.drawable.button_facebook));
		entry = new ObjectDataBean(OID_FACEBOOK, offsetX, topButtonLine, 0f, 0f, false, bitmap, null, false );
		entry.posZ = ObjectDataBean.Z_UI;
		objects.put(entry.id, entry);
		
		// add rate me button
		bitmap = GenericHelper.getRescaled(BitmapFactory.decodeResource(context.getResources(), R.drawable.button_rateme));
		entry = new ObjectDataBean(OID_RATEME, offsetX * 2 + bitmap.getWidth(), topButtonLine, 0f, 0f, false, bitmap, null, false  );
		entry.posZ = ObjectDataBean.Z_UI;
		objects.put(entry.id, entry);
		
		// add feedback button
		bitmap = GenericHelper.getRescaled(BitmapFactory.decodeResource(context.getResources(), R.drawable.button_letter));
		entry = new ObjectDataBean(OID_FEEDBACK, offsetX * 3 + bitmap.getWidth() * 2, topButtonLine, 0f, 0f, false, bitmap, null, false  );
		entry.posZ = ObjectDataBean.Z_UI;
		objects.put(entry.id, entry);
		
		// add text area
		int otherButtonHeight = bitmap.getHeight();
		Bitmap.Config conf = Bitmap.Config.ARGB_8888;
		// Empty bitmap that fixes the text area size: the width minus both outer gaps and 10 px,
		// and the height left after the top and bottom margins and two button heights.
		// updateTextCanvas replaces it on every frame.
		bitmap = Bitmap.createBitmap(screenWidth - offsetX * 2 - 10, screenHeight - topButtonLine * 2 - ( otherButtonHeight * 2 ) - 20, conf);
		entry = new ObjectDataBean(OID_TEXTAREA, offsetX + 5, topButtonLine + otherButtonHeight + 10 , 0f, 0f, false, bitmap, null );
		entry.posZ = ObjectDataBean.Z_UI;
		// The text starts 10 px below the area's bottom edge, so it scrolls in from below.
		this.textPosition = bitmap.getHeight() + 10;
		objects.put(entry.id, entry);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Logs an action only when it differs from the previous one, so a stream of moves logs
		// once.
		if( lastAction != ev.getAction() ) {
			Log.d(TAG, "MotionEvent: " + ev.getAction());
			lastAction = ev.getAction();
		}
		
		switch( ev.getAction() ) {
		case MotionEvent.ACTION_DOWN:
			// find correct item: 
			for(ObjectDataBean object : objects.values()) {
				if( ev.getX() >= object.posX 
					&& ev.getX() <= ( object.posX + object.sizeX ) 
					&& ev.getY() >= object.posY 
					&& ev.getY() <= ( object.posY + object.sizeY ) ) {
					this.touchedObject = object;
					Log.d(TAG, "Object touch down: " + object.id);
					break;
				}
			}
			this.prevTouchX = (int) ev.getX();
			this.prevTouchY = (int) ev.getY();
			break;
			
		case MotionEvent.ACTION_UP:
			// A release without an earlier hit on an object does nothing.
			if(this.touchedObject != null) {
				for(ObjectDataBean object : objects.values()) {
					if( ev.getX() >= object.posX 
							&& ev.getX() <= ( object.posX + object.sizeX ) 
							&& ev.getY() >= object.posY 
							&& ev.getY() <= ( object.posY + object.sizeY ) ) {
						Log.d(TAG, "Object clicked: " + object.id);
						// Acts only when the release lands over the object that was pressed; help
						// sets the current screen back to the start screen and ends the scan.
						if( object.id.equals( this.touchedObject.id ) ) {
							if( OID_HELP.equals( object.id ) ) {
								CanvasView.currentGameScreen = CanvasView.startScreen;
								break;
							} else if ( OID_FEEDBACK.equals( object.id ) ) {
								buttonSendEmailToAuthor();
							} else if ( OID_FACEBOOK.equals( object.id ) ) {
								buttonShareLinkToApp();
							} else if ( OID_RATEME.equals( object.id ) ) {
								buttonRateMe();
							}
						}
					}
				}
				this.touchedObject = null;
			}
			break;
		}
		// Returns true for every event so that the rest of the gesture, including ACTION_UP, keeps
		// arriving; moves are not handled.
		return true;
	}

	@Override
	public void draw(Canvas canvas) {
		if( canvas == null ) {
			return;
		}
		if( this.background != null ) {
			// Do not set anti-alias for background!		
			canvas.drawBitmap(this.background, 0, 0, null);
		}

		// Rebuilding the text bitmap before painting makes this frame show the current
		// textPosition.
		updateTextCanvas();
		
		synchronized(objects) {
			ArrayList<ObjectDataBean> sortedObjects = new ArrayList<ObjectDataBean>();
			// Objects are copied to an array and painted in the order the sorter returns, so later
			// ones cover earlier ones.
			for(ObjectDataBean object : this.sorter.sort(objects.values().toArray(new ObjectDataBean[0]) )) {   
				sortedObjects.add(object);
			}
			for(ObjectDataBean object : sortedObjects) {
				canvas.drawBitmap(object.imageStandard, object.posX, object.posY, null);
			}
		}  	
		this.sorter = new QuickSort();
	}   
	
	private void updateTextCanvas() {
		ObjectDataBean textArea = objects.get(OID_TEXTAREA);
		
		// Nothing happens before init creates the text area.
		if( textArea != null && infoText != null ) {
			// Create a fresh bitmap for the text
			Bitmap.Config conf = Bitmap.Config.ARGB_8888;
			// A new bitmap of the same size on each call keeps the previous frame's text from
			// showing through.
			Bitmap bitmap = Bitmap.createBitmap(textArea.imageStandard.getWidth(), textArea.imageStandard.getHeight(), conf);
			
			Canvas canvas = new Canvas(bitmap);
			
			TextPaint mTextPaint = new TextPaint();
	
	        mTextPaint.setTextSize(actualTextSizePx);
	        mTextPaint.setFlags(Paint.FAKE_BOLD_TEXT_FLAG);
	        mTextPaint.setAntiAlias(true);
			// Nearly opaque light text, drawn with a black shadow offset by 5 px.
			mTextPaint.setARGB(0xEE, 0xE9, 0xE9, 0xFF);
	
			// setShadowLayer(radius, dx, dy, shadow color)
			mTextPaint.setShadowLayer(5f, 5f, 5f, Color.BLACK);
			
			// StaticLayout wraps the text to the bitmap width; the translate puts its top at
			// textPosition, and anything outside the bitmap is clipped.
			StaticLayout mTextLayout = new StaticLayout(infoText, mTextPaint, canvas.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
			canvas.save();
			canvas.translate(0, this.textPosition);
			mTextLayout.draw(canvas);
			canvas.restore();
			// Kept for the wrap test in tick.
			this.textTotalHeight = mTextLayout.getHeight();
			
			textArea.imageStandard = bitmap;
		}
	}

	@Override
	public void tick() {
		// Moves 0.2 px up per tick. Once textPosition is below minus the text height, the last
		// line has left the top, and the text restarts 10 px below the bottom. With a 300 px area
		// and 500 px of text, one cycle runs from 310 down to -500, about 4050 ticks.
		this.textPosition += this.TEXT_SCROLLING_SPEED;
		if( this.textPosition < ( this.textTotalHeight * -1 ) ) {
			ObjectDataBean textArea = objects.get(OID_TEXTAREA);
			if( textArea != null ) {
				this.textPosition = textArea.imageStandard.getHeight() + 10;
			}
		}
	}

	public void buttonSendEmailToAuthor() {
		String version = "";
		try {
		    PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		    version = pInfo.versionName;
		}catch( Exception e ) {  }
		// Start email intent
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("message/rfc822");
		intent.putExtra(Intent.EXTRA_EMAIL  , new String[]{context.getString(R.string.emailAddress)});
		intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.emailSubject));
		// Placeholders are filled with the app version (empty if the lookup fails), the device
		// model and the numeric SDK level.
		String message = context.getString(R.string.emailMessage).replace("%VERSION%", version);
		message = message.replace("%PHONE%", android.os.Build.MODEL);
		message = message.replace("%ANDROID%", String.valueOf(android.os.Build.VERSION.SDK_INT));
		intent.putExtra(Intent.EXTRA_TEXT   , message);
		// A chooser lets the user pick which app sends the message.
		context.startActivity(Intent.createChooser(intent, context.getString(R.string.emailSend)));
	}
	
	public void buttonShareLinkToApp() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT   , context.getString(R.string.shareLink));
		intent.putExtra(Intent.EXTRA_SUBJECT   , context.getString(R.string.shareMessage));
		context.startActivity(Intent.createChooser(intent, context.getString(R.string.shareSend)));
	}

	// open the store page of this app
	public void buttonRateMe() {

	    // Opens the market details URI for this package; any exception, such as no app handling
	    // that URI, is swallowed, so the button does nothing.
	    try {
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		    String packageName = pInfo.packageName;
		    context.startActivity(new Intent(Intent.ACTION_VIEW,
		        Uri.parse("market://details?id=" + packageName )));
	
	    }catch( Exception e ) {  }
	}
}
