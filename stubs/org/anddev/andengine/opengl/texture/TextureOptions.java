package org.anddev.andengine.opengl.texture;

/**
 * Stand-in for the AndEngine engine: how a texture is filtered. Nothing is drawn.
 */
public class TextureOptions {
	public static final TextureOptions BILINEAR = new TextureOptions();
	public static final TextureOptions BILINEAR_PREMULTIPLYALPHA = new TextureOptions();

	private TextureOptions() {
	}
}
