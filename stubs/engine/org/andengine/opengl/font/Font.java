// Stand-in for AndEngine's Font: a font asset with its size and colour; loading needs no GL, so it does nothing.
package org.andengine.opengl.font;

public class Font {
	private final String assetPath;
	private final float size;
	private final int color;

	Font(String pAssetPath, float pSize, int pColor) {
		assetPath = pAssetPath;
		size = pSize;
		color = pColor;
	}

	public float getSize() {
		return size;
	}

	public void load() {
	}

	public void unload() {
	}

	@Override
	public String toString() {
		return assetPath + " " + size + " #" + Integer.toHexString(color);
	}
}
