/*
 * Mutable record of one on-screen object, whose public fields callers read and write directly. The
 * level progress screen builds these with the nine-argument constructor, sets posZ afterwards and
 * draws imageStandard at posX, posY. PhysicsHelper reads position and size to test overlap. sizeX
 * and sizeY are copied once from the standard image at construction, so assigning a new
 * imageStandard later leaves them unchanged unless set by hand.
 */
package com.ixneria.engine.alpha;

import android.graphics.Bitmap;
import android.graphics.PointF;

public class ObjectDataBean {
	//Size/position/velocity
	public String id;
	public float posX;	
	public float posY;
	//Relative position between Z planes
	public float posZ;
	public int sizeX;
	public int sizeY;
	public PointF goingTo;
	public float velocityX;
	public float velocityY;
	/**
	 * The final field holds the construction position; move() changes only posX and posY, never
	 * this point.
	 */
	public final PointF initialPos;
	public float initialPosZ;
	public boolean highlighted;
	public int activity = ACTIVITY_NONE;	
	public long droppedOn = -1;
	
	//Graphics
	public Bitmap imageStandard;
	public Bitmap imageHighlighted;
	public Bitmap imageSelected;
	
	//Behaviour
	public boolean moveable;
	public boolean collisionMatters;
	public boolean touchMatters;
	public ObjectDataBean collisionWith;
	public TargetBoxDataBean targetBox;
	/**
	 * Several depth levels share a value: hidden, target boxes and third plane are all 100, and
	 * cages, second plane and syllables are all 150.
	 */
	public static final int Z_BACKGROUND = 0;
	public static final int Z_HIDDEN = 100;
	public static final int Z_TARGET_BOXES = 100;
	public static final int Z_THIRD_PLANE = 100;
	public static final int Z_CAGES = 150;
	public static final int Z_SECOND_PLANE = 150;
	public static final int Z_SYLLABES = 150;
	public static final int Z_FIRST_PLANE = 200;
	public static final int Z_SELECTED = 200;
	public static final int Z_SYLLABES_DROPPED_CORRECT = 120;
	public static final int Z_SYLLABES_RESET = 175;
	public static final int Z_UI = 1000;
	public static final float SELECTION_SCALE_UP = 1.05f;
	public static final int ACTIVITY_NONE = 0;
	public static final int ACTIVITY_RESET_POS = 1;
	public static final int ACTIVITY_DROPPED_WRONG = 2;
	public static final int ACTIVITY_DROPPED_CORRECT = 3;
	public static final int ACTIVITY_IN_THE_BOX = 4;
	
	
	
	/**
	 * nImageStandard must not be null, because the size is read from it. This form always sets
	 * collisionMatters to true. posZ starts at 0, which equals Z_BACKGROUND.
	 */
	public ObjectDataBean(String nId, float nPosX, float nPosY, float nVelocityX, float nVelocityY, boolean nMoveable, Bitmap nImageStandard, Bitmap nImageHighlighted) {
		this.id = nId;
		this.posX = nPosX;
		this.posY = nPosY;
		this.initialPos = new PointF(nPosX, nPosY);
		this.velocityX = nVelocityX;
		this.velocityY = nVelocityY;
		this.imageStandard = nImageStandard;
		this.sizeX = nImageStandard.getWidth();
		this.sizeY = nImageStandard.getHeight();
		this.moveable = nMoveable;
		this.imageHighlighted = nImageHighlighted;
		this.collisionMatters = true;
		this.touchMatters = true;
	}
	
	/**
	 * Same as the other constructor, except that the caller chooses collisionMatters; the level
	 * progress screen passes false.
	 */
	public ObjectDataBean(String nId, float nPosX, float nPosY, float nVelocityX, float nVelocityY, boolean nMoveable, Bitmap nImageStandard, Bitmap nImageHighlighted, boolean nCollisionMatters) {
		this.id = nId;
		this.posX = nPosX;
		this.posY = nPosY;
		this.initialPos = new PointF(nPosX, nPosY);
		this.velocityX = nVelocityX;
		this.velocityY = nVelocityY;
		this.imageStandard = nImageStandard;
		this.sizeX = nImageStandard.getWidth();
		this.sizeY = nImageStandard.getHeight();
		this.moveable = nMoveable;
		this.imageHighlighted = nImageHighlighted;
		this.collisionMatters = nCollisionMatters;
		this.touchMatters = true;
	}

	/**
	 * Dimensions are truncated after scaling: a 200x99 image gives 210x103, since 99 * 1.05 =
	 * 103.95.
	 */
	public void enableSelectedImage() {
		this.imageSelected = Bitmap.createScaledBitmap(imageStandard, (int)(imageStandard.getWidth() * SELECTION_SCALE_UP), (int)(imageStandard.getHeight() * SELECTION_SCALE_UP), false);	
	}
	
	/**
	 * Moves one step per call with no bounds or clamping; posX 10 with velocityX 2.5 becomes 12.5.
	 */
	public void move() {
		posX = posX + velocityX;
		posY = posY + velocityY;
	}
	
	@Override
	public String toString() {
		return "{ id:" + id + ", posX:" + posX + ", posY:" + posY + ", sizeX:" + sizeX + ", sizeY:" + sizeY + ", posZ:" + posZ + ", velocityX:" + velocityX + ", velocityY:" + velocityY + ", imageStandard:" + imageStandard + ", imageHighlighted:" + imageHighlighted + ", collisionMatters:" + collisionMatters + ", touchMatters:" + touchMatters + ", collisionWith:" + collisionWith + " }";  
	}
	
}
