// Stand-in for AndEngine's FontFactory: makes a Font from a font asset; a missing asset only gives a warning.
package org.andengine.opengl.font;

import java.io.IOException;
import java.io.InputStream;

import android.content.res.AssetManager;

import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

public final class FontFactory {
	private FontFactory() {
	}

	public static Font createFromAsset(FontManager pFontManager, BitmapTextureAtlas pTexture, AssetManager pAssetManager,
			String pAssetPath, float pSize, boolean pAntiAlias, int pColor) {
		try (InputStream in = pAssetManager.open(pAssetPath)) {
			// Opened only to check that it exists.
		} catch (IOException e) {
			System.err.println("AndEngine stand-in: cannot read font asset " + pAssetPath + ": " + e);
		}
		return new Font(pAssetPath, pSize, pColor);
	}
}
