// Stand-in for AndEngine's BlackPawnTextureAtlasBuilder: a builder with border, spacing and padding; there is no
// texture memory to pack, so it holds nothing.
package org.andengine.opengl.texture.atlas.buildable.builder;

public class BlackPawnTextureAtlasBuilder<S, T> implements ITextureAtlasBuilder<S, T> {
	public BlackPawnTextureAtlasBuilder(int pBorderSpacing, int pSourceSpacing, int pSourcePadding) {
	}
}
