package org.anddev.andengine.audio.sound;

import android.media.AudioManager;
import android.media.SoundPool;

/**
 * Stand-in for the AndEngine engine: the Android SoundPool that the game's sounds play through.
 */
public class SoundManager {
	private static final int MAX_SIMULTANEOUS_STREAMS = 5;

	private final SoundPool mSoundPool = new SoundPool(MAX_SIMULTANEOUS_STREAMS, AudioManager.STREAM_MUSIC, 0);

	public SoundPool getSoundPool() {
		return this.mSoundPool;
	}
}
