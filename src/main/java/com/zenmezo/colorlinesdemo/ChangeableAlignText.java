/*
 * Keeps a changeable text right-aligned to a fixed anchor point. The constructor stores the anchor
 * and font, and on a right-aligned instance each setText measures the new string and shifts the
 * entity left by its pixel width before replacing the text. Other alignments act as plain
 * changeable text.
 */
package com.zenmezo.colorlinesdemo;

import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.util.HorizontalAlign;

public class ChangeableAlignText extends ChangeableText {

	private HorizontalAlign mAlign = null;
	private int mOldOffset = 0;
	private float mBaseX = 0;
	private float mBaseY = 0;
	private Font mFont;
	
	public ChangeableAlignText(float pX, float pY, Font pFont,
			String pText, HorizontalAlign pHorizontalAlign,
			int pCharactersMaximum) {
		super(pX, pY, pFont, pText, pHorizontalAlign, pCharactersMaximum);
		mBaseX = pX;
		mBaseY = pY;
		mAlign = pHorizontalAlign;
		mFont = pFont;
		
		if (mAlign == HorizontalAlign.RIGHT)
			moveRightAlignOffset(pText);
	}
	
	public void moveRightAlignOffset(String text) {
		int offset = mFont.getStringWidth(text);
		
		// Skips repositioning when the width is unchanged. Because mOldOffset starts at 0, a
		// zero-width string at construction leaves the entity where super placed it.
		if (offset != mOldOffset) {
			setPosition(mBaseX - offset, mBaseY);
			mOldOffset = offset;
		}
	}
	
	@Override 
	public void setText(String text) {
		if (mAlign == HorizontalAlign.RIGHT)
			moveRightAlignOffset(text);
		
		super.setText(text);
	}
}
