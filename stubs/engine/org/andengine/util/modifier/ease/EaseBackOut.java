// Stand-in for AndEngine's EaseBackOut: overshoots the end a little, then settles.
package org.andengine.util.modifier.ease;

public class EaseBackOut implements IEaseFunction {
	private static final EaseBackOut INSTANCE = new EaseBackOut();

	private EaseBackOut() {
	}

	public static EaseBackOut getInstance() {
		return INSTANCE;
	}

	@Override
	public float getPercentage(float pSecondsElapsed, float pDuration) {
		float t = pSecondsElapsed / pDuration;
		float s = 1.70158f;
		float r = t - 1;
		return r * r * ((s + 1) * r + s) + 1;
	}
}
