// Stand-in for AndEngine's ScreenOrientation: the orientations an engine can be created with.
package org.andengine.engine.options;

public enum ScreenOrientation {
	LANDSCAPE_FIXED
}
