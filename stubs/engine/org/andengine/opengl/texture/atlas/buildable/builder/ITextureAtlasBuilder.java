// Stand-in for AndEngine's ITextureAtlasBuilder: places the sources of a buildable atlas.
package org.andengine.opengl.texture.atlas.buildable.builder;

public interface ITextureAtlasBuilder<S, T> {
	class TextureAtlasBuilderException extends Exception {
		private static final long serialVersionUID = 1L;

		public TextureAtlasBuilderException(String pMessage) {
			super(pMessage);
		}
	}
}
