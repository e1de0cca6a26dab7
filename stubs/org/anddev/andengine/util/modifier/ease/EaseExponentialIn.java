package org.anddev.andengine.util.modifier.ease;

/**
 * Stand-in for the AndEngine engine: starts slowly and speeds up, 2^(10(t-1)).
 */
public class EaseExponentialIn implements IEaseFunction {
	private static final EaseExponentialIn INSTANCE = new EaseExponentialIn();

	private EaseExponentialIn() {
	}

	public static EaseExponentialIn getInstance() {
		return INSTANCE;
	}

	public float getPercentage(final float pSecondsElapsed, final float pDuration) {
		final float t = pSecondsElapsed / pDuration;
		return t <= 0 ? 0 : (float) Math.pow(2, 10 * (t - 1));
	}
}
