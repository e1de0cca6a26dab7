package org.anddev.andengine.util.modifier;

/**
 * Stand-in for the AndEngine engine: a change that runs over time on an item and tells its
 * listener once when it starts and once when it ends.
 */
public interface IModifier<T> {
	boolean isFinished();

	/** Advances by up to pSecondsElapsed and returns the seconds that it used. */
	float onUpdate(float pSecondsElapsed, T pItem);

	public interface IModifierListener<T> {
		void onModifierStarted(IModifier<T> pModifier, T pItem);
		void onModifierFinished(IModifier<T> pModifier, T pItem);
	}
}
