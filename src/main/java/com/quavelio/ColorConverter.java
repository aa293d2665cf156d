/*
 * Divides a 0–255 colour channel by 255, so 51 becomes 0.2.
 */
package com.quavelio;

public class ColorConverter {

	float convert(float r) {
		return (r/255);
	}

}
