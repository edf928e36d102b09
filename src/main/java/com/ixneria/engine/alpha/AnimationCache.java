/*
 * Decodes the drawables used by animations and keeps them in public static Bitmap arrays for other
 * code to read; until buildAnimationArrays runs with a Context, all three arrays stay null. Glow
 * frames are looked up by built name at runtime. The two padlock sequences come from fixed
 * resource IDs and share their first frame.
 */
package com.ixneria.engine.alpha;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.ixneria.learnsyllables.en.R;

/**
 * Cache for animations frames.
 *
 */
public class AnimationCache {
	private static final String TAG="AnimationCache";

	public static final String TARGET_BOX_STANDARD_GLOW_FILE_NAMES="glow_effect";
	public static final int TARGET_BOX_STANDARD_GLOW_MAX_FRAME=9;

	public static Bitmap[] targetBoxGlowImages=null;
	public static Bitmap[] failSuccessAnimation=null;
	public static Bitmap[] successFailAnimation=null;

	/**
	 * Build animation arrays with basis animations.
	 */
	public static void buildAnimationArrays(Context context) {
		// Length is MAX_FRAME+1 = 10 because frame indices are inclusive, 0 through 9.
		targetBoxGlowImages=new Bitmap[TARGET_BOX_STANDARD_GLOW_MAX_FRAME+1];

		int id;
		for (int a=0;a<=TARGET_BOX_STANDARD_GLOW_MAX_FRAME;a++) {
			// Builds names such as glow_effect3 for a=3 and resolves them to a drawable ID in the
			// app's package; getIdentifier returns 0 when no such resource exists.
			id=context.getResources().getIdentifier(AnimationCache.TARGET_BOX_STANDARD_GLOW_FILE_NAMES+a, "drawable", context.getPackageName());
			if (id!=0) {
				targetBoxGlowImages[a]=GenericHelper.getRescaled(BitmapFactory.decodeResource(context.getResources(), id));
			} else {
				// A missing frame is only logged and its slot stays null, so readers of
				// targetBoxGlowImages can meet null entries.
				Log.e(TAG,"Resource ID=0 for filename:"+AnimationCache.TARGET_BOX_STANDARD_GLOW_FILE_NAMES+a);
			}
		}

		failSuccessAnimation=new Bitmap[2];
		failSuccessAnimation[0]=GenericHelper.getRescaled(BitmapFactory.decodeResource(context.getResources(), R.drawable.padlock_full_screen_mid));
		failSuccessAnimation[1]=GenericHelper.getRescaled(BitmapFactory.decodeResource(context.getResources(), R.drawable.padlock_full_screen_opened));
		
		successFailAnimation=new Bitmap[2];
		successFailAnimation[1]=GenericHelper.getRescaled(BitmapFactory.decodeResource(context.getResources(), R.drawable.padlock_full_screen_closed));
		successFailAnimation[0]=failSuccessAnimation[0];

	}
}
