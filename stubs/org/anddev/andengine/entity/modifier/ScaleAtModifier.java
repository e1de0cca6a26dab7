/*
 * Scales like ScaleModifier, fixing the scale centre once on start.
 */
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;

/**
 * Stand-in for the AndEngine engine: scales an entity around a given centre.
 */
public class ScaleAtModifier extends ScaleModifier {
	private final float mScaleCenterX;
	private final float mScaleCenterY;

	public ScaleAtModifier(final float pDuration, final float pFromScale, final float pToScale, final float pScaleCenterX, final float pScaleCenterY) {
		super(pDuration, pFromScale, pToScale);
		this.mScaleCenterX = pScaleCenterX;
		this.mScaleCenterY = pScaleCenterY;
	}

	@Override
	protected void onStarted(final IEntity pEntity) {
		pEntity.setScaleCenter(this.mScaleCenterX, this.mScaleCenterY);
	}
}
