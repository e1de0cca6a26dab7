package org.anddev.andengine.entity.scene.menu.animator;

import org.anddev.andengine.util.modifier.ease.IEaseFunction;

/**
 * Stand-in for the AndEngine engine: the slide-in of a menu's items. Nothing is drawn, so the
 * items stand at once where MenuScene lays them out.
 */
public class SlideMenuAnimator {
	private final IEaseFunction mEaseFunction;

	public SlideMenuAnimator(final IEaseFunction pEaseFunction) {
		this.mEaseFunction = pEaseFunction;
	}
}
