package org.anddev.andengine.entity;

import org.anddev.andengine.entity.modifier.IEntityModifier;

/**
 * Stand-in for the AndEngine engine: a node of the scene tree. Nothing is drawn.
 */
public interface IEntity {
	float getX();
	float getY();
	float getWidth();
	float getHeight();
	void setPosition(float pX, float pY);
	void setScale(float pScale);
	void setScaleCenter(float pScaleCenterX, float pScaleCenterY);
	void setColor(float pRed, float pGreen, float pBlue);
	void setAlpha(float pAlpha);

	IEntity getParent();
	void setParent(IEntity pParent);
	boolean detachChild(IEntity pEntity);
	boolean detachSelf();

	void registerEntityModifier(IEntityModifier pEntityModifier);
	void onUpdate(float pSecondsElapsed);
}
