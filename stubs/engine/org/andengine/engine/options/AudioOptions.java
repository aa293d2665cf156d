// Stand-in for AndEngine's AudioOptions: holds whether the game wants sound.
package org.andengine.engine.options;

public class AudioOptions {
	private boolean needsSound;

	AudioOptions() {
	}

	public AudioOptions setNeedsSound(boolean pNeedsSound) {
		needsSound = pNeedsSound;
		return this;
	}
}
