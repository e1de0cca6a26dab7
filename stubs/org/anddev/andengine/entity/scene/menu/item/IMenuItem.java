package org.anddev.andengine.entity.scene.menu.item;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.scene.ITouchArea;

/**
 * Stand-in for the AndEngine engine: an item of a MenuScene, known by its id.
 */
public interface IMenuItem extends IEntity, ITouchArea {
	int getID();
	void onSelected();
	void onUnselected();
	void setBlendFunction(int pSourceBlendFunction, int pDestinationBlendFunction);
}
