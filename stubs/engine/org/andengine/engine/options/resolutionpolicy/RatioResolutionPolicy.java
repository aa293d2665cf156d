// Stand-in for AndEngine's RatioResolutionPolicy: holds the width and height whose ratio is kept.
package org.andengine.engine.options.resolutionpolicy;

public class RatioResolutionPolicy implements IResolutionPolicy {
	private final float width;
	private final float height;

	public RatioResolutionPolicy(float pWidth, float pHeight) {
		width = pWidth;
		height = pHeight;
	}
}
