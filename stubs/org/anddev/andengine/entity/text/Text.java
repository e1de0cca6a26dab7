package org.anddev.andengine.entity.text;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.opengl.font.Font;

/**
 * Stand-in for the AndEngine engine: a line of text, as wide as its font measures it and as tall
 * as the font's lines. Nothing is drawn.
 */
public class Text extends Entity {
	private final Font mFont;
	protected volatile String mText;

	public Text(final float pX, final float pY, final Font pFont, final String pText) {
		super(pX, pY);
		this.mFont = pFont;
		this.mText = pText;
	}

	public String getText() { return this.mText; }

	@Override public float getWidth() { return this.mFont.getStringWidth(this.mText); }
	@Override public float getHeight() { return this.mFont.getLineHeight(); }
}
