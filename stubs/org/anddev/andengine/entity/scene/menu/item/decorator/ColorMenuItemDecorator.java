package org.anddev.andengine.entity.scene.menu.item.decorator;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.scene.menu.item.IMenuItem;

/**
 * Stand-in for the AndEngine engine: wraps a menu item, standing for it in the menu, and colours
 * it one way while it is selected and another way while it is not.
 */
public class ColorMenuItemDecorator extends Entity implements IMenuItem {
	private final IMenuItem mMenuItem;
	private final float mSelectedRed;
	private final float mSelectedGreen;
	private final float mSelectedBlue;
	private final float mUnselectedRed;
	private final float mUnselectedGreen;
	private final float mUnselectedBlue;

	public ColorMenuItemDecorator(final IMenuItem pMenuItem, final float pSelectedRed, final float pSelectedGreen, final float pSelectedBlue, final float pUnselectedRed, final float pUnselectedGreen, final float pUnselectedBlue) {
		this.mMenuItem = pMenuItem;
		this.mSelectedRed = pSelectedRed;
		this.mSelectedGreen = pSelectedGreen;
		this.mSelectedBlue = pSelectedBlue;
		this.mUnselectedRed = pUnselectedRed;
		this.mUnselectedGreen = pUnselectedGreen;
		this.mUnselectedBlue = pUnselectedBlue;
		pMenuItem.setColor(pUnselectedRed, pUnselectedGreen, pUnselectedBlue);
	}

	public int getID() { return this.mMenuItem.getID(); }

	public void onSelected() {
		this.mMenuItem.setColor(this.mSelectedRed, this.mSelectedGreen, this.mSelectedBlue);
		this.mMenuItem.onSelected();
	}

	public void onUnselected() {
		this.mMenuItem.setColor(this.mUnselectedRed, this.mUnselectedGreen, this.mUnselectedBlue);
		this.mMenuItem.onUnselected();
	}

	@Override public float getX() { return this.mMenuItem.getX(); }
	@Override public float getY() { return this.mMenuItem.getY(); }
	@Override public float getWidth() { return this.mMenuItem.getWidth(); }
	@Override public float getHeight() { return this.mMenuItem.getHeight(); }
	/**
	 * Only position, size and blend calls reach the wrapped item here. Colour, alpha, scale,
	 * modifiers and touches stay on this entity, whereas AndEngine's decorator forwards them to
	 * the item.
	 */
	@Override public void setPosition(final float pX, final float pY) { this.mMenuItem.setPosition(pX, pY); }
	@Override public void setBlendFunction(final int pSourceBlendFunction, final int pDestinationBlendFunction) { this.mMenuItem.setBlendFunction(pSourceBlendFunction, pDestinationBlendFunction); }
}
