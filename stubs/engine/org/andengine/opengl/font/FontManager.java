// Stand-in for AndEngine's FontManager: passed to FontFactory; nothing to manage without a renderer.
package org.andengine.opengl.font;

public class FontManager {
}
