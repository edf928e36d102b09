package com.ixneria.engine.alpha;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Static cache of word sounds: SoundPool ids and lengths in ms. init() must run before loading,
 * because it sets context and the maps.
 */
public class SoundCache {
	
	private static final String TAG = "SoundCache";
	private static Map<String, Integer> soundIds; 
	private static Map<String, Integer> duration;
	public static SoundPool soundPool;
	private static Context context;
	private static final Integer INTEGER_ZERO = 0;
	private static final Integer DOESNT_EXIST = -1;
	private static int soundStream = 0;
	public static boolean soundOn = true;
	private static List<String> soundsSequence;
	public static Handler handler;
	public static int MAX_PLAY_RETRIES = 10; // maximum retries for playing sound
	private static boolean textToSpeechReady = false;
	
	public static TextToSpeech textToSpeech;
	
	public static void init(Context context) {
		SoundCache.context = context;
		handler = new Handler(context.getMainLooper());
		refresh();
		initializeTextToSpeechEngine(context);
	}
	
	public static void release() {
		if (soundPool != null) {
			soundPool.release();
		}
		if (textToSpeech != null) {
			textToSpeech.shutdown();
		}
	}
	
	private static void initializeTextToSpeechEngine(Context context) {
    	textToSpeech = new TextToSpeech(context, 
	        new TextToSpeech.OnInitListener() {
				@Override
				public void onInit(int status) {
					if(textToSpeech != null) {
			        	textToSpeech.setLanguage(Locale.ENGLISH);    
			        	textToSpeechReady = true;
			        }	
				}
	    });
	}
	
	public static void refresh() {
		
		if (soundPool != null)
			soundPool.release();
		
		// At most 4 streams play at once, on the music stream.
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		
		soundIds = new HashMap<String, Integer>();
		duration = new HashMap<String, Integer>();
	}
	
	public static void loadSound(String fileName, String word) {
		if (soundPool == null) {
			refresh();
		}
		if (duration.get(word) == null && !"".equals(fileName)) { // word wasn't added yet - add it
			int soundId = context.getResources().getIdentifier(fileName, "raw", context.getPackageName());
			Log.d(TAG, "For file:"+fileName+" Sound Resource ID:"+soundId);
			if (soundId != 0)  {
				// SoundPool.load() returns the id at once and loads in the background, so an
				// immediate play may be silent.
				soundIds.put(word, soundPool.load(context, soundId, 1));
				duration.put(word, getSoundDuration(context, soundId));
			} else {
				soundIds.put(word, DOESNT_EXIST); // make sure it doesn't try to add this sound again
			}
		}	
	}
	
	public static void loadSound(String word) {
		// Resource name is "sound_" plus the sanitized word.
		loadSound("sound_"+GenericHelper.sanitizeWord(word), word);
	}
	
	public static void playText(String text) {
		// Before onInit or while speaking, the text is skipped rather than queued.
		if (textToSpeechReady && !textToSpeech.isSpeaking()) {
			textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);
		}
	}
	
	public static void playSound(String word, int retries) {
		if (soundOn) {
			Log.d(TAG, "Trying to play:"+word);
			if (!"".equals(word)) {
				// Recursion is capped: after MAX_PLAY_RETRIES (10) attempts the word is dropped
				// without sound.
				if (soundIds.get(word) == null || soundIds.get(word) == INTEGER_ZERO || soundIds.get(word) == DOESNT_EXIST) { // sound not loaded
					if (soundIds.get(word) == DOESNT_EXIST) {
						Log.w(TAG, "Sound file for word "+word+" doesnt exist");
					} else {
						loadSound(word);
						if (retries < MAX_PLAY_RETRIES)
							playSound(word, retries+1);
					} 
				} else {
					// Stops the previous word so only one plays at a time.
					if (soundStream != 0) {
						soundPool.stop(soundStream);
					}
					int soundId = soundIds.get(word);
					soundStream = soundPool.play(soundId, 1, 1, 1, 0, 1f);
					Log.d(TAG, "Played:"+word);
				} 
			} 
		} else {
			Log.d(TAG, "Sound is off");
		}
	}
	
	public static void playSound(String word) {
		playSound(word, 0);
	}
	
	public static void playSounds(List<String> sounds) {
		// The list must hold at least one entry and be mutable: entries are removed from the
		// caller's list as they play.
		String sound = sounds.get(0);
		playSound(sound);
		if (sounds.size() > 1) {
			//wait for the duration of current sound and then call this same method recursively with the next sound
			soundsSequence = sounds;
			soundsSequence.remove(0);
			// The next sound starts after the current one's duration, e.g. 800 ms then 600 ms
			// means the second starts at 800 ms. A sound that has no duration (missing, or not
			// loaded while sound is off) takes no time.
			handler.postDelayed(new Runnable() {
	            @Override
	            public void run() {
		            	playSounds(soundsSequence);
	            	}
	            }, duration.get(sound) != null ? duration.get(sound) : 0);
		} 
	}
	
	// returns the sound length in MS
	private static int getSoundDuration(Context cx, int id) {
		 MediaPlayer mp = MediaPlayer.create(cx, id);
		 while (mp == null) // retry until the player is created
			 mp = MediaPlayer.create(cx, id);
		 int duration = mp.getDuration();
		 mp.reset();
		 mp.release();
		 return duration;
	}
	
	public static long getTotalDuration(List<String> soundList) {
		long totalDuration = 0;
		for (int a = 0; a < soundList.size(); a++) {
			if (duration.get(soundList.get(a)) != null) {
				totalDuration += duration.get(soundList.get(a));
			} else {
				loadSound(soundList.get(a));
				if (duration.get(soundList.get(a)) != null) // a missing sound adds nothing
					totalDuration += duration.get(soundList.get(a));
			}
		}
		return totalDuration;
	}
	
	public static void cancelCurrentSoundQueue() {
		// A null token removes every pending callback and message on handler, not only queued
		// sounds.
		handler.removeCallbacksAndMessages(null);
	}
	
	public static boolean isLoaded(String word) {	
		if (soundIds.get(word) != null && soundIds.get(word) != INTEGER_ZERO && soundIds.get(word) != DOESNT_EXIST) {
			return true;
		} else {
			return false;
		}
	}
	
}
