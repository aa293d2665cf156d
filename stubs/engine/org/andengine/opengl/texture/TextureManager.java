// Stand-in for AndEngine's TextureManager: passed to atlases; nothing to manage without a renderer.
package org.andengine.opengl.texture;

public class TextureManager {
}
