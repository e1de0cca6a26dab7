package org.anddev.andengine.engine.options.resolutionpolicy;

/**
 * Stand-in for the AndEngine engine: the width to height ratio that the game's view keeps.
 * Nothing is drawn: the view fills the window, and touches are scaled to the camera.
 */
public class RatioResolutionPolicy {
	private final float mRatio;

	public RatioResolutionPolicy(final float pWidthRatio, final float pHeightRatio) {
		this.mRatio = pWidthRatio / pHeightRatio;
	}
}
