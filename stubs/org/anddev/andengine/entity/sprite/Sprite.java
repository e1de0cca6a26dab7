package org.anddev.andengine.entity.sprite;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

/**
 * Stand-in for the AndEngine engine: a picture from a texture region, as large as the region.
 * Nothing is drawn.
 */
public class Sprite extends Entity {
	private final TextureRegion mTextureRegion;

	public Sprite(final float pX, final float pY, final TextureRegion pTextureRegion) {
		super(pX, pY);
		this.mTextureRegion = pTextureRegion;
		this.setSize(pTextureRegion.getWidth(), pTextureRegion.getHeight());
	}

	public TextureRegion getTextureRegion() {
		return this.mTextureRegion;
	}
}
