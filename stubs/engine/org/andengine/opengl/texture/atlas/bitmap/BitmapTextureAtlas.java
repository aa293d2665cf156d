// Stand-in for AndEngine's BitmapTextureAtlas: a texture whose regions come from assets; load state only.
package org.andengine.opengl.texture.atlas.bitmap;

import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.bitmap.BitmapTextureFormat;

public class BitmapTextureAtlas {
	private volatile boolean loaded;

	/**
	 * Arguments are ignored; AndEngine's atlas keeps width, height, format and options.
	 */
	public BitmapTextureAtlas(TextureManager pTextureManager, int pWidth, int pHeight) {
	}

	public BitmapTextureAtlas(TextureManager pTextureManager, int pWidth, int pHeight, TextureOptions pTextureOptions) {
	}

	public BitmapTextureAtlas(TextureManager pTextureManager, int pWidth, int pHeight,
			BitmapTextureFormat pBitmapTextureFormat, TextureOptions pTextureOptions) {
	}

	public void load() {
		loaded = true;
	}

	public void unload() {
		loaded = false;
	}

	public boolean isLoadedToHardware() {
		return loaded;
	}
}
