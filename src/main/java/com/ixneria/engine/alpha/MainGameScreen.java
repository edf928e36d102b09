/*
 * Runs the drag-and-drop syllable game: the player drags one of three syllable tiles onto the
 * highlighted target box to spell the current word. All on-screen items live in one map keyed by
 * id, which touch handling, tick and draw all read and change, while game progress sits in the
 * static GameUniverse fields. Touch input selects, moves and releases tiles. tick links tiles to
 * boxes, slides tiles back to their origin or into a box, and advances the syllable or the word.
 * draw renders the map in sorted order, then any full-screen animation, whose end triggers
 * handleAnimationCallback. init must run before tick, draw or touch handling, because it creates
 * the map.
 */
package com.ixneria.engine.alpha;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.ixneria.learnsyllables.en.MainActivity;
import com.ixneria.learnsyllables.en.R;
import com.ixneria.util.QuickSort;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class MainGameScreen implements GameScreen
{
	/**
	 * Log tag used by every log call in this class.
	 */
	private static final String	TAG = "MainGameScreen";
	
	/**
	 * Used for resource lookups and system services; kept for the lifetime of the screen.
	 */
	private Context								context;

	/**
	 * Scaled to the playable area, so its height excludes the ad strip whenever an ad view exists.
	 */
	public Bitmap									background;
	/**
	 * Replaced with a fresh instance after every draw, so each frame sorts with a new sorter.
	 */
	private QuickSort							sorter = new QuickSort();
	/**
	 * Keyed by object id. Touch, tick and draw all read and change it, and some changes are also
	 * wrapped in synchronized blocks on the map itself. It is null until init or resetWorld
	 * creates it.
	 */
	private ConcurrentHashMap<String, ObjectDataBean>		objects;

	/**
	 * screenHeight is the display height minus the scaled ad height when an ad view is present.
	 */
	private int screenWidth, screenHeight;

	/**
	 * Text size at design width; it is only ever scaled down, never up.
	 */
	public static final float SYLLABE_SIZE_PX = 50;
	private Paint syllabePaint;
	/**
	 * Screen width divided by MainActivity.DESIGN_WIDTH. For example, a screen half the design
	 * width gives 0.5.
	 */
	private float rescaleFactor;

	/**
	 * Fraction of the starting distance covered per tick while a tile returns home. The velocity
	 * is fixed at the first step, so a 100 px trip moves 5 px per tick and ends in about 20 ticks.
	 */
	public static final float RETURN_PER_FRAME = 0.05f;
	/**
	 * Same idea for the slide into a box: a tenth of the distance per tick, so about 10 ticks.
	 */
	public static final float DROP_PER_FRAME = 0.1f;
	/**
	 * Once a moving tile is within this distance of its goal on an axis, it snaps exactly onto it.
	 * This lets the exact-equality arrival checks succeed despite float rounding.
	 */
	public static final float RETURN_END_CLOSE_ENOUGH_PX = 1;
	/**
	 * Delay after a release that did not land on a free box before the tile starts sliding back.
	 */
	public static final long TIME_TO_RETURN_FROM_DROP = 1000; //ms
	/**
	 * Filled by openSettingsMenu with a render of the current frame just before the settings
	 * screen is shown.
	 */
	public static Bitmap screenshot;

	/**
	 * -1 means no drag is in progress; during a drag these hold the last touch point, so each move
	 * applies only the new delta.
	 */
	float prevTouchX = -1;
	float prevTouchY = -1;
	/**
	 * Tile currently being dragged, or null. draw uses it to pick the enlarged image.
	 */
	private ObjectDataBean selectedObject;
	/**
	 * Shared by every syllable tile and decoded only once, then reused when tiles are rebuilt.
	 */
	private Bitmap	syllabeBackground;
	/**
	 * Enlarged copy of the tile background (scaled by SELECTION_SCALE_UP), drawn while a tile is
	 * dragged.
	 */
	private Bitmap selectedSyllabeBackground;

	/**
	 * While non-null, drawn centred over everything and advanced on each draw. It is cleared in
	 * handleAnimationCallback.
	 */
	private AnimationDataBean currentFullScreenAnimation = null;
	/**
	 * Vertical gap below the ad strip for the top row (settings button and padlocks), scaled by
	 * rescaleFactor.
	 */
	private int firstLineShiftFromAd;
	private static final int BASE_FIRST_LINE_SHIFT_FROM_AD = 10;

	/**
	 * Decoded once and kept, so rebuilding the padlocks after a wrong answer does not reload the
	 * images.
	 */
	private Bitmap	padlockOpened;
	private Bitmap	padlockClosed;

	int lastAction = -1;
	/**
	 * Set when the word-success animation ends. While true, tick does nothing, taps cannot pick up
	 * tiles, and the next release without a selected tile loads the next word.
	 */
	private boolean waitingForUserClickBeforeMovingForward = false;

	/**
	 * Id of the settings button in the object map; touch handling compares against it to open the
	 * menu.
	 */
	private final String	OID_SETTINGS	= "settings";

	/**
	 * Measures the display, derives the scale factor and text size, and loads the background. The
	 * object map is not built here.
	 */
	public MainGameScreen( Context context )
	{
		this.context = context;

		WindowManager wm = (WindowManager)context.getSystemService( Context.WINDOW_SERVICE );
		Display d = wm.getDefaultDisplay();
		screenWidth = d.getWidth();
		screenHeight = d.getHeight();
		// The ad height is scaled by designHeightFactor before it is subtracted. Positions
		// elsewhere still add the raw adViewSize to push items below the ad.
		if( MainActivity.adView != null )
			screenHeight = screenHeight - (int)(MainActivity.adViewSize * MainActivity.designHeightFactor);

		syllabePaint = new Paint( Paint.ANTI_ALIAS_FLAG );
		syllabePaint.setColor( context.getResources().getColor( R.color.black ) );
		rescaleFactor = (float)screenWidth / MainActivity.DESIGN_WIDTH;
		// Text shrinks on narrow screens but never grows. With a factor of 0.5 the size is 25 px;
		// any factor of 1 or more keeps 50 px.
		if( rescaleFactor < 1 )
			syllabePaint.setTextSize( SYLLABE_SIZE_PX * rescaleFactor );
		else
			syllabePaint.setTextSize( SYLLABE_SIZE_PX );

		// The base gap of 10 scaled; a factor of 0.5 gives 5 px, truncated to int.
		firstLineShiftFromAd = (int)(BASE_FIRST_LINE_SHIFT_FROM_AD * rescaleFactor);

		background = BitmapFactory.decodeResource( context.getResources(), R.drawable.background );
		// Stretched to exactly fill the playable area without filtering, ignoring the image's
		// aspect ratio.
		background = Bitmap.createScaledBitmap( background, screenWidth, screenHeight, false );
	}

	/**
	 * Builds a fresh map, then adds the word picture, the boxes, the three tiles, the padlocks and
	 * the settings button. Word lengths other than 2, 3 or 4 syllables get no boxes.
	 * GameUniverse.randomizedSyllabes must already hold at least three entries for the tiles.
	 */
	@Override
	public void init()
	{
		objects = new ConcurrentHashMap<String, ObjectDataBean>();

		resetWordObject();

		switch( GameUniverse.currentWordSyllabes.length )
		{
			case 2:
				add2TargetBoxes();
				break;
			case 3:
				add3TargetBoxes();
				break;
			case 4:
				add4TargetBoxes();
				break;
		}

		addSyllabesAvailable();
		addPadlocks();
		addSettings();
	}

	/**
	 * Places a non-movable settings button 10 px from the left, just under the ad strip, at the
	 * same height as the padlocks.
	 */
	private void addSettings()
	{
		Bitmap settingsImage = BitmapFactory.decodeResource( context.getResources(), R.drawable.button_settings1 );
		settingsImage = GenericHelper.getRescaled( settingsImage );

		ObjectDataBean settingsButton = new ObjectDataBean( OID_SETTINGS,
				10,
				MainActivity.adViewSize + firstLineShiftFromAd,
				0,
				0,
				false,
				settingsImage,
				null,
				false );
		objects.put( settingsButton.id, settingsButton );
	}

	/**
	 * Per-frame logic in a fixed order: collision links first, so the release handler and
	 * checkForGoingTo see this frame's overlaps, then return motion, then box motion. All of it
	 * pauses while the game waits for a tap after a solved word.
	 */
	@Override
	public void tick()
	{
		if( !waitingForUserClickBeforeMovingForward )
		{
			checkCollisions();
			checkForReturns();
			checkForGoingTo();
		}
	}

	/**
	 * Always returns true, so every touch event is consumed here.
	 */
	@Override
	public boolean onTouchEvent( MotionEvent event )
	{
		if( lastAction != event.getAction() )
		{
			lastAction = event.getAction();
		}

		// activity values: 0 idle, 1 sliding back, 2 going to a wrong box, 3 going to the correct box, 4 placed in a box
		switch( event.getAction() )
		{
			// Hit-tests every object against its rectangle, edges included. The first movable,
			// idle tile hit becomes the selection and ends the scan. Because map iteration order
			// is not the drawing order, overlapping hits are not resolved by depth. Hits on the
			// word picture speak the word, and hits on the settings button open settings.
			case MotionEvent.ACTION_DOWN:
				if( !waitingForUserClickBeforeMovingForward )
					for( ObjectDataBean object : objects.values() )
						if( event.getX() >= object.posX && event.getX() <= object.posX + object.sizeX && event.getY() >= object.posY
								&& event.getY() <= object.posY + object.sizeY )
						{
							if( object.moveable && object.activity != ObjectDataBean.ACTIVITY_RESET_POS && object.activity != ObjectDataBean.ACTIVITY_IN_THE_BOX
									&& object.activity != ObjectDataBean.ACTIVITY_DROPPED_CORRECT && object.activity != ObjectDataBean.ACTIVITY_DROPPED_WRONG )
							{
								this.selectedObject = object;
								// Cancels any pending return timer left from an earlier release,
								// so picking a tile back up stops it from sliding home.
								this.selectedObject.droppedOn = -1;
								Log.d( TAG, "Selected object:" + object.id );
								prevTouchX = event.getX();
								prevTouchY = event.getY();
								// Raises the tile so the depth sort in draw paints it above
								// everything else while it is dragged.
								this.selectedObject.posZ = ObjectDataBean.Z_SELECTED;
								break;
							}
							else if( object instanceof WordDataBean )
							{
								// Hyphens mark syllable breaks in the stored word; they are
								// removed before the word is spoken.
								SoundCache.playText( GameUniverse.currentWord.replace( "-", "" ) );
							}
							else if( OID_SETTINGS.equals( object.id ) )
							{
								openSettingsMenu();
							}
						}
				break;
			// Moves the tile by the finger's change since the last event, then stores the new
			// point as the base for the next delta.
			case MotionEvent.ACTION_MOVE:
				if( this.selectedObject != null && this.selectedObject.activity != ObjectDataBean.ACTIVITY_RESET_POS )
				{
					this.selectedObject.posX = this.selectedObject.posX + (event.getX() - prevTouchX);
					this.selectedObject.posY = this.selectedObject.posY + (event.getY() - prevTouchY);
					prevTouchX = event.getX();
					prevTouchY = event.getY();
				}
				break;
			// On release, a tile linked by the last tick to an unoccupied box starts sliding to
			// that box. It is marked correct or wrong by comparing its text with the box's
			// expected text. Otherwise the return timer starts.
			case MotionEvent.ACTION_UP:
				if( this.selectedObject != null )
				{
					try
					{
						// collisionWith was set by checkCollisions on the last tick. Only a
						// syllable tile on a box that is currently enabled can get such a link.
						if( selectedObject.collisionWith != null && this.selectedObject instanceof SyllabeDataBean
								&& selectedObject.collisionWith instanceof TargetBoxDataBean
								&& !((TargetBoxDataBean)selectedObject.collisionWith).occupied )
						{
							PointF goingTo = new PointF();
							goingTo.x = this.selectedObject.collisionWith.posX;
							goingTo.y = this.selectedObject.collisionWith.posY;
							this.selectedObject.goingTo = goingTo;
							this.selectedObject.targetBox = (TargetBoxDataBean)selectedObject.collisionWith;

							if( ((SyllabeDataBean)this.selectedObject).text
									.equals( ((TargetBoxDataBean)selectedObject.collisionWith).expectedText ) )
								this.selectedObject.activity = ObjectDataBean.ACTIVITY_DROPPED_CORRECT;
							else
								this.selectedObject.activity = ObjectDataBean.ACTIVITY_DROPPED_WRONG;
						}
						else
							this.selectedObject.droppedOn = System.currentTimeMillis();
					}
					catch( Exception e )
					{
						// The error is logged and handling continues, so the selection below is
						// still cleared.
						Log.e( TAG, ""+e.getMessage() );
					}
					Log.d( TAG, "unselecting object:" + this.selectedObject.toString() );
					prevTouchX = -1;
					prevTouchY = -1;
					// Lowers the tile from the selected layer on every release, whichever branch
					// ran above.
					this.selectedObject.posZ = ObjectDataBean.Z_SYLLABES_RESET;
					this.selectedObject = null;
				}
				else if( waitingForUserClickBeforeMovingForward )
				{
					// A release with nothing selected, while waiting after a solved word, unblocks
					// the game and loads the next word.
					GameUniverse.state = GameUniverse.STATE_NORMAL;
					resetUIForTheNextWord();
					waitingForUserClickBeforeMovingForward = false;
				}
				break;
		}

		return true;
	}

	/**
	 * Renders the current screen into an offscreen bitmap that fills the playable area. Settings
	 * can then show it as a backdrop before switching screens. This extra draw also advances glow
	 * and animation frames by one step.
	 */
	private void openSettingsMenu()
	{
		Log.d( TAG, "Open settings" );
		Bitmap.Config conf = Bitmap.Config.ARGB_8888;
		Bitmap bmp = Bitmap.createBitmap( screenWidth, screenHeight, conf ); // this creates a MUTABLE bitmap
		Canvas canvas = new Canvas( bmp );
		draw( canvas );

		MainGameScreen.screenshot = bmp;
		CanvasView.screenSwitchToSettings();
	}

	/**
	 * Paints the background and every object in the sorter's depth order. The box for the current
	 * syllable gets a glow underneath, and syllable tiles get their text on top. Any full-screen
	 * animation is drawn last and stepped forward. Does nothing for a null canvas.
	 */
	@Override
	public void draw( Canvas canvas )
	{
		if( canvas == null )
			return;

		canvas.drawBitmap( background, 0, 0, null );

		ArrayList<ObjectDataBean> sortedObjects = new ArrayList<ObjectDataBean>();
		synchronized( objects )
		{
			// sort all the objects by depth:
			for( ObjectDataBean object : sorter.sort( objects.values().toArray( new ObjectDataBean[0] ) ) )
				sortedObjects.add( object );

			//draw the objects:
			for( ObjectDataBean object : sortedObjects )
			{
				// Only the box whose expected text equals the current syllable glows, so the glow
				// moves from box to box as syllables are placed.
				if( object instanceof TargetBoxDataBean
						&& ((TargetBoxDataBean)object).expectedText.equals( GameUniverse.currentWordSyllabes[GameUniverse.currentSyllabe] ) )
				{
					// glow around the box expecting the current syllabe:
					TargetBoxDataBean boxObject = (TargetBoxDataBean)object;
					if( AnimationCache.targetBoxGlowImages != null && AnimationCache.targetBoxGlowImages.length > boxObject.currentFrame - 1
							&& AnimationCache.targetBoxGlowImages[(int)boxObject.currentFrame] != null )
					{
						canvas.drawBitmap( AnimationCache.targetBoxGlowImages[(int)boxObject.currentFrame],
								boxObject.posX,
								boxObject.posY,
								null );
						// The glow frame swings back and forth: when it reaches the max frame it
						// is clamped and the step turns negative, and at 0 it is clamped and the
						// step turns positive again.
						boxObject.currentFrame = boxObject.currentFrame + boxObject.currentFrameChange;
						if( boxObject.currentFrame >= AnimationCache.TARGET_BOX_STANDARD_GLOW_MAX_FRAME )
						{
							boxObject.currentFrameChange = -TargetBoxDataBean.CURRENT_FRAME_CHANGE;
							boxObject.currentFrame = AnimationCache.TARGET_BOX_STANDARD_GLOW_MAX_FRAME;
						}
						else if( boxObject.currentFrame <= 0 )
						{
							boxObject.currentFrameChange = TargetBoxDataBean.CURRENT_FRAME_CHANGE;
							boxObject.currentFrame = 0;
						}
					}
				}

				// highlighted is a one-frame flag. checkCollisions sets it each tick and this
				// clears it after drawing, so the highlight shows only while the overlap lasts.
				// The continue also skips drawing the tile's text for that frame.
				if( object.highlighted && object.imageHighlighted != null )
				{
					canvas.drawBitmap( object.imageHighlighted, object.posX, object.posY, null );
					object.highlighted = false;
					continue;
				}
				else
				{
					if( selectedObject != null && selectedObject.equals( object ) )
					{
						// Centres the enlarged image on the tile. A selected image 110 px wide
						// over a 100 px standard one is drawn 5 px further left.
						int deltaWidth = (object.imageSelected.getWidth() - object.imageStandard.getWidth()) / 2;
						int deltaHeight = (object.imageSelected.getHeight() - object.imageStandard.getHeight()) / 2;
						canvas.drawBitmap( object.imageSelected, object.posX - deltaWidth, object.posY - deltaHeight, null );
					}
					else
						canvas.drawBitmap( object.imageStandard, object.posX, object.posY, null );
				}

				if( object instanceof SyllabeDataBean )
				{
					String textToDraw;
					if( GameUniverse.lettersLowercase )
						textToDraw = ((SyllabeDataBean)object).text;
					else
						textToDraw = ((SyllabeDataBean)object).text.toUpperCase();
					// The text is centred horizontally within the tile. Vertically it sits near
					// the middle, using the bottom of an 'A' plus 15 px. For a 100 px tall tile
					// with a bottom of 2, the baseline lands 64 px down.
					float deltaX = (object.sizeX - syllabePaint.measureText( textToDraw )) / 2;
					Rect textBounds = new Rect();
					syllabePaint.getTextBounds( "A", 0, 1, textBounds );
					float deltaY = (object.sizeY - textBounds.bottom) / 2 + 15;
					canvas.drawText( textToDraw, object.posX + deltaX, object.posY + deltaY, syllabePaint );
				}
			}
		}

		// fresh sorter for the next frame
		this.sorter = new QuickSort();

		//draw a full screen animation if necessary:
		if( currentFullScreenAnimation != null )
		{
			// The frame index is capped at the last frame. The animation ends only when
			// currentFrame passes frames.length, so the last frame stays visible for the final
			// step or two.
			int frameToDisplay = (int)currentFullScreenAnimation.currentFrame;
			if( frameToDisplay > currentFullScreenAnimation.frames.length - 1 )
				frameToDisplay = currentFullScreenAnimation.frames.length - 1;

			int posX = (screenWidth - currentFullScreenAnimation.frames[frameToDisplay].getWidth()) / 2;
			int posY = (screenHeight - currentFullScreenAnimation.frames[frameToDisplay].getHeight()) / 2;
			canvas.drawBitmap( currentFullScreenAnimation.frames[frameToDisplay], posX, posY, null );

			// frameInTick is frames.length / 46.875, so any animation takes about 47 draws. For
			// example, 94 frames advance 2 per draw.
			currentFullScreenAnimation.currentFrame += currentFullScreenAnimation.frameInTick;
			if( currentFullScreenAnimation.currentFrame > currentFullScreenAnimation.frames.length )
				handleAnimationCallback();
		}
	}

	/**
	 * Replaces the word picture for the current word. Hyphens are removed and the name is cleaned
	 * by GenericHelper before "word_" is prefixed and looked up as a drawable. When no drawable
	 * matches, getIdentifier returns 0, the error is logged, and no word object exists, so tapping
	 * cannot speak the word.
	 */
	private void resetWordObject()
	{
		synchronized( objects )
		{
			objects.remove( WordDataBean.ID );

			String wordName = GameUniverse.currentWord;
			wordName = wordName.replace( "-", "" );
			wordName = GenericHelper.sanitizeWord( wordName );

			int wordId = context.getResources().getIdentifier( "word_" + wordName, "drawable", context.getPackageName() );
			if( wordId > 0 )
			{
				Bitmap wordImage = BitmapFactory.decodeResource( context.getResources(), wordId );
				wordImage = GenericHelper.getRescaled( wordImage );
				int posX = (screenWidth - wordImage.getWidth()) / 2;
				// Centred horizontally, with its centre a quarter of the playable height below the
				// ad strip plus a scaled 30 px margin.
				int posY = (int)(30 * rescaleFactor) + MainActivity.adViewSize
						+ screenHeight / 4
						- wordImage.getHeight() / 2;

				WordDataBean word = new WordDataBean( posX, posY, 0, 0, false, wordImage, null, false );
				objects.put( word.id, word );
			}
			else
				Log.e( TAG, "Cannot find the picture: word_" + wordName );
		}
	}

	/**
	 * Rebuilds the tile-to-box links from scratch each tick, so a link disappears as soon as the
	 * overlap ends. Objects that are moving home or into a box, or that have collisionMatters off,
	 * are skipped. Each overlapping pair is found from both sides and so stored twice, which gives
	 * the same result.
	 */
	public void checkCollisions()
	{
		for( ObjectDataBean o : objects.values() )
			o.collisionWith = null;

		ArrayList<Set<ObjectDataBean>> overlapping = new ArrayList<Set<ObjectDataBean>>();
		// Boxes after the first are created with collisionMatters false and enabled one at a time
		// in checkForGoingTo. Placed tiles and filled boxes are turned off, so only the current
		// box can be linked.
		for( ObjectDataBean o1 : objects.values() )
			if( ObjectDataBean.ACTIVITY_RESET_POS != o1.activity && ObjectDataBean.ACTIVITY_DROPPED_CORRECT != o1.activity
					&& ObjectDataBean.ACTIVITY_DROPPED_WRONG != o1.activity
					&& o1.collisionMatters )
				for( ObjectDataBean o2 : objects.values() )
					if( !o1.id.equals( o2.id ) && o2.collisionMatters && o2.activity != ObjectDataBean.ACTIVITY_RESET_POS
							&& o2.activity != ObjectDataBean.ACTIVITY_DROPPED_CORRECT && o2.activity != ObjectDataBean.ACTIVITY_DROPPED_WRONG )
						if( PhysicsHelper.overlap( o1, o2, PhysicsHelper.COLLISION_RECT_OVERLAP ) )
						{
							HashSet<ObjectDataBean> l = new HashSet<ObjectDataBean>();
							l.add( o1 );
							l.add( o2 );
							overlapping.add( l );
						}

		// Add functionality based on the overlapping objects
		if( overlapping.size() > 0 )
			for( Set<ObjectDataBean> collision : overlapping )
			{
				for( ObjectDataBean collisionPart : collision )
					if( collisionPart.imageHighlighted != null )
						collisionPart.highlighted = true;

				// The order of the two members in the set is not fixed, so both orders are tested.
				// A pair of two tiles, or two non-tiles, only gets highlighted.
				ObjectDataBean first = (ObjectDataBean)collision.toArray()[0];
				ObjectDataBean second = (ObjectDataBean)collision.toArray()[1];

				if( first instanceof SyllabeDataBean && second instanceof TargetBoxDataBean )
					first.collisionWith = second;
				else if( second instanceof SyllabeDataBean && first instanceof TargetBoxDataBean )
					second.collisionWith = first;
			}
	}

	/**
	 * Three passes: start the slide home once the drop timer has expired, turn tiles that are
	 * already home back to idle, then move the tiles that are still returning. Because the idle
	 * pass runs before the move pass, a tile that arrives this tick becomes idle on the next tick.
	 */
	public void checkForReturns()
	{
		Iterator<ObjectDataBean> objectIterator;

		// Check for a potential need to return the object some time after a drop
		objectIterator = objects.values().iterator();
		while( objectIterator.hasNext() )
		{
			ObjectDataBean object = objectIterator.next();
			if( object.droppedOn > -1 &&
					object.activity != ObjectDataBean.ACTIVITY_RESET_POS &&
					object.droppedOn + TIME_TO_RETURN_FROM_DROP < System.currentTimeMillis() )
			{
				// Raising the depth here keeps the returning tile drawn above objects it passes
				// over.
				object.activity = ObjectDataBean.ACTIVITY_RESET_POS;
				object.posZ = ObjectDataBean.Z_SYLLABES_RESET;
			}
		}

		//reset the objects that came back:
		objectIterator = objects.values().iterator();
		while( objectIterator.hasNext() )
		{
			ObjectDataBean object = objectIterator.next();
			if( object.droppedOn > -1 &&
					object.activity == ObjectDataBean.ACTIVITY_RESET_POS &&
					object.posX == object.initialPos.x &&
					object.posY == object.initialPos.y )
			{
				// Clearing droppedOn and the velocities is required: the next return computes a
				// new velocity only when velocityX is 0, and a stale timer would start another
				// return.
				object.droppedOn = -1;
				object.velocityX = 0;
				object.velocityY = 0;
				object.activity = ObjectDataBean.ACTIVITY_NONE;
				object.posZ = object.initialPosZ;
			}
		}

		// Handle any returning animations
		objectIterator = objects.values().iterator();
		while( objectIterator.hasNext() )
		{
			ObjectDataBean object = objectIterator.next();
			if( object.activity == ObjectDataBean.ACTIVITY_RESET_POS )
			{
				// Velocity is computed once, from the distance left. If the horizontal distance is
				// exactly zero it is recomputed every tick, and the vertical step becomes 5% of
				// what remains, so the 1 px snap is what finishes the trip.
				if( object.velocityX == 0 )
				{
					object.velocityX = (object.initialPos.x - object.posX) * RETURN_PER_FRAME;
					object.velocityY = (object.initialPos.y - object.posY) * RETURN_PER_FRAME;
				}

				object.posX += object.velocityX;
				object.posY += object.velocityY;

				if( Math.abs( object.posX - object.initialPos.x ) < RETURN_END_CLOSE_ENOUGH_PX )
					object.posX = object.initialPos.x;
				if( Math.abs( object.posY - object.initialPos.y ) < RETURN_END_CLOSE_ENOUGH_PX )
					object.posY = object.initialPos.y;
			}
		}
	}

	/**
	 * Handles tiles that have reached their box, then either starts the next-word sequence or
	 * replaces the tiles, and finally moves the tiles still sliding toward a box. A correct tile
	 * that arrives while the state is not normal stays put: its velocity works out to 0 until the
	 * state returns to normal, and only then is it handled.
	 */
	public void checkForGoingTo()
	{
		Iterator<ObjectDataBean> objectIterator;

		boolean resetObjects = false;
		boolean resetPadlocks = false;
		objectIterator = objects.values().iterator();
		while( objectIterator.hasNext() )
		{
			ObjectDataBean object = objectIterator.next();
			if( (object.activity == ObjectDataBean.ACTIVITY_DROPPED_CORRECT || object.activity == ObjectDataBean.ACTIVITY_DROPPED_WRONG)
					&& object.posX == object.goingTo.x
					&& object.posY == object.goingTo.y )
			{
				object.velocityX = 0;
				object.velocityY = 0;

				// A wrong tile turns idle with its return timer started, so it rests in the box
				// for TIME_TO_RETURN_FROM_DROP ms, then checkForReturns slides it home.
				if( object.activity == ObjectDataBean.ACTIVITY_DROPPED_WRONG )
				{
					object.droppedOn = System.currentTimeMillis();
					object.activity = ObjectDataBean.ACTIVITY_NONE;

					SoundCache.playSound( GameMechanism.SOUND_DROPPED_WRONG );

					// The failure animation, which costs a padlock in handleAnimationCallback,
					// only plays when a padlock is open, so that count does not go below zero this
					// way.
					if( GameUniverse.padlocksOpened > 0 )
					{
						AnimationDataBean animationToBeDisplayed = new AnimationDataBean();
						animationToBeDisplayed.animationType = AnimationDataBean.ANIM_INCORRECT_SYLLABE;
						animationToBeDisplayed.clickToFinish = false;
						animationToBeDisplayed.frames = AnimationCache.successFailAnimation;
						animationToBeDisplayed.frameInTick = 1 / (46.875f / animationToBeDisplayed.frames.length);
						currentFullScreenAnimation = animationToBeDisplayed;

						GameUniverse.state = GameUniverse.STATE_UI_BLOCKED;
					}
				}
				else
				{
					if( GameUniverse.state == GameUniverse.STATE_NORMAL )
					{
						SoundCache.playSound( GameMechanism.SOUND_DROPPED_CORRECT );

						// The last syllable finishes the word. The tile is left in its
						// dropped-correct state, and moveToNextWord blocks the state, so later
						// ticks leave it alone until resetWorld clears the map.
						if( GameUniverse.currentSyllabe + 1 == GameUniverse.currentWordSyllabes.length )
						{
							resetPadlocks = true;
						}
						else
						{
							// Freeze object- we still need it in the GUI
							// so it doesn't go away.
							object.moveable = false;
							object.collisionMatters = false;

							// Filling the box turns off its collisions, so no other tile can link
							// to it.
							object.targetBox.occupied = true;
							object.targetBox.collisionMatters = false;

							object.activity = ObjectDataBean.ACTIVITY_IN_THE_BOX;

							object.posZ = ObjectDataBean.Z_SYLLABES_DROPPED_CORRECT;

							GameUniverse.currentSyllabe = GameUniverse.currentSyllabe + 1;
							GameUniverse.randomizedSyllabes = GameMechanism.randomizeSyllabes(
									3,
									GameUniverse.currentWordSyllabesList,
									GameUniverse.currentSyllabe );
							// Box ids are numbered from 1, so after the first syllable
							// currentSyllabe is 1 and "boxNaSylaby2" is enabled. This branch runs
							// only when a next syllable exists, so the box is in the map.
							TargetBoxDataBean targetBox =
									(TargetBoxDataBean)objects.get( "boxNaSylaby" + (GameUniverse.currentSyllabe + 1) );
							targetBox.collisionMatters = true;

							resetObjects = true;
						}
					}
				}
			}
		}

		if( resetPadlocks )
		{
			synchronized( objects )
			{
				moveToNextWord();
			}
		}
		else
		{
			if( resetObjects )
				synchronized( objects )
				{
					// Removes the loose tiles and deals three new ones built from the reshuffled
					// syllables. Tiles already placed in boxes stay.
					cleanSyllabes();
					addSyllabesAvailable();
				}

			objectIterator = objects.values().iterator();
			while( objectIterator.hasNext() )
			{
				ObjectDataBean object = objectIterator.next();
				if( object.activity == ObjectDataBean.ACTIVITY_DROPPED_CORRECT || object.activity == ObjectDataBean.ACTIVITY_DROPPED_WRONG )
				{
					// Same one-time velocity rule as the return slide, at DROP_PER_FRAME, so a 100
					// px slide moves 10 px per tick.
					if( object.velocityX == 0 )
					{
						object.velocityX = (object.goingTo.x - object.posX) * DROP_PER_FRAME;
						object.velocityY = (object.goingTo.y - object.posY) * DROP_PER_FRAME;
					}

					object.posX += object.velocityX;
					object.posY += object.velocityY;

					if( Math.abs( object.posX - object.goingTo.x ) < RETURN_END_CLOSE_ENOUGH_PX )
						object.posX = object.goingTo.x;
					if( Math.abs( object.posY - object.goingTo.y ) < RETURN_END_CLOSE_ENOUGH_PX )
						object.posY = object.goingTo.y;
				}
			}
		}
	}

	/**
	 * Adds three padlocks along the top right, opened or closed according to
	 * GameUniverse.padlocksOpened, counting from the left. With a 40 px padlock, the first starts
	 * 135 px from the right edge and the others follow at +45 and +90 px.
	 */
	private void addPadlocks()
	{
		synchronized( objects )
		{
			if( padlockOpened == null )
			{
				padlockOpened = BitmapFactory.decodeResource( context.getResources(), R.drawable.padlock_opened );
				padlockOpened = GenericHelper.getRescaled( padlockOpened );
			}

			if( padlockClosed == null )
			{
				padlockClosed = BitmapFactory.decodeResource( context.getResources(), R.drawable.padlock_closed );
				padlockClosed = GenericHelper.getRescaled( padlockClosed );
			}

			int firstX = screenWidth - (int)(padlockClosed.getWidth() * 3 * 1.125);

			ObjectDataBean padlock1;
			if( GameUniverse.padlocksOpened > 0 )
				padlock1 = new ObjectDataBean( "padlock1", firstX, firstLineShiftFromAd + MainActivity.adViewSize, 0, 0, false, padlockOpened, null );
			else
				padlock1 = new ObjectDataBean( "padlock1", firstX, firstLineShiftFromAd + MainActivity.adViewSize, 0, 0, false, padlockClosed, null );
			objects.put( padlock1.id, padlock1 );

			ObjectDataBean padlock2;
			if( GameUniverse.padlocksOpened > 1 )
				padlock2 = new ObjectDataBean( "padlock2",
						firstX + (int)(padlockOpened.getWidth() * 1.125),
						firstLineShiftFromAd + MainActivity.adViewSize,
						0,
						0,
						false,
						padlockOpened,
						null );
			else
				padlock2 = new ObjectDataBean( "padlock2",
						firstX + (int)(padlockClosed.getWidth() * 1.125),
						firstLineShiftFromAd + MainActivity.adViewSize,
						0,
						0,
						false,
						padlockClosed,
						null );
			objects.put( padlock2.id, padlock2 );

			ObjectDataBean padlock3;
			if( GameUniverse.padlocksOpened > 2 )
				padlock3 = new ObjectDataBean( "padlock3",
						firstX + (int)(padlockOpened.getWidth() * 2.25),
						firstLineShiftFromAd + MainActivity.adViewSize,
						0,
						0,
						false,
						padlockOpened,
						null );
			else
				padlock3 = new ObjectDataBean( "padlock3",
						firstX + (int)(padlockClosed.getWidth() * 2.25),
						firstLineShiftFromAd + MainActivity.adViewSize,
						0,
						0,
						false,
						padlockClosed,
						null );
			objects.put( padlock3.id, padlock3 );
		}
	}

	/**
	 * Removes every object whose id starts with "padlock", so addPadlocks can add the row again
	 * with fresh images.
	 */
	private void cleanPadlocks()
	{
		ArrayList<String> objectsToRemove = new ArrayList<String>();

		for( ObjectDataBean o : objects.values() )
			if( o.id.indexOf( "padlock" ) == 0 )
				objectsToRemove.add( o.id );

		for( String id : objectsToRemove )
			synchronized( objects )
			{
				objects.remove( id );
			}
	}

	/**
	 * Adds the 3 syllabes available.
	 */
	private void addSyllabesAvailable()
	{
		long uniqueIdentifier = System.currentTimeMillis();

		if( syllabeBackground == null )
		{
			syllabeBackground = BitmapFactory.decodeResource( context.getResources(), R.drawable.background_sylaba );
			syllabeBackground = GenericHelper.getRescaled( syllabeBackground );
		}

		if( selectedSyllabeBackground == null )
			selectedSyllabeBackground = Bitmap.createScaledBitmap( syllabeBackground,
					(int)(syllabeBackground.getWidth() * ObjectDataBean.SELECTION_SCALE_UP),
					(int)(syllabeBackground.getHeight() * ObjectDataBean.SELECTION_SCALE_UP),
					false );

		// Three tiles with gaps of about 0.063 tile widths, centred. For an 800 px screen and 100
		// px tiles: (int)487.5 / 2 = 243, then 349 and 455. Vertically they sit at 550/800 of the
		// playable height, plus the ad height.
		int startPosX = (int)(screenWidth - syllabeBackground.getWidth() * 3.125) / 2;
		int posX, posY;
		posY = screenHeight * 550 / 800 + MainActivity.adViewSize;
		synchronized( objects )
		{
			posX = startPosX;
			SyllabeDataBean syllabe1 = new SyllabeDataBean( "sylaba" + uniqueIdentifier
					+ "_1", posX, posY, 0, 0, true, syllabeBackground, null, GameUniverse.randomizedSyllabes.get( 0 ) );
			syllabe1.imageSelected = selectedSyllabeBackground;
			objects.put( syllabe1.id, syllabe1 );

			posX = (int)(startPosX + syllabeBackground.getWidth() * 1.063);
			SyllabeDataBean syllabe2 = new SyllabeDataBean( "sylaba" + uniqueIdentifier
					+ "_2", posX, posY, 0, 0, true, syllabeBackground, null, GameUniverse.randomizedSyllabes.get( 1 ) );
			syllabe2.imageSelected = selectedSyllabeBackground;
			objects.put( syllabe2.id, syllabe2 );

			posX = (int)(startPosX + syllabeBackground.getWidth() * 2.125);
			SyllabeDataBean syllabe3 = new SyllabeDataBean( "sylaba" + uniqueIdentifier
					+ "_3", posX, posY, 0, 0, true, syllabeBackground, null, GameUniverse.randomizedSyllabes.get( 2 ) );
			syllabe3.imageSelected = selectedSyllabeBackground;
			objects.put( syllabe3.id, syllabe3 );
		}

	}

	/**
	 * Removes all the syllabes available that are not placed in a box.
	 */
	private void cleanSyllabes()
	{
		ArrayList<String> objectsToRemove = new ArrayList<String>();

		for( ObjectDataBean o : objects.values() )
			if( o instanceof SyllabeDataBean && o.activity != ObjectDataBean.ACTIVITY_IN_THE_BOX )
				objectsToRemove.add( o.id );

		for( String id : objectsToRemove )
			synchronized( objects )
			{
				objects.remove( id );
			}
	}

	/**
	 * Two boxes, centred. The gap is a quarter box width when the space left over is more than one
	 * box width, and otherwise a third of that space. For 800 px and 200 px boxes: 400 px is left
	 * over, so the gap is 50 px and the boxes sit at x 175 and 425.
	 */
	private void add2TargetBoxes()
	{
		Bitmap boxImage = BitmapFactory.decodeResource( context.getResources(), R.drawable.box_na_sylaby_100 );
		boxImage = GenericHelper.getRescaled( boxImage );

		int deltaWidth = screenWidth - boxImage.getWidth() * 2;
		int boxDeltaX;
		if( deltaWidth > boxImage.getWidth() )
			boxDeltaX = boxImage.getWidth() / 4;
		else
			boxDeltaX = deltaWidth / 3;

		int boxPosX, boxPosY;
		boxPosX = (screenWidth - boxImage.getWidth() * 2 - boxDeltaX) / 2;
		boxPosY = screenHeight / 2 + MainActivity.adViewSize;
		TargetBoxDataBean box1 = new TargetBoxDataBean( "boxNaSylaby1", boxPosX, boxPosY, 0, 0, false, boxImage, null );
		box1.expectedText = GameUniverse.currentWordSyllabes[0];
		synchronized( objects )
		{
			objects.put( box1.id, box1 );
		}

		boxPosX = boxPosX + boxDeltaX + boxImage.getWidth();
		TargetBoxDataBean box2 = new TargetBoxDataBean( "boxNaSylaby2", boxPosX, boxPosY, 0, 0, false, boxImage, null );
		box2.expectedText = GameUniverse.currentWordSyllabes[1];
		// Only the first box starts enabled; the next is turned on when the previous syllable is
		// placed.
		box2.collisionMatters = false;
		synchronized( objects )
		{
			objects.put( box2.id, box2 );
		}
	}

	/**
	 * Three boxes with the same centring rule. The threshold is two box widths and the fallback
	 * gap is a quarter of the space left over. For 480 px and 140 px boxes: 60 px is left over, so
	 * the gap is 15 px and the boxes sit at x 15, 170 and 325.
	 */
	private void add3TargetBoxes()
	{
		Bitmap boxImage = BitmapFactory.decodeResource( context.getResources(), R.drawable.box_na_sylaby_100 );
		boxImage = GenericHelper.getRescaled( boxImage );

		int deltaWidth = screenWidth - boxImage.getWidth() * 3;
		int boxDeltaX;
		if( deltaWidth > boxImage.getWidth() * 2 )
			boxDeltaX = boxImage.getWidth() / 4;
		else
			boxDeltaX = deltaWidth / 4;

		int boxPosX, boxPosY;
		boxPosX = (screenWidth - boxImage.getWidth() * 3 - boxDeltaX * 2) / 2;
		boxPosY = screenHeight / 2 + MainActivity.adViewSize;
		TargetBoxDataBean box1 = new TargetBoxDataBean( "boxNaSylaby1", boxPosX, boxPosY, 0, 0, false, boxImage, null );
		box1.expectedText = GameUniverse.currentWordSyllabes[0];
		synchronized( objects )
		{
			objects.put( box1.id, box1 );
		}

		boxPosX = boxPosX + boxImage.getWidth() + boxDeltaX;
		TargetBoxDataBean box2 = new TargetBoxDataBean( "boxNaSylaby2", boxPosX, boxPosY, 0, 0, false, boxImage, null );
		box2.expectedText = GameUniverse.currentWordSyllabes[1];
		box2.collisionMatters = false;
		synchronized( objects )
		{
			objects.put( box2.id, box2 );
		}

		boxPosX = boxPosX + boxImage.getWidth() + boxDeltaX;
		TargetBoxDataBean box3 = new TargetBoxDataBean( "boxNaSylaby3", boxPosX, boxPosY, 0, 0, false, boxImage, null );
		box3.expectedText = GameUniverse.currentWordSyllabes[2];
		box3.collisionMatters = false;
		synchronized( objects )
		{
			objects.put( box3.id, box3 );
		}
	}

	/**
	 * Four boxes. The threshold is 2.5 box widths and the fallback gap is a fifth of the space
	 * left over; the three gaps are centred together with the boxes.
	 */
	private void add4TargetBoxes()
	{
		Bitmap boxImage = BitmapFactory.decodeResource( context.getResources(), R.drawable.box_na_sylaby_100 );
		boxImage = GenericHelper.getRescaled( boxImage );

		int deltaWidth = screenWidth - boxImage.getWidth() * 4;
		int boxDeltaX;
		if( deltaWidth > boxImage.getWidth() * 2.5 )
			boxDeltaX = boxImage.getWidth() / 4;
		else
			boxDeltaX = deltaWidth / 5;

		int boxPosX, boxPosY;
		boxPosX = (screenWidth - boxImage.getWidth() * 4 - boxDeltaX * 3) / 2;
		boxPosY = screenHeight / 2 + MainActivity.adViewSize;
		TargetBoxDataBean box1 = new TargetBoxDataBean( "boxNaSylaby1", boxPosX, boxPosY, 0, 0, false, boxImage, null );
		box1.expectedText = GameUniverse.currentWordSyllabes[0];
		synchronized( objects )
		{
			objects.put( box1.id, box1 );
		}

		boxPosX = boxPosX + boxImage.getWidth() + boxDeltaX;
		TargetBoxDataBean box2 = new TargetBoxDataBean( "boxNaSylaby2", boxPosX, boxPosY, 0, 0, false, boxImage, null );
		box2.expectedText = GameUniverse.currentWordSyllabes[1];
		box2.collisionMatters = false;
		synchronized( objects )
		{
			objects.put( box2.id, box2 );
		}

		boxPosX = boxPosX + boxImage.getWidth() + boxDeltaX;
		TargetBoxDataBean box3 = new TargetBoxDataBean( "boxNaSylaby3", boxPosX, boxPosY, 0, 0, false, boxImage, null );
		box3.expectedText = GameUniverse.currentWordSyllabes[2];
		box3.collisionMatters = false;
		synchronized( objects )
		{
			objects.put( box3.id, box3 );
		}

		boxPosX = boxPosX + boxImage.getWidth() + boxDeltaX;
		TargetBoxDataBean box4 = new TargetBoxDataBean( "boxNaSylaby4", boxPosX, boxPosY, 0, 0, false, boxImage, null );
		box4.expectedText = GameUniverse.currentWordSyllabes[3];
		box4.collisionMatters = false;
		synchronized( objects )
		{
			objects.put( box4.id, box4 );
		}
	}

	/**
	 * Only starts the success animation and blocks the game. The word actually changes after the
	 * animation ends and the player taps.
	 */
	private void moveToNextWord()
	{
		Log.d( TAG, "moveToNextWord" );

		AnimationDataBean animationToBeDisplayed = new AnimationDataBean();
		animationToBeDisplayed.animationType = AnimationDataBean.ANIM_WORD_SUCCESS;
		animationToBeDisplayed.clickToFinish = false;
		animationToBeDisplayed.frames = AnimationCache.failSuccessAnimation;
		animationToBeDisplayed.frameInTick = 1 / (46.875f / animationToBeDisplayed.frames.length);
		currentFullScreenAnimation = animationToBeDisplayed;

		GameUniverse.state = GameUniverse.STATE_UI_BLOCKED;
	}

	/**
	 * Loads the next word and its shuffled syllables and opens one more padlock. When all padlocks
	 * are open, it unlocks a level and resets the padlocks, prepares the cage animation for the
	 * newly unlocked level's animal, and switches to that screen. The board is rebuilt in either
	 * case.
	 */
	private void resetUIForTheNextWord()
	{
		Log.d( TAG, "resetUIForTheNextWord" );

		GameUniverse.setCurrentWord( GameMechanism.getNextWord( GameUniverse.currentWord ) );
		GameUniverse.currentSyllabe = 0;
		GameUniverse.randomizedSyllabes = GameMechanism.randomizeSyllabes( 3,
				GameUniverse.currentWordSyllabesList,
				GameUniverse.currentSyllabe );
		GameUniverse.padlocksOpened++;

		if( GameUniverse.padlocksOpened == GameUniverse.PADLOCKS_TO_FINISH )
		{
			GameUniverse.levelsUnlocked++;
			GameUniverse.padlocksOpened = 0;

			CanvasView.levelsProgressScreen.init();

			CanvasView.animationScreen.animationType = FullScreenAnimationScreen.ANIMATION_CAGE_OPENED;
			// The levels count has just been incremented, so the newly unlocked level is
			// levelsUnlocked - 1.
			int animalID = context.getResources().getIdentifier(
					"hidden_opened_" + GameMechanism.getAnimal( GameUniverse.levelsUnlocked - 1 ),
					"drawable",
					context.getPackageName() );
			CanvasView.animationScreen.additionalBitmapId = animalID;

			CanvasView.animationScreen.init();

			CanvasView.currentGameScreen = CanvasView.animationScreen;

			SoundCache.playSound( GameMechanism.SOUND_CAGE_OPEN );
		}
		else
		{
			SoundCache.playText( GameUniverse.currentWord.replace( "-", "" ) );
		}

		resetWorld();
	}

	/**
	 * Called from draw once an animation has run past its last frame. It unblocks the game, then
	 * either waits for a tap after a solved word or closes a padlock after a wrong syllable and
	 * redraws the padlock row.
	 */
	public void handleAnimationCallback()
	{
		GameUniverse.state = GameUniverse.STATE_NORMAL;

		switch( currentFullScreenAnimation.animationType )
		{
			case AnimationDataBean.ANIM_WORD_SUCCESS:
				waitingForUserClickBeforeMovingForward = true;
				break;

			case AnimationDataBean.ANIM_INCORRECT_SYLLABE:
				GameUniverse.padlocksOpened--;

				cleanPadlocks();
				addPadlocks();
				break;
		}

		currentFullScreenAnimation = null;
	}

	/**
	 * Empties the map, or creates it if none exists yet, and rebuilds every object for the
	 * now-current word. Depth comes from the sort in draw, not from the order objects are added.
	 */
	private void resetWorld()
	{
		if( objects == null )
			objects = new ConcurrentHashMap<String, ObjectDataBean>();
		else
			synchronized( objects )
			{
				objects.clear();
			}

		synchronized( objects )
		{
			switch( GameUniverse.currentWordSyllabes.length )
			{
				case 2:
					add2TargetBoxes();
					break;
				case 3:
					add3TargetBoxes();
					break;
				case 4:
					add4TargetBoxes();
					break;
			}

			resetWordObject();
			addSyllabesAvailable();
			addPadlocks();
			addSettings();
		}
	}
}
