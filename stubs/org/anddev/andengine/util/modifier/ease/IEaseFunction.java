package org.anddev.andengine.util.modifier.ease;

/**
 * Stand-in for the AndEngine engine: maps elapsed time to the share of a change that is done.
 */
public interface IEaseFunction {
	float getPercentage(float pSecondsElapsed, float pDuration);
}
