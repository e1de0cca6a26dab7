package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;

/**
 * Stand-in for the AndEngine engine: runs its modifiers one after another, handing the time that
 * one leaves to the next.
 */
public class SequenceEntityModifier implements IEntityModifier {
	private final IEntityModifierListener mListener;
	private final IEntityModifier[] mModifiers;
	private int mCurrent = -1;

	public SequenceEntityModifier(final IEntityModifier... pModifiers) {
		this(null, pModifiers);
	}

	/**
	 * An empty list is accepted here and finishes on the first update, while AndEngine's
	 * SequenceEntityModifier throws IllegalArgumentException for it.
	 */
	public SequenceEntityModifier(final IEntityModifierListener pListener, final IEntityModifier... pModifiers) {
		this.mListener = pListener;
		this.mModifiers = pModifiers;
	}

	public boolean isFinished() {
		return this.mCurrent >= this.mModifiers.length;
	}

	public float onUpdate(final float pSecondsElapsed, final IEntity pEntity) {
		if (this.isFinished()) return 0;
		if (this.mCurrent < 0) {
			this.mCurrent = 0;
			if (this.mListener != null) this.mListener.onModifierStarted(this, pEntity);
		}
		float left = pSecondsElapsed;
		while (left > 0 && !this.isFinished()) {
			final IEntityModifier modifier = this.mModifiers[this.mCurrent];
			left -= modifier.onUpdate(left, pEntity);
			if (!modifier.isFinished()) break;
			this.mCurrent++;
		}
		if (this.isFinished() && this.mListener != null) this.mListener.onModifierFinished(this, pEntity);
		return pSecondsElapsed - left;
	}
}
