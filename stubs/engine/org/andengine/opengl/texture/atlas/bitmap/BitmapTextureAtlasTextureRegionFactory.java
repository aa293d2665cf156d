// Stand-in for AndEngine's BitmapTextureAtlasTextureRegionFactory: makes regions sized like their asset images, read
// from the PNG or JPEG header; a missing or unreadable asset gives size 0 and a warning.
package org.andengine.opengl.texture.atlas.bitmap;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import android.content.Context;

import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;

public final class BitmapTextureAtlasTextureRegionFactory {
	private BitmapTextureAtlasTextureRegionFactory() {
	}

	public static TextureRegion createFromAsset(BitmapTextureAtlas pTextureAtlas, Context pContext, String pAssetPath,
			int pTextureX, int pTextureY) {
		// The atlas and the texture position are ignored here, and the region only records the
		// asset path and the size read from the image header. AndEngine instead adds the asset to
		// the atlas as a source at that position, and the pixels load with the atlas.
		int[] size = readImageSize(pContext, pAssetPath);
		return new TextureRegion(pAssetPath, size[0], size[1]);
	}

	public static TextureRegion createFromAsset(BuildableBitmapTextureAtlas pTextureAtlas, Context pContext,
			String pAssetPath) {
		return createFromAsset(pTextureAtlas, pContext, pAssetPath, 0, 0);
	}

	public static TiledTextureRegion createTiledFromAsset(BitmapTextureAtlas pTextureAtlas, Context pContext,
			String pAssetPath, int pTextureX, int pTextureY, int pTileColumns, int pTileRows) {
		int[] size = readImageSize(pContext, pAssetPath);
		return new TiledTextureRegion(pAssetPath, size[0], size[1], pTileColumns, pTileRows);
	}

	public static TiledTextureRegion createTiledFromAsset(BuildableBitmapTextureAtlas pTextureAtlas, Context pContext,
			String pAssetPath, int pTileColumns, int pTileRows) {
		return createTiledFromAsset(pTextureAtlas, pContext, pAssetPath, 0, 0, pTileColumns, pTileRows);
	}

	/** {width, height} from a PNG IHDR chunk or a JPEG start-of-frame segment. */
	private static int[] readImageSize(Context pContext, String pAssetPath) {
		try (DataInputStream in = new DataInputStream(new BufferedInputStream(pContext.getAssets().open(pAssetPath)))) {
			int first = in.readUnsignedByte();
			int second = in.readUnsignedByte();
			if (first == 0x89 && second == 'P') {
				in.skipBytes(14); // rest of the signature, IHDR length and type
				int width = in.readInt();
				return new int[] { width, in.readInt() };
			}
			if (first == 0xFF && second == 0xD8) {
				while (true) {
					int marker = in.readUnsignedByte();
					if (marker != 0xFF) {
						continue;
					}
					while (marker == 0xFF) {
						marker = in.readUnsignedByte();
					}
					if (marker == 0x01 || marker >= 0xD0 && marker <= 0xD9) {
						continue; // markers without a length
					}
					int length = in.readUnsignedShort();
					if (marker >= 0xC0 && marker <= 0xCF && marker != 0xC4 && marker != 0xC8 && marker != 0xCC) {
						in.readUnsignedByte(); // sample precision
						int height = in.readUnsignedShort();
						return new int[] { in.readUnsignedShort(), height };
					}
					in.skipBytes(length - 2);
				}
			}
			System.err.println("AndEngine stand-in: not a PNG or JPEG image: " + pAssetPath);
		} catch (IOException e) {
			System.err.println("AndEngine stand-in: cannot read image asset " + pAssetPath + ": " + e);
		}
		return new int[] { 0, 0 };
	}
}
