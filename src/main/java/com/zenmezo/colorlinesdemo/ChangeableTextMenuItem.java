/*
 * Makes a changeable text usable as a menu entry placed at the origin, with a fixed ID that getID
 * hands to the menu so the text can be updated in place.
 */
package com.zenmezo.colorlinesdemo;

import org.anddev.andengine.entity.scene.menu.item.IMenuItem;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.opengl.font.Font;

public class ChangeableTextMenuItem extends ChangeableText implements IMenuItem {

	private final int mID;
	
	public ChangeableTextMenuItem(final int pID, final Font font, final String text) {
		super(0, 0, font, text);
		this.mID = pID;
	}
	
	public ChangeableTextMenuItem(final int pID, final Font font, final String text, int maxLength) {
		super(0, 0, font, text, maxLength);
		this.mID = pID;
	}
	
	/**
	 * Selection changes give no visual feedback.
	 */
	@Override
	public void onSelected() {
		
	}

	@Override
	public void onUnselected() {
		
	}

	@Override
	public int getID() {
		return this.mID;
	}

	public void setText(final String text) {
		super.setText(text);
	}

}
