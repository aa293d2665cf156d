// Stand-in for AndEngine's AutoWrap: how text is wrapped at the wrap width.
package org.andengine.entity.text;

public enum AutoWrap {
	LETTERS
}
