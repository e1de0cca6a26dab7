package org.anddev.andengine.entity.scene;

import org.anddev.andengine.input.touch.TouchEvent;

/**
 * Stand-in for the AndEngine engine: a part of a scene that can be touched.
 */
public interface ITouchArea {
	boolean contains(float pX, float pY);
	boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY);
}
