// Stand-in for AndEngine's TextOptions: wrapping mode, wrap width and alignment of a Text.
package org.andengine.entity.text;

import org.andengine.util.HorizontalAlign;

public class TextOptions {
	final AutoWrap autoWrap;
	final float autoWrapWidth;

	/** The alignment only places lines inside the wrap width when drawn, so it is not kept. */
	public TextOptions(AutoWrap pAutoWrap, float pAutoWrapWidth, HorizontalAlign pHorizontalAlign) {
		autoWrap = pAutoWrap;
		autoWrapWidth = pAutoWrapWidth;
	}
}
