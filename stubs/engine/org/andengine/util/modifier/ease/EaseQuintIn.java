// Stand-in for AndEngine's EaseQuintIn: starts slowly (fifth power).
package org.andengine.util.modifier.ease;

public class EaseQuintIn implements IEaseFunction {
	private static final EaseQuintIn INSTANCE = new EaseQuintIn();

	private EaseQuintIn() {
	}

	public static EaseQuintIn getInstance() {
		return INSTANCE;
	}

	@Override
	public float getPercentage(float pSecondsElapsed, float pDuration) {
		float t = pSecondsElapsed / pDuration;
		return t * t * t * t * t;
	}
}
