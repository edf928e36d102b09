/*
 * Contract for each game screen: CanvasView forwards touches to onTouchEvent and calls draw then
 * tick every frame.
 */
package com.ixneria.engine.alpha;

import android.graphics.Canvas;
import android.view.MotionEvent;

 /**
  * General screen interface.
  *
  */
public interface GameScreen {
	 /**
	  * Initialize screen state.
	  */
	 public void init();
	 public boolean onTouchEvent(MotionEvent event);
	 public void draw(Canvas canvas);
	 public void tick();

}
