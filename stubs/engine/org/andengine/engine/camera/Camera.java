// Stand-in for AndEngine's Camera: holds the size of the visible area in scene units.
package org.andengine.engine.camera;

public class Camera {
	private final float width;
	private final float height;

	public Camera(float pX, float pY, float pWidth, float pHeight) {
		width = pWidth;
		height = pHeight;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}
}
