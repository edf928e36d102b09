package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Crashlytics crash reporter, which can't be had here: it sends nothing and
 * writes what it is given to the device log.
 */
public class Crashlytics {
	private static final String TAG = "Crashlytics";

	public static void start(Context context) {
		Log.i(TAG, "started for " + context.getPackageName());
	}

	public static void logException(Throwable throwable) {
		Log.e(TAG, "exception", throwable);
	}

	public static void log(String message) {
		Log.i(TAG, message);
	}
}
