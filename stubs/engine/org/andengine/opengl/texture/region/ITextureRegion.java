// Stand-in for AndEngine's ITextureRegion: a sized part of a texture; its size can be changed for every user.
package org.andengine.opengl.texture.region;

public interface ITextureRegion {
	float getWidth();

	float getHeight();

	void setTextureSize(float pWidth, float pHeight);
}
