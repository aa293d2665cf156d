// Stand-in for AndEngine's HorizontalAlign: how wrapped text lines are aligned within the wrap width.
package org.andengine.util;

public enum HorizontalAlign {
	CENTER, RIGHT
}
