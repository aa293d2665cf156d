// Stand-in for AndEngine's Sound: a sound asset; playing it is recorded in its manager's log when not muted.
package org.andengine.audio.sound;

public class Sound {
	private final SoundManager soundManager;
	private final String assetPath;

	Sound(SoundManager pSoundManager, String pAssetPath) {
		soundManager = pSoundManager;
		assetPath = pAssetPath;
	}

	public void play() {
		if (soundManager.getMasterVolume() > 0) {
			soundManager.onPlayed(assetPath);
		}
	}

	/** Nothing is audible, so there is nothing to stop. */
	public void stop() {
	}
}
