/*
 * A movable game object that acts as a drop target for text. It carries the expected text, an
 * occupied flag and an animation frame counter. Both constructors forward to ObjectDataBean and
 * then put the object on the Z_TARGET_BOXES layer.
 */
package com.ixneria.engine.alpha;

import android.graphics.Bitmap;

public class TargetBoxDataBean extends ObjectDataBean{
	public String expectedText;
	public boolean occupied = false;
	public float currentFrame = 0f;
	/**
	 * Each instance starts with the shared 0.1f step but keeps its own copy, so one box's step can
	 * change without affecting others.
	 */
	public float currentFrameChange = CURRENT_FRAME_CHANGE;
	public static final float CURRENT_FRAME_CHANGE = 0.1f;


	public TargetBoxDataBean(String id, float posX, float posY,
			float velocityX, float velocityY, boolean moveable,
			Bitmap imageStandard, Bitmap imageHighlighted) {
		super(id, posX, posY, velocityX, velocityY, moveable, imageStandard, imageHighlighted);
		// Set after super returns, so it replaces any depth the parent constructor assigned.
		initialPosZ = Z_TARGET_BOXES;
	}

	public TargetBoxDataBean(String id, float posX, float posY,
			float velocityX, float velocityY, boolean moveable,
			Bitmap imageStandard, Bitmap imageHighlighted,
			boolean collisionMatters) {
		super(id, posX, posY, velocityX, velocityY, moveable, imageStandard,
				imageHighlighted, collisionMatters);
		initialPosZ = Z_TARGET_BOXES;
	}
}
