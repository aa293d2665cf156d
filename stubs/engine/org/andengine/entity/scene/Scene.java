// Stand-in for AndEngine's Scene: a root entity with touch areas and one child scene drawn and updated over it.
package org.andengine.entity.scene;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.andengine.entity.Entity;
import org.andengine.input.touch.TouchEvent;

public class Scene extends Entity {
	private final List<ITouchArea> touchAreas = new CopyOnWriteArrayList<>();
	private volatile Scene childScene;

	/** Replaces the child scene. The child keeps its own coordinates: it is not moved with this scene. */
	public void setChildScene(Scene pChildScene) {
		childScene = pChildScene;
	}

	public Scene getChildScene() {
		return childScene;
	}

	/** There is no renderer, so there is no background to draw or skip. */
	public void setBackgroundEnabled(boolean pEnabled) {
	}

	public void registerTouchArea(ITouchArea pTouchArea) {
		touchAreas.add(pTouchArea);
	}

	/** Removes one registration of the area. */
	public boolean unregisterTouchArea(ITouchArea pTouchArea) {
		return touchAreas.remove(pTouchArea);
	}

	public void clearTouchAreas() {
		touchAreas.clear();
	}

	/**
	 * Offers the event to the child scene chain first, then to this scene's areas in registration order; the first
	 * area that contains the point and returns true consumes it.
	 */
	public boolean onSceneTouchEvent(TouchEvent pSceneTouchEvent) {
		Scene child = childScene;
		if (child != null && child.onSceneTouchEvent(pSceneTouchEvent)) {
			return true;
		}
		float x = pSceneTouchEvent.getX();
		float y = pSceneTouchEvent.getY();
		for (ITouchArea area : touchAreas) {
			if (touchAreas.contains(area) && area.contains(x, y)) {
				float[] local = area.convertSceneToLocalCoordinates(x, y);
				if (area.onAreaTouched(pSceneTouchEvent, local[0], local[1])) {
					return true;
				}
			}
		}
		return false;
	}

	/** Updates this scene's tree, then the child scene chain. */
	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		Scene child = childScene;
		if (child != null) {
			child.onUpdate(pSecondsElapsed);
		}
	}
}
