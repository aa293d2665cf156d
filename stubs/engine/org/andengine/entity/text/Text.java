// Stand-in for AndEngine's Text: a string in a font, measured by a plain rule (0.6 x size per letter, 1.2 x size per
// line); with letter wrapping it breaks lines at the wrap width and is that wide.
package org.andengine.entity.text;

import java.util.ArrayList;
import java.util.List;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.ITouchArea;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Text extends Entity implements ITouchArea {
	private static final float LETTER_WIDTH = 0.6f;
	private static final float LINE_HEIGHT = 1.2f;

	private final Font font;
	private final TextOptions options;
	private String string;

	public Text(float pX, float pY, Font pFont, CharSequence pText, VertexBufferObjectManager pVertexBufferObjectManager) {
		this(pX, pY, pFont, pText, pText.length(), null, pVertexBufferObjectManager);
	}

	public Text(float pX, float pY, Font pFont, CharSequence pText, int pCharactersMaximum,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		this(pX, pY, pFont, pText, pCharactersMaximum, null, pVertexBufferObjectManager);
	}

	public Text(float pX, float pY, Font pFont, CharSequence pText, TextOptions pTextOptions,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		this(pX, pY, pFont, pText, pText.length(), pTextOptions, pVertexBufferObjectManager);
	}

	/** The character maximum is not enforced: longer strings are taken as they are. */
	public Text(float pX, float pY, Font pFont, CharSequence pText, int pCharactersMaximum, TextOptions pTextOptions,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY);
		font = pFont;
		options = pTextOptions;
		string = pText.toString();
	}

	public void setText(CharSequence pText) {
		// AndEngine throws OutOfCharactersException here when the text exceeds the character
		// maximum.
		string = pText.toString();
	}

	@Override
	public float getWidth() {
		if (options != null && options.autoWrap == AutoWrap.LETTERS) {
			return options.autoWrapWidth;
		}
		int longest = 0;
		for (String line : lines()) {
			longest = Math.max(longest, line.length());
		}
		return longest * letterWidth();
	}

	@Override
	public float getHeight() {
		return lines().size() * font.getSize() * LINE_HEIGHT;
	}

	private float letterWidth() {
		return font.getSize() * LETTER_WIDTH;
	}

	private List<String> lines() {
		List<String> lines = new ArrayList<>();
		boolean wrap = options != null && options.autoWrap == AutoWrap.LETTERS;
		// Wrapping counts letters of one fixed width and may split words; AndEngine's LETTERS wrap
		// measures each glyph.
		int perLine = wrap ? Math.max(1, (int) (options.autoWrapWidth / letterWidth())) : Integer.MAX_VALUE;
		for (String line : string.split("\n", -1)) {
			do {
				lines.add(line.substring(0, Math.min(perLine, line.length())));
				line = line.substring(Math.min(perLine, line.length()));
			} while (!line.isEmpty());
		}
		return lines;
	}

	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		return false;
	}

	@Override
	public String toString() {
		return super.toString() + " \"" + string.replace("\n", "\\n") + "\"";
	}
}
