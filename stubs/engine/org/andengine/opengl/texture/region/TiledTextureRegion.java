// Stand-in for AndEngine's TiledTextureRegion: an asset image cut into columns and rows of equal tiles.
package org.andengine.opengl.texture.region;

public class TiledTextureRegion extends TextureRegion implements ITiledTextureRegion {
	private final int tileCount;

	public TiledTextureRegion(String pAssetPath, float pImageWidth, float pImageHeight, int pColumns, int pRows) {
		super(pAssetPath, pImageWidth / pColumns, pImageHeight / pRows);
		tileCount = pColumns * pRows;
	}

	@Override
	public int getTileCount() {
		return tileCount;
	}
}
