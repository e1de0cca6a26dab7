package org.anddev.andengine.entity.sprite;

import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * Stand-in for the AndEngine engine: a sprite that shows one tile of a tiled region at a time,
 * and once animated steps through its tiles in a loop.
 */
public class AnimatedSprite extends Sprite {
	private final int mTileCount;
	private long mFrameDurationMilliseconds;
	private float mAnimationSeconds;
	private int mCurrentTileIndex;

	public AnimatedSprite(final float pX, final float pY, final TiledTextureRegion pTiledTextureRegion) {
		super(pX, pY, pTiledTextureRegion);
		this.mTileCount = pTiledTextureRegion.getTileCount();
	}

	/** Shows each tile for pFrameDurationEach milliseconds, then the next, looping. */
	public void animate(final long pFrameDurationEach) {
		this.mFrameDurationMilliseconds = pFrameDurationEach;
		this.mAnimationSeconds = 0;
	}

	public int getCurrentTileIndex() {
		return this.mCurrentTileIndex;
	}

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		if (this.mFrameDurationMilliseconds > 0) {
			this.mAnimationSeconds += pSecondsElapsed;
			this.mCurrentTileIndex = (int) (this.mAnimationSeconds * 1000 / this.mFrameDurationMilliseconds) % this.mTileCount;
		}
		super.onUpdate(pSecondsElapsed);
	}
}
