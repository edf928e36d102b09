/*
 * Plays a full-screen scene of a background, an animal bitmap and drifting clouds plus a skip
 * button, all held as ObjectDataBean entries in a map keyed by id. init() reads animationType and
 * additionalBitmapId, so both must be set before it; only ANIMATION_CAGE_OPENED adds scene
 * objects, any other type leaves just the skip button. draw paints the map in the order the sorter
 * returns, and tick moves every object, drops clouds past the right edge and spawns new ones.
 * Leaving for the levels progress screen sets the map to null, which draw and tick treat as
 * nothing to do.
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
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Screen used to show animation of "caged" animal liberation. <br>Upon completion game returns to the levels progress screen.
 *
 */
public class FullScreenAnimationScreen implements GameScreen {
	private static final String OID_BACKGROUND="background";
	/**
	 * Upper bound on live clouds; below it tick may try to add one.
	 */
	private static final int CLOUDS_DISPLAYED_MAX=5;
	/**
	 * Minimum gap in ms between cloud spawn attempts.
	 */
	private static final long CLOUD_TEST_EVERY_MS=1500;

	private static final	String OID_SKIP="skip";//skip button identifier

	/**
	 * Used on training animation or displaying animation of opened cage facing player - step 1
	 * of main section animation.
	 */
	public static final int ANIMATION_CAGE_OPENED=1;

	/**
	 * Written by touch handling and read by draw and tick on the render thread; because a touch
	 * can null it, draw and tick copy it into a local first.
	 */
	private ConcurrentHashMap<String,ObjectDataBean> objects;
	/**
	 * Set at ACTION_DOWN only when the touch lands on the skip button, so it is either null or the
	 * skip object.
	 */
	private ObjectDataBean objectPressed=null;

	public int animationType=-1;
	public int additionalBitmapId;
	private Context context;

	private static Random randomGenerator=new Random();
	private int screenWidth;
	private int screenHeight;

	private QuickSort sorter=new QuickSort();

	private static final String OID_CLOUD_PREFIX="cloud";


	/**
	 * -1 means no spawn test yet, so the first tick with too few clouds tests at once.
	 */
	private long nextCloudTest=-1;

	private long responsiveAtMilis=-1;
	/**
	 * Until this many ms after init, only a press-and-release on skip can leave the screen.
	 */
	private long MIN_DELAY_BEFORE_CLOSING_ON_TOUCH=2000;//first no stop on not "skip" click for at least 2 sec
	

