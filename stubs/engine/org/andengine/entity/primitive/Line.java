// Stand-in for AndEngine's Line: a segment whose position is its first point and whose size is the offset to the second.
package org.andengine.entity.primitive;

import org.andengine.entity.Entity;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Line extends Entity {
	private final float width;
	private final float height;

	public Line(float pX1, float pY1, float pX2, float pY2, float pLineWidth,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX1, pY1);
		width = pX2 - pX1;
		height = pY2 - pY1;
	}

	@Override
	public float getWidth() {
		return width;
	}

	@Override
	public float getHeight() {
		return height;
	}
}
