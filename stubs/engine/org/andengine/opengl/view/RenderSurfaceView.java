// Stand-in for AndEngine's RenderSurfaceView: the engine's view; it draws nothing and forwards touches to the engine.
package org.andengine.opengl.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import org.andengine.engine.Engine;

public class RenderSurfaceView extends View {
	private final Engine engine;

	public RenderSurfaceView(Context pContext, Engine pEngine) {
		super(pContext);
		engine = pEngine;
	}

	@Override
	public boolean onTouchEvent(MotionEvent pEvent) {
		return engine.onTouch(this, pEvent);
	}
}