	public FullScreenAnimationScreen(Context context) {
		this.context=context;

		WindowManager wm=(WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		Display display=wm.getDefaultDisplay();
		screenWidth=display.getWidth();
		screenHeight=display.getHeight();
		// When an ad view exists, its height scaled by designHeightFactor is taken off, so objects
		// placed from the bottom sit above it.
		if (MainActivity.adView!=null) screenHeight-=(int)(MainActivity.adViewSize*MainActivity.designHeightFactor);

	}

	@Override
	public void init() {
		// Reset on every init, so each showing gets its own 2 s window before any touch can end
		// it.
		responsiveAtMilis=System.currentTimeMillis()+MIN_DELAY_BEFORE_CLOSING_ON_TOUCH;
		userTouchDownedSomewhere=false;
		
		objects=new ConcurrentHashMap<String,ObjectDataBean>();

		Bitmap bitmap=GenericHelper.getRescaled(BitmapFactory.decodeResource(context.getResources(), R.drawable.button_play_small));
		// Placed 20 px in from the bottom-right corner of the usable area, with zero velocity.
		ObjectDataBean object=new ObjectDataBean(OID_SKIP, screenWidth-bitmap.getWidth()-20, screenHeight-bitmap.getHeight()-20, 0, 0, false, bitmap, null, false);
		object.posZ=ObjectDataBean.Z_UI;
		objects.put(object.id, object);


		switch(animationType) {
		case ANIMATION_CAGE_OPENED:
			bitmap=BitmapFactory.decodeResource(context.getResources(), R.drawable.cage_opened_animation);
			// Stretched to exactly the usable width and height, ignoring aspect ratio, and not
			// passed through getRescaled.
			bitmap = Bitmap.createScaledBitmap(bitmap, screenWidth, screenHeight, false);

			object=new ObjectDataBean(OID_BACKGROUND,0,0,0,0,false,bitmap,null,false);
			object.touchMatters=false;
			object.posZ=ObjectDataBean.Z_BACKGROUND;
			objects.put(object.id,object);

			bitmap=GenericHelper.getRescaled(BitmapFactory.decodeResource(context.getResources(), additionalBitmapId));
			// Centred horizontally and then shifted 50 px right, with its bottom 20 px above the
			// usable bottom edge.
			object=new ObjectDataBean("animal",screenWidth/2-bitmap.getWidth()/2+50,screenHeight-bitmap.getHeight()-20,0,0,false,bitmap,null,false);
			object.touchMatters=false;
			object.posZ=ObjectDataBean.Z_FIRST_PLANE;
			objects.put(object.id,object);

			bitmap=StartScreen.cloudBitmap1;
			// Start x is drawn from [-screenWidth, screenWidth), so a cloud may begin on-screen or
			// off the left edge; these two are given x velocities of 1 and 0.5.
			object=new ObjectDataBean(OID_CLOUD_PREFIX+"1",randomGenerator.nextInt(2*screenWidth)-screenWidth,MainActivity.adViewSize+20,1f,0,false,bitmap,null,false);
			object.posZ=ObjectDataBean.Z_SECOND_PLANE;
			objects.put(object.id,object);

			bitmap=StartScreen.cloudBitmap2;
			object=new ObjectDataBean(OID_CLOUD_PREFIX+"2",randomGenerator.nextInt(2*screenWidth)-screenWidth,MainActivity.adViewSize+80,0.5f,0,false,bitmap,null,false);
			object.posZ=ObjectDataBean.Z_SECOND_PLANE;
			objects.put(object.id,object);

			break;

		default:
			break;

		}

		// Drops any press left over from a previous showing.
		objectPressed=null;
	}
	
	
	/**
	 * <code>false</code> until the user touches down on the screen after <code>responsiveAtMilis</code>;
	 * <code>true</code> after that, so on UP it will switch to the levels progress screen.
	 */
	boolean userTouchDownedSomewhere=false;


	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction()==MotionEvent.ACTION_UP) {
			// Once a DOWN has landed after the delay, the next UP anywhere leaves the screen.
			if (userTouchDownedSomewhere) {//on next up may finish - animation presented enough time
				CanvasView.currentGameScreen=CanvasView.levelsProgressScreen;
				objects=null;
			} else {
				// Before that, leaving needs both the DOWN and the UP inside the skip bounds,
				// edges included; pressing skip and sliding off it cancels.
				if (objectPressed!=null) {
					ObjectDataBean object=objects.get(OID_SKIP);
					if (event.getX()>=object.posX&&event.getX()<=object.posX+object.sizeX&&
							event.getY()>=object.posY&&event.getY()<=object.posY+object.sizeY) { //if were pressed on skip, quit
						if (objectPressed.id.equals(object.id)) {
							if (OID_SKIP.equals(object.id)) {
								CanvasView.currentGameScreen=CanvasView.levelsProgressScreen;
								objects=null;	
								return true;
							}
						}
					}
				}
				// Any release that does not leave clears the pending press.
				objectPressed=null;
			}
		} else if (event.getAction()==MotionEvent.ACTION_DOWN) {
			objectPressed=null;

			// Strict comparison: with init at time t, a DOWN at t+2500 sets the flag and its own
			// UP then leaves, while a DOWN at t+1000 does not.
			if (System.currentTimeMillis()>responsiveAtMilis) userTouchDownedSomewhere=true;//after 2 seconds or so, end on any touch
			
			ObjectDataBean object=objects.get(OID_SKIP);
			if (event.getX()>=object.posX&&event.getX()<=object.posX+object.sizeX&&
					event.getY()>=object.posY&&event.getY()<=object.posY+object.sizeY) {
				objectPressed=object;
			}
		}
		return true;
	}

	@Override
	public void draw(Canvas canvas) {
		ConcurrentHashMap<String,ObjectDataBean> objects=this.objects;//a touch may clear the field meanwhile
		if (canvas!=null&&objects!=null) {
			synchronized (objects) {
				ArrayList<ObjectDataBean> sortedList=new ArrayList<ObjectDataBean>();
				// Objects are painted in the returned order, so later entries cover earlier ones.
				ObjectDataBean[] tempSorted=sorter.sort(objects.values().toArray(new ObjectDataBean[0]));

				for (ObjectDataBean object:tempSorted) {
					sortedList.add(object);
				}

				for (ObjectDataBean object:sortedList) {
					canvas.drawBitmap(object.imageStandard,object.posX,object.posY,null);
				}
			}

			sorter=new QuickSort();
		}
	}

	@Override
	public void tick() {
		ConcurrentHashMap<String,ObjectDataBean> objects=this.objects;//a touch may clear the field meanwhile
		ArrayList<ObjectDataBean> toRemove=new ArrayList<ObjectDataBean>();
		int cloudsNo=0;

		if (objects!=null) {
			// Clouds past screenWidth+100 are collected here and removed after the loop; the rest
			// are counted toward the limit.
			for (ObjectDataBean object:objects.values()) {
				if (object.id.startsWith(OID_CLOUD_PREFIX)) {
					if (object.posX>screenWidth+100) {//if out to right, remove
						toRemove.add(object);
					} else cloudsNo++;
				}
			}

			// A spawn attempt happens only while fewer than 5 clouds remain and at most once per
			// 1500 ms.
			if (cloudsNo<CLOUDS_DISPLAYED_MAX) {//if too few, check
				if (nextCloudTest==-1||//start - no test yet
						nextCloudTest<System.currentTimeMillis()) {//test

					nextCloudTest=System.currentTimeMillis()+CLOUD_TEST_EVERY_MS;

					// rnd is 0 to 29: 0-4 gives cloud1 at speed 0.5-1.0, 5-9 gives cloud2 at
					// 0.5-1.5, and 10-29 gives nothing unless no clouds are left, in which case
					// cloud2 is used; so about one test in three spawns.
					int rnd=randomGenerator.nextInt(30);
					if (rnd<10 //cloud time
							||cloudsNo==0) {//cloud time
						Bitmap bitmap;
						float velocityX;
						if (rnd<5) {
							// Loads StartScreen's shared cloud bitmaps on first need, without
							// rescaling.
							if (StartScreen.cloudBitmap1==null) StartScreen.cloudBitmap1=BitmapFactory.decodeResource(context.getResources(), R.drawable.cloud1);
							bitmap=StartScreen.cloudBitmap1;
							velocityX=0.5f+randomGenerator.nextFloat()/2;
						} else {
							if (StartScreen.cloudBitmap2==null) StartScreen.cloudBitmap2=BitmapFactory.decodeResource(context.getResources(), R.drawable.cloud2);
							bitmap=StartScreen.cloudBitmap2;
							velocityX=0.5f+randomGenerator.nextFloat();//0.5 to 1.5
						}
						// y spans adViewSize+10 up to adViewSize+9+screenHeight/2, keeping new
						// clouds in the upper half below the ad.
						int posY=MainActivity.adViewSize+10+randomGenerator.nextInt(screenHeight/2);
						// Starts exactly one bitmap width left of the screen so it slides in; the
						// id keeps the cloud prefix so the counting loop above recognises it.
						ObjectDataBean cloud=new ObjectDataBean(OID_CLOUD_PREFIX+System.currentTimeMillis(),-bitmap.getWidth(),posY,velocityX,0,false,bitmap,null,false);
						cloud.posZ=ObjectDataBean.Z_THIRD_PLANE;
						objects.put(cloud.id, cloud);
					}
				}
			}

			for (ObjectDataBean object:toRemove) {
				objects.remove(object.id);
			}
		}

		if (objects!=null) {
			// Every object moves each tick, including the background, animal and skip button,
			// which have zero velocity.
			for (ObjectDataBean object:objects.values()) {
				object.move();
			}
		}
	}

}
