/*
 * Drives the game's scene from one daemon thread that sleeps 16 ms between ticks, so timed game
 * behaviour advances in wall-clock time.
 */
package org.anddev.andengine.engine;

import android.view.MotionEvent;
import android.view.View;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.anddev.andengine.audio.sound.SoundManager;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.FontManager;
import org.anddev.andengine.opengl.texture.TextureManager;

/**
 * Stand-in for the AndEngine engine: its update thread ticks about 60 times a second with the
 * real time elapsed; each tick runs what was queued with runOnUpdateThread, then updates the
 * scene tree. Touches are mapped to camera coordinates and handed to the scene. Ticks and
 * touches never overlap. Nothing is drawn.
 */
public class Engine {
	private static final long TICK_MILLISECONDS = 16;

	private final EngineOptions mEngineOptions;
	private final TextureManager mTextureManager = new TextureManager();
	private final FontManager mFontManager = new FontManager();
	private final SoundManager mSoundManager;
	private final Queue<Runnable> mUpdateThreadRunnables = new ConcurrentLinkedQueue<Runnable>();
	private volatile Scene mScene;
	private volatile Thread mUpdateThread;

	public Engine(final EngineOptions pEngineOptions) {
		this.mEngineOptions = pEngineOptions;
		this.mSoundManager = pEngineOptions.needsSound() ? new SoundManager() : null;
	}

	public EngineOptions getEngineOptions() { return this.mEngineOptions; }
	public TextureManager getTextureManager() { return this.mTextureManager; }
	public FontManager getFontManager() { return this.mFontManager; }
	/**
	 * Gives null when the options asked for no sound, whereas AndEngine's Engine throws an
	 * IllegalStateException from this getter.
	 */
	public SoundManager getSoundManager() { return this.mSoundManager; }
	public void setScene(final Scene pScene) { this.mScene = pScene; }

	public void runOnUpdateThread(final Runnable pRunnable) {
		this.mUpdateThreadRunnables.add(pRunnable);
	}

	public synchronized void start() {
		if (this.mUpdateThread != null) return;
		this.mUpdateThread = new Thread("UpdateThread") {
			@Override
			public void run() {
				long last = System.nanoTime();
				while (Engine.this.mUpdateThread == this) {
					try {
						Thread.sleep(TICK_MILLISECONDS);
					} catch (final InterruptedException e) {
						return;
					}
					final long now = System.nanoTime();
					Engine.this.onTickUpdate((now - last) / 1e9f);
					last = now;
				}
			}
		};
		this.mUpdateThread.setDaemon(true);
		this.mUpdateThread.start();
	}

	public synchronized void stop() {
		final Thread thread = this.mUpdateThread;
		this.mUpdateThread = null;
		if (thread != null) thread.interrupt();
	}

	private synchronized void onTickUpdate(final float pSecondsElapsed) {
		for (Runnable runnable; (runnable = this.mUpdateThreadRunnables.poll()) != null; ) runnable.run();
		final Scene scene = this.mScene;
		if (scene != null) scene.onUpdate(pSecondsElapsed);
	}

	public synchronized boolean onTouch(final View pView, final MotionEvent pMotionEvent) {
		final Scene scene = this.mScene;
		if (scene == null) return false;
		final float[] xy = this.mEngineOptions.getCamera().toCamera(pMotionEvent.getX(), pMotionEvent.getY(), pView.getWidth(), pView.getHeight());
		scene.onSceneTouchEvent(new TouchEvent(pMotionEvent.getActionMasked(), xy[0], xy[1]));
		return true;
	}
}
