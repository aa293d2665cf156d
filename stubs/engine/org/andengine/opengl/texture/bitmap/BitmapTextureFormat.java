// Stand-in for AndEngine's BitmapTextureFormat: the pixel formats an atlas can be created with.
package org.andengine.opengl.texture.bitmap;

public enum BitmapTextureFormat {
	RGBA_8888, RGB_565
}
