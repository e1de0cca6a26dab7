package org.helllabs.android.xmp;

import java.io.File;

/**
 * Stand-in for the native module player, an audio device that is not here: it plays an existing
 * module file silently until it is stopped.
 */
public class ModPlayer {
	private static final ModPlayer INSTANCE = new ModPlayer();

	private volatile long mStartNanos = -1;

	private ModPlayer() {
	}

	public static ModPlayer getInstance() {
		return INSTANCE;
	}

	public void play(final String pPath) {
		this.mStartNanos = new File(pPath).isFile() ? System.nanoTime() : -1;
	}

	public void stop() {
		this.mStartNanos = -1;
	}

	/** Milliseconds since play, -1 when stopped. */
	public int time() {
		final long start = this.mStartNanos;
		return start < 0 ? -1 : (int) ((System.nanoTime() - start) / 1000000);
	}
}
