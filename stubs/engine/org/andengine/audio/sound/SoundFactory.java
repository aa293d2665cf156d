// Stand-in for AndEngine's SoundFactory: makes a Sound from an asset, which must exist.
package org.andengine.audio.sound;

import java.io.IOException;

import android.content.Context;

public final class SoundFactory {
	private SoundFactory() {
	}

	public static Sound createSoundFromAsset(SoundManager pSoundManager, Context pContext, String pAssetPath)
			throws IOException {
		pContext.getAssets().open(pAssetPath).close();
		return new Sound(pSoundManager, pAssetPath);
	}
}
