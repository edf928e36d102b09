package com.ixneria.engine.alpha;

import android.graphics.Bitmap;

/**
 * Bean with info's about animation on main play screen.
 *
 */
public class AnimationDataBean {
	/**
	 * Values for animationType. Both frame fields are floats, so a frameInTick of 0.25 takes four
	 * ticks to move currentFrame by one whole frame.
	 */
	public static final int ANIM_WORD_SUCCESS=0;
	public static final int ANIM_INCORRECT_SYLLABE=1;

	/**
	 * Type of animation.
	 */
	public int animationType;
	/**
	 * Frames that will be used in animation.
	 */
	public Bitmap[] frames;
	
	/**
	 * Current frame index.
	 */
	public float currentFrame=0;
	/**
	 * Frames changed in a tick.
	 */
	public float frameInTick;
	
	/**
	 * <code>true</code> if screen click should finish. If movieclick allows e.g. sequences of frames
	 * that repeat, it should be switched to <code>true</code>, so after full animation it will finish
	 * upon touch click, not at every tick though phase of full animation.
	 */
	public boolean clickToFinish=false;
	
}
