// Stand-in for AndEngine's SoundManager: holds the master volume and logs which sounds were played.
package org.andengine.audio.sound;

import java.util.ArrayList;
import java.util.List;

public class SoundManager {
	private final List<String> played = new ArrayList<>();
	private volatile float masterVolume = 1;

	public void setMasterVolume(float pMasterVolume) {
		masterVolume = pMasterVolume;
	}

	public float getMasterVolume() {
		return masterVolume;
	}

	/** The asset paths played since the last call; clears the log. */
	public synchronized List<String> takePlayed() {
		List<String> taken = new ArrayList<>(played);
		played.clear();
		return taken;
	}

	synchronized void onPlayed(String pAssetPath) {
		played.add(pAssetPath);
	}
}
