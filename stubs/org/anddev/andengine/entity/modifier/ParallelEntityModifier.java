package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;

/**
 * Stand-in for the AndEngine engine: runs its modifiers side by side until all have finished.
 */
public class ParallelEntityModifier implements IEntityModifier {
	private final IEntityModifier[] mModifiers;
	private boolean mFinished;

	/**
	 * Accepts no modifiers and then finishes on the first update, while AndEngine throws
	 * IllegalArgumentException for none.
	 */
	public ParallelEntityModifier(final IEntityModifier... pModifiers) {
		this.mModifiers = pModifiers;
	}

	public boolean isFinished() {
		return this.mFinished;
	}

	public float onUpdate(final float pSecondsElapsed, final IEntity pEntity) {
		if (this.mFinished) return 0;
		float used = 0;
		boolean finished = true;
		for (final IEntityModifier modifier : this.mModifiers) {
			used = Math.max(used, modifier.onUpdate(pSecondsElapsed, pEntity));
			finished &= modifier.isFinished();
		}
		this.mFinished = finished;
		return finished ? used : pSecondsElapsed;
	}
}
