// Stand-in for AndEngine's Sprite: draws a texture region at its size, taken from the region when created.
package org.andengine.entity.sprite;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.ITouchArea;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Sprite extends Entity implements ITouchArea {
	private final ITextureRegion region;
	private final float width;
	private final float height;
	private boolean flippedHorizontal;

	public Sprite(float pX, float pY, ITextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
		// The buffer manager is ignored; AndEngine's Sprite builds its vertex buffer from it.
		super(pX, pY);
		region = pTextureRegion;
		width = pTextureRegion.getWidth();
		height = pTextureRegion.getHeight();
	}

	@Override
	public float getWidth() {
		return width;
	}

	@Override
	public float getHeight() {
		return height;
	}

	/** Blending only matters to a renderer. */
	public void setBlendFunction(int pSourceBlendFunction, int pDestinationBlendFunction) {
	}

	public void setFlippedHorizontal(boolean pFlippedHorizontal) {
		// Only toString reads this; AndEngine mirrors the drawn texture.
		flippedHorizontal = pFlippedHorizontal;
	}

	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		return false;
	}

	@Override
	public String toString() {
		return super.toString() + " \"" + region + "\"" + (flippedHorizontal ? " flipped" : "");
	}
}
