/*
 * Tests whether the boxes of two objects overlap, using posX, posY, sizeX and sizeY truncated to
 * int. The second form first shrinks each box around its centre.
 */
package com.ixneria.engine.alpha;

import android.graphics.Rect;

public class PhysicsHelper {
	private static final String TAG = "PhysicsHelper";
	public static final float COLLISION_RECT_STANDARD = 0.9f;
	public static final float COLLISION_RECT_OVERLAP = 0.8f;
	
	
	/**
	 * Rect.intersect needs strictly overlapping ranges, so boxes that only share an edge return
	 * false.
	 */
	public static boolean overlap(ObjectDataBean obj1, ObjectDataBean obj2) {
		Rect obj1Rect = new Rect((int)obj1.posX, (int)obj1.posY, (int) (obj1.posX + obj1.sizeX), (int) (obj1.posY + obj1.sizeY));
		Rect obj2Rect = new Rect((int)obj2.posX, (int)obj2.posY, (int) (obj2.posX + obj2.sizeX), (int) (obj2.posY + obj2.sizeY));
		return obj1Rect.intersect(obj2Rect); 
	}
	
	/**
	 * collisionRectangle is the kept fraction of width and height, centred on the object. With
	 * 0.8, posX 100 and sizeX 50, the box runs from 100 + 5 = 105 to 100 + 40 + 5 = 145. Values
	 * above 1 enlarge the box.
	 */
	public static boolean overlap(ObjectDataBean obj1, ObjectDataBean obj2, float collisionRectangle) {
		Rect obj1Rect = new Rect((int)(obj1.posX + (obj1.sizeX * (1 - collisionRectangle) / 2)), 
								 (int)(obj1.posY + (obj1.sizeY * (1 - collisionRectangle) / 2)), 
								 (int)(obj1.posX + (obj1.sizeX * collisionRectangle) + (obj1.sizeX * (1 - collisionRectangle) / 2)), 
								 (int)(obj1.posY + (obj1.sizeY * collisionRectangle) + (obj1.sizeY * (1 - collisionRectangle) / 2)));
		Rect obj2Rect = new Rect((int)(obj2.posX + (obj2.sizeX * (1 - collisionRectangle) / 2)), 
								 (int)(obj2.posY + (obj2.sizeY * (1 - collisionRectangle) / 2)), 
								 (int)(obj2.posX + (obj2.sizeX * collisionRectangle) + (obj2.sizeX * (1 - collisionRectangle) / 2)), 
								 (int)(obj2.posY + (obj2.sizeY * collisionRectangle) + (obj2.sizeY * (1 - collisionRectangle) / 2)));
		return obj1Rect.intersect(obj2Rect); 
	}
}
