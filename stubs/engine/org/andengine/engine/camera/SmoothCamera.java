// Stand-in for AndEngine's SmoothCamera: a Camera; the velocity limits are accepted but never used.
package org.andengine.engine.camera;

public class SmoothCamera extends Camera {
	public SmoothCamera(float pX, float pY, float pWidth, float pHeight, float pMaxVelocityX, float pMaxVelocityY,
			float pMaxZoomFactorChange) {
		super(pX, pY, pWidth, pHeight);
	}
}
