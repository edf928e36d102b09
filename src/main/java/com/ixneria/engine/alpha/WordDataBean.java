/*
 * A game object for the displayed word. Both constructors pass the fixed ID to ObjectDataBean, so
 * every instance carries the same identifier.
 */
package com.ixneria.engine.alpha;

import android.graphics.Bitmap;

public class WordDataBean extends ObjectDataBean{
	/**
	 * Shared by all instances, so lookups by this id cannot tell two word objects apart.
	 */
	public static final String ID = "WORD_WORD";

	public WordDataBean(float posX, float posY, float velocityX,
			float velocityY, boolean moveable, Bitmap imageStandard,
			Bitmap imageHighlighted) {
		super(ID, posX, posY, velocityX, velocityY, moveable, imageStandard, imageHighlighted);
	}

	public WordDataBean(float posX, float posY, float velocityX,
			float velocityY, boolean moveable, Bitmap imageStandard,
			Bitmap imageHighlighted, boolean collisionMatters) {
		super(ID, posX, posY, velocityX, velocityY, moveable, imageStandard,
				imageHighlighted, collisionMatters);
	}
}
