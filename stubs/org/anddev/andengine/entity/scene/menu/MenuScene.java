package org.anddev.andengine.entity.scene.menu;

import java.util.ArrayList;
import java.util.List;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.scene.ITouchArea;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.menu.animator.SlideMenuAnimator;
import org.anddev.andengine.entity.scene.menu.item.IMenuItem;
import org.anddev.andengine.input.touch.TouchEvent;

/**
 * Stand-in for the AndEngine engine: a scene of menu items laid out in a column centred on the
 * camera. A touch that goes down on an item selects it; going up on the selected item clicks it
 * when a click listener is set.
 */
public class MenuScene extends Scene {
	private final Camera mCamera;
	private final List<IMenuItem> mMenuItems = new ArrayList<IMenuItem>();
	private volatile IOnMenuItemClickListener mOnMenuItemClickListener;
	private SlideMenuAnimator mMenuAnimator;
	private IMenuItem mSelectedMenuItem;

	public MenuScene(final Camera pCamera) {
		this.mCamera = pCamera;
	}

	public void addMenuItem(final IMenuItem pMenuItem) {
		this.mMenuItems.add(pMenuItem);
		this.attachChild(pMenuItem);
		this.registerTouchArea(pMenuItem);
	}

	public void setMenuAnimator(final SlideMenuAnimator pMenuAnimator) { this.mMenuAnimator = pMenuAnimator; }
	public void setOnMenuItemClickListener(final IOnMenuItemClickListener pListener) { this.mOnMenuItemClickListener = pListener; }

	/** Lays the items out: one below the other, each centred across the camera. */
	public void buildAnimations() {
		float height = 0;
		for (final IMenuItem item : this.mMenuItems) height += item.getHeight();
		float y = (this.mCamera.getHeight() - height) / 2;
		for (final IMenuItem item : this.mMenuItems) {
			item.setPosition((this.mCamera.getWidth() - item.getWidth()) / 2, y);
			y += item.getHeight();
		}
	}

	/** Lays the items out again, as their sizes may have changed. */
	public void reset() {
		this.selectMenuItem(null);
		this.buildAnimations();
	}

	@Override
	public boolean onSceneTouchEvent(final TouchEvent pSceneTouchEvent) {
		final boolean handled = super.onSceneTouchEvent(pSceneTouchEvent);
		if (!handled && pSceneTouchEvent.isActionUp()) this.selectMenuItem(null);
		return handled;
	}

	@Override
	protected boolean onAreaTouchEvent(final ITouchArea pTouchArea, final TouchEvent pSceneTouchEvent) {
		if (super.onAreaTouchEvent(pTouchArea, pSceneTouchEvent)) return true;
		if (!this.mMenuItems.contains(pTouchArea)) return false;
		final IMenuItem menuItem = (IMenuItem) pTouchArea;
		if (!pSceneTouchEvent.isActionUp()) {
			this.selectMenuItem(menuItem);
			return true;
		}
		final boolean clicked = menuItem == this.mSelectedMenuItem;
		this.selectMenuItem(null);
		final IOnMenuItemClickListener listener = this.mOnMenuItemClickListener;
		if (clicked && listener != null) listener.onMenuItemClicked(this, menuItem, pSceneTouchEvent.getX(), pSceneTouchEvent.getY());
		return true;
	}

	private void selectMenuItem(final IMenuItem pMenuItem) {
		if (this.mSelectedMenuItem == pMenuItem) return;
		if (this.mSelectedMenuItem != null) this.mSelectedMenuItem.onUnselected();
		this.mSelectedMenuItem = pMenuItem;
		if (pMenuItem != null) pMenuItem.onSelected();
	}

	public static interface IOnMenuItemClickListener {
		boolean onMenuItemClicked(MenuScene pMenuScene, IMenuItem pMenuItem, float pMenuItemLocalX, float pMenuItemLocalY);
	}
}
