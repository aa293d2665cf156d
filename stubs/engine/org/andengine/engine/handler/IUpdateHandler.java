// Stand-in for AndEngine's IUpdateHandler: a callback run once per frame while registered on an entity.
package org.andengine.engine.handler;

public interface IUpdateHandler {
	void onUpdate(float pSecondsElapsed);

	void reset();
}
