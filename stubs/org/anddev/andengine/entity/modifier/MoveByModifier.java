package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;

/**
 * Stand-in for the AndEngine engine: moves an entity by a distance from wherever it is.
 */
public class MoveByModifier extends EntityModifier {
	private final float mX;
	private final float mY;
	private float mPercentageDone;

	public MoveByModifier(final float pDuration, final float pX, final float pY) {
		super(pDuration, null);
		this.mX = pX;
		this.mY = pY;
	}

	@Override
	protected void onApply(final IEntity pEntity, final float pPercentage) {
		final float step = pPercentage - this.mPercentageDone;
		this.mPercentageDone = pPercentage;
		pEntity.setPosition(pEntity.getX() + this.mX * step, pEntity.getY() + this.mY * step);
	}
}
