package org.anddev.andengine.opengl.texture.region;

/**
 * Stand-in for the AndEngine engine: a part of a texture holding one image. Nothing is drawn,
 * so it keeps only the image's size.
 */
public class TextureRegion {
	private final int mWidth;
	private final int mHeight;

	public TextureRegion(final int pWidth, final int pHeight) {
		this.mWidth = pWidth;
		this.mHeight = pHeight;
	}

	public int getWidth() { return this.mWidth; }
	public int getHeight() { return this.mHeight; }
}
