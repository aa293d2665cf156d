// Stand-in for AndEngine's Color: an RGB colour with components from 0 to 1.
package org.andengine.util.color;

public class Color {
	private final float red;
	private final float green;
	private final float blue;

	public Color(float pRed, float pGreen, float pBlue) {
		red = pRed;
		green = pGreen;
		blue = pBlue;
	}

	public float getRed() {
		return red;
	}

	public float getGreen() {
		return green;
	}

	public float getBlue() {
		return blue;
	}
}
