// Stand-in for AndEngine's TextureRegion: an asset image's region, sized like the image.
package org.andengine.opengl.texture.region;

public class TextureRegion implements ITextureRegion {
	private final String assetPath;
	private float width;
	private float height;

	public TextureRegion(String pAssetPath, float pWidth, float pHeight) {
		assetPath = pAssetPath;
		width = pWidth;
		height = pHeight;
	}

	@Override
	public float getWidth() {
		return width;
	}

	@Override
	public float getHeight() {
		return height;
	}

	@Override
	public void setTextureSize(float pWidth, float pHeight) {
		width = pWidth;
		height = pHeight;
	}

	/** The asset path, as shown by Engine.describeFrame. */
	@Override
	public String toString() {
		return assetPath;
	}
}
