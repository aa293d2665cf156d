// Stand-in for AndEngine's IBitmapTextureAtlasSource: the kind of source a buildable atlas is built from.
package org.andengine.opengl.texture.atlas.bitmap.source;

public interface IBitmapTextureAtlasSource {
}
