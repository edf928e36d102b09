package com.ixneria.learnsyllables.en;

import android.content.Context;
import android.media.SoundPool;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;

/**
 * Robolectric's SoundPool, made safe to load from two threads at once, as a device's is:
 * MainActivity loads sounds on its loader thread and on the UI thread together, and Robolectric's
 * own record of the loaded sounds can lose one of them.
 */
@Implements(SoundPool.class)
public class ThreadSafeShadowSoundPool extends ShadowSoundPool {
	@Implementation
	@Override
	protected synchronized int load(Context context, int resId, int priority) {
		return super.load(context, resId, priority);
	}
}
