// Stand-in for AndEngine's TiledSprite: a Sprite showing one tile of a tiled region.
package org.andengine.entity.sprite;

import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class TiledSprite extends Sprite {
	private int currentTileIndex;

	public TiledSprite(float pX, float pY, ITiledTextureRegion pTiledTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
	}

	public void setCurrentTileIndex(int pCurrentTileIndex) {
		// Only stored; AndEngine also redraws the sprite with that tile's texture.
		currentTileIndex = pCurrentTileIndex;
	}

	public int getCurrentTileIndex() {
		return currentTileIndex;
	}

	@Override
	public String toString() {
		return super.toString() + " tile " + currentTileIndex;
	}
}
