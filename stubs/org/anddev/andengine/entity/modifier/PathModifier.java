package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.util.modifier.ease.IEaseFunction;

/**
 * Stand-in for the AndEngine engine: moves an entity along the points of a path, each leg taking
 * an equal share of the time, and tells its listeners at the start and end of the path and of
 * each leg.
 */
public class PathModifier implements IEntityModifier {
	private final Path mPath;
	private final IEntityModifierListener mEntityModifierListener;
	private final IPathModifierListener mPathModifierListener;
	private final IEaseFunction mEaseFunction;
	private final float mLegDuration;
	private int mLeg = -1;
	private float mLegSecondsElapsed;

	/**
	 * A path of fewer than two points is accepted here: it finishes on the first update, firing
	 * the start and finish callbacks together. AndEngine's PathModifier throws
	 * IllegalArgumentException for fewer than two waypoints.
	 */
	public PathModifier(final float pDuration, final Path pPath, final IEntityModifierListener pEntityModifierListener, final IPathModifierListener pPathModifierListener, final IEaseFunction pEaseFunction) {
		this.mPath = pPath;
		this.mEntityModifierListener = pEntityModifierListener;
		this.mPathModifierListener = pPathModifierListener;
		this.mEaseFunction = pEaseFunction;
		// Each leg gets an equal share of the duration in this stub. AndEngine's PathModifier
		// times each leg by its length instead, so the entity moves at one steady speed along the
		// whole path.
		this.mLegDuration = pDuration / Math.max(1, pPath.mCount - 1);
	}

	public boolean isFinished() {
		return this.mLeg >= this.mPath.mCount - 1;
	}

	public float onUpdate(final float pSecondsElapsed, final IEntity pEntity) {
		if (this.mLeg < 0) {
			this.mLeg = 0;
			if (this.mEntityModifierListener != null) this.mEntityModifierListener.onModifierStarted(this, pEntity);
			if (this.mPathModifierListener != null) this.mPathModifierListener.onPathStarted(this, pEntity);
			if (this.isFinished()) this.onFinished(pEntity);
			else if (this.mPathModifierListener != null) this.mPathModifierListener.onPathWaypointStarted(this, pEntity, 0);
		}
		float left = pSecondsElapsed;
		while (left > 0 && !this.isFinished()) {
			final int leg = this.mLeg;
			final float legLeft = this.mLegDuration - this.mLegSecondsElapsed;
			final boolean legDone = left >= legLeft;
			this.mLegSecondsElapsed = legDone ? this.mLegDuration : this.mLegSecondsElapsed + left;
			left = legDone ? left - legLeft : 0;
			final float percentage = this.mEaseFunction.getPercentage(this.mLegSecondsElapsed, this.mLegDuration);
			final float[] x = this.mPath.mX;
			final float[] y = this.mPath.mY;
			pEntity.setPosition(x[leg] + (x[leg + 1] - x[leg]) * percentage, y[leg] + (y[leg + 1] - y[leg]) * percentage);
			if (legDone) {
				this.mLeg++;
				this.mLegSecondsElapsed = 0;
				if (this.mPathModifierListener != null) this.mPathModifierListener.onPathWaypointFinished(this, pEntity, leg);
				if (this.isFinished()) this.onFinished(pEntity);
				else if (this.mPathModifierListener != null) this.mPathModifierListener.onPathWaypointStarted(this, pEntity, leg + 1);
			}
		}
		return pSecondsElapsed - left;
	}

	private void onFinished(final IEntity pEntity) {
		if (this.mPathModifierListener != null) this.mPathModifierListener.onPathFinished(this, pEntity);
		if (this.mEntityModifierListener != null) this.mEntityModifierListener.onModifierFinished(this, pEntity);
	}

	public static class Path {
		private final float[] mX;
		private final float[] mY;
		private int mCount;

		public Path(final int pLength) {
			this.mX = new float[pLength];
			this.mY = new float[pLength];
		}

		public Path to(final float pX, final float pY) {
			this.mX[this.mCount] = pX;
			this.mY[this.mCount] = pY;
			this.mCount++;
			return this;
		}
	}

	public static interface IPathModifierListener {
		void onPathStarted(PathModifier pPathModifier, IEntity pEntity);
		void onPathWaypointStarted(PathModifier pPathModifier, IEntity pEntity, int pWaypointIndex);
		void onPathWaypointFinished(PathModifier pPathModifier, IEntity pEntity, int pWaypointIndex);
		void onPathFinished(PathModifier pPathModifier, IEntity pEntity);
	}
}
