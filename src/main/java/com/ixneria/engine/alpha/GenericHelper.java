/*
 * Static helpers for the engine's screens: object logging, letter folding, grayscale conversion
 * and rescaling. Of these, only getRescaled reads outside state: the screen metrics and rescale
 * factor held on CanvasView.
 */
package com.ixneria.engine.alpha;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.util.Log;

import java.util.Collection;

public class GenericHelper {

	public static void logObjects(String tag, Collection<ObjectDataBean> objects ) {
		for( ObjectDataBean item : objects ) {
			Log.d(tag, item.toString());
		}
	}
	
	/**
	 * Lowercases first, so only the lowercase accented letters need mapping; "ŁĄKA" becomes
	 * "laka".
	 */
	public static String sanitizeWord(String word) {
		return word.toLowerCase().replace("ł", "l").replace("ó", "o").replace("ż", "z").replace("ź", "z").replace("ą", "a").replace("ę", "e").replace("ń", "n").replace("ś", "s").replace("ć", "c");
	}

	/**
	 * A null input gives null; otherwise the source is drawn through a zero-saturation filter onto
	 * a same-size RGB_565 bitmap, which has no alpha channel.
	 */
	public static Bitmap toGrayscale(Bitmap bmpOriginal) {
		Bitmap bmpGrayscale = null;
		if( bmpOriginal != null ) {
			int height = bmpOriginal.getHeight();
			int width = bmpOriginal.getWidth();
			bmpGrayscale = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
			Canvas c = new Canvas(bmpGrayscale);
			Paint paint = new Paint();
			ColorMatrix cm = new ColorMatrix();
			cm.setSaturation(0);
			ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
			paint.setColorFilter(f);
			c.drawBitmap(bmpOriginal, 0, 0, paint);
		}
		return bmpGrayscale;
	}
	
	public static Bitmap getRescaled(Bitmap originalBitmap) {
		// The test reduces to a width above 480 with a density of at most 160: 800 px at density
		// 160 is scaled, while density 240 is returned unchanged.
		if( ( CanvasView.screenWidth > 480 || CanvasView.screenDensity > 160 ) && CanvasView.screenDensity <= 160 ) {
			return Bitmap.createScaledBitmap(originalBitmap, (int)( originalBitmap.getWidth() * CanvasView.startScreen.imageRescaleFactor ), (int)( originalBitmap.getHeight() * CanvasView.startScreen.imageRescaleFactor ), false);
		}
		return originalBitmap;
	}
	
	public static boolean isNetworkAvailable(Context ctx) {
		return true;
	}
}
