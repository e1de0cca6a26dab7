package org.anddev.andengine.engine.camera;

/**
 * Stand-in for the AndEngine engine: the part of the game's world that the screen shows.
 */
public class Camera {
	private final float mX;
	private final float mY;
	private final float mWidth;
	private final float mHeight;

	public Camera(final float pX, final float pY, final float pWidth, final float pHeight) {
		this.mX = pX;
		this.mY = pY;
		this.mWidth = pWidth;
		this.mHeight = pHeight;
	}

	public float getWidth() { return this.mWidth; }
	public float getHeight() { return this.mHeight; }

	/** Maps a point of a view of the given size to camera coordinates. */
	public float[] toCamera(final float pViewX, final float pViewY, final int pViewWidth, final int pViewHeight) {
		return new float[] {
			this.mX + (pViewWidth > 0 ? pViewX * this.mWidth / pViewWidth : pViewX),
			this.mY + (pViewHeight > 0 ? pViewY * this.mHeight / pViewHeight : pViewY) };
	}
}
