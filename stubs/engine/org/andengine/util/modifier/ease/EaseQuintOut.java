// Stand-in for AndEngine's EaseQuintOut: ends slowly (fifth power).
package org.andengine.util.modifier.ease;

public class EaseQuintOut implements IEaseFunction {
	private static final EaseQuintOut INSTANCE = new EaseQuintOut();

	private EaseQuintOut() {
	}

	public static EaseQuintOut getInstance() {
		return INSTANCE;
	}

	@Override
	public float getPercentage(float pSecondsElapsed, float pDuration) {
		float t = pSecondsElapsed / pDuration;
		float r = 1 - t;
		return 1 - r * r * r * r * r;
	}
}
