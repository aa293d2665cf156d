// Stand-in for AndEngine's CameraScene: a Scene that keeps the camera it is shown through.
package org.andengine.entity.scene;

import org.andengine.engine.camera.Camera;

public class CameraScene extends Scene {
	protected Camera mCamera;

	public CameraScene() {
	}
}
