package org.anddev.andengine.opengl.texture.region;

/**
 * Stand-in for the AndEngine engine: an image cut into equal tiles; its size is one tile's.
 */
public class TiledTextureRegion extends TextureRegion {
	private final int mTileCount;

	public TiledTextureRegion(final int pTileWidth, final int pTileHeight, final int pTileCount) {
		super(pTileWidth, pTileHeight);
		this.mTileCount = pTileCount;
	}

	public int getTileCount() { return this.mTileCount; }
}
