package org.anddev.andengine.input.touch;

import android.view.MotionEvent;

/**
 * Stand-in for the AndEngine engine: a touch in camera coordinates.
 */
public class TouchEvent {
	private final int mAction;
	private final float mX;
	private final float mY;

	public TouchEvent(final int pAction, final float pX, final float pY) {
		this.mAction = pAction;
		this.mX = pX;
		this.mY = pY;
	}

	public float getX() { return this.mX; }
	public float getY() { return this.mY; }
	/**
	 * AndEngine also has move and cancel checks; this stub lacks them.
	 */
	public boolean isActionDown() { return this.mAction == MotionEvent.ACTION_DOWN; }
	public boolean isActionUp() { return this.mAction == MotionEvent.ACTION_UP; }
}
