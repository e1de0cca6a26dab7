package org.anddev.andengine.opengl.texture;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

/**
 * Stand-in for the AndEngine engine: keeps the textures that are loaded.
 */
public class TextureManager {
	private final List<BitmapTextureAtlas> mTextures = new CopyOnWriteArrayList<BitmapTextureAtlas>();

	public void loadTexture(final BitmapTextureAtlas pTexture) {
		// Unlike AndEngine, adds a texture again instead of skipping one it already holds.
		this.mTextures.add(pTexture);
	}

	public void loadTextures(final BitmapTextureAtlas... pTextures) {
		for (final BitmapTextureAtlas texture : pTextures) this.loadTexture(texture);
	}
}
