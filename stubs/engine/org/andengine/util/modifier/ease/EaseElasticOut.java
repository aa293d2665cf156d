// Stand-in for AndEngine's EaseElasticOut: springs past the end and oscillates into it.
package org.andengine.util.modifier.ease;

public class EaseElasticOut implements IEaseFunction {
	private static final EaseElasticOut INSTANCE = new EaseElasticOut();

	private EaseElasticOut() {
	}

	public static EaseElasticOut getInstance() {
		return INSTANCE;
	}

	@Override
	public float getPercentage(float pSecondsElapsed, float pDuration) {
		float t = pSecondsElapsed / pDuration;
		float period = 0.3f;
		return (float) (Math.pow(2, -10 * t) * Math.sin((t - period / 4) * 2 * Math.PI / period) + 1);
	}
}
