package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;

/**
 * Stand-in for the AndEngine engine: a modifier that runs for a fixed time and applies the share
 * of its change that is done at each update.
 */
public abstract class EntityModifier implements IEntityModifier {
	private final float mDuration;
	private final IEntityModifierListener mListener;
	private float mSecondsElapsed;
	private boolean mStarted;
	private boolean mFinished;

	protected EntityModifier(final float pDuration, final IEntityModifierListener pListener) {
		this.mDuration = pDuration;
		this.mListener = pListener;
	}

	public boolean isFinished() {
		return this.mFinished;
	}

	public float onUpdate(final float pSecondsElapsed, final IEntity pEntity) {
		if (this.mFinished) return 0;
		if (!this.mStarted) {
			this.mStarted = true;
			this.onStarted(pEntity);
			if (this.mListener != null) this.mListener.onModifierStarted(this, pEntity);
		}
		final float left = this.mDuration - this.mSecondsElapsed;
		final float used = Math.min(pSecondsElapsed, left);
		this.mSecondsElapsed = used >= left ? this.mDuration : this.mSecondsElapsed + used;
		this.onApply(pEntity, this.mDuration <= 0 ? 1 : this.mSecondsElapsed / this.mDuration);
		if (this.mSecondsElapsed >= this.mDuration) {
			this.mFinished = true;
			if (this.mListener != null) this.mListener.onModifierFinished(this, pEntity);
		}
		return used;
	}

	protected void onStarted(final IEntity pEntity) {
	}

	/** pPercentage runs from above 0 to 1. */
	protected abstract void onApply(IEntity pEntity, float pPercentage);
}
