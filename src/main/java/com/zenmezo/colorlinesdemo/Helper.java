/*
 * Builds the on-screen animations for board cells using the shared Game's tiles, scene and entity
 * collections. drawBall records the real ball sprite for a cell and either attaches it at once or
 * first grows a small temporary sprite into place. When that growth ends, the temporary sprite is
 * swapped for the real ball on the update thread. Cells listed in burnData are recorded but not
 * drawn. drawPrediction shows a small hint or blank marker that appears after a short delay.
 */
package com.zenmezo.colorlinesdemo;

import android.util.Log;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.MoveByModifier;
import org.anddev.andengine.entity.modifier.MoveModifier;
import org.anddev.andengine.entity.modifier.ParallelEntityModifier;
import org.anddev.andengine.entity.modifier.ScaleAtModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.util.modifier.IModifier;

public class Helper {
	private Helper() {}
	
	/**
	 * Indexes past the last cell are ignored. Cell 13 maps to column 1, row 2, so its top-left
	 * corner is (30 + 70, 70 + 140) = (100, 210).
	 */
	public static void drawBall(final Game game, final int idx, int type, boolean mod) {
		
		if (idx > Constants.BALLS_COUNT-1) return;
		
		
		game.entityData.set(idx, game.tiles.getBall(type, idx));
		
		int x = idx - (idx / Constants.BALLS_HORIZONTAL) * Constants.BALLS_HORIZONTAL; 
		int y = idx / Constants.BALLS_HORIZONTAL;
		
		int xfin = Constants.LEFT_OFFSET + Constants.BALL_WIDTH * x;
		int yfin = Constants.TOP_OFFSET + Constants.BALL_HEIGHT * y;
		
		// when the grow animation ends, the temporary sprite is swapped for the real ball
		SequenceEntityModifier modifier = new SequenceEntityModifier(new IEntityModifier.IEntityModifierListener() {

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier,
					final IEntity pEntity) {
				// Detaching and attaching are posted to the update thread. The real ball is
				// attached only if it exists and has no parent, so it never gets attached twice.
				game.runOnUpdateThread(new Runnable() {
					
					@Override
					public void run() {
						pEntity.detachSelf();
						if (game.entityData.get(idx) != null && game.entityData.get(idx).getParent() == null)
							game.scene.attachChild(game.entityData.get(idx));
						Log.i("DRAW","BALL");
					}
				});
			}

			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier,
					IEntity pEntity) {
				
			}
		}, new ParallelEntityModifier(new ScaleAtModifier(.4f, .9f, 3f, 0, 0), new MoveModifier(.4f, xfin + 25, xfin, yfin + 25, yfin)));
		
		boolean burning_ball = false;
		
		for (int i : game.burnData) {
			if (i == idx) {
				burning_ball = true;
			}
		}
		
		if (!burning_ball) {
			AnimatedSprite simple_ball = game.tiles.getSimpleBall(type, idx);
			if (mod) {
				// The 23 px sprite is centred in the 70 px cell; scaling it from 0.9 to 3 while
				// moving from xfin+25 to xfin grows it to about 69 px, nearly the whole cell.
				simple_ball.setSize(23, 23);
				simple_ball.setPosition(xfin + 35 - 11, yfin + 35 - 11);
				simple_ball.registerEntityModifier(modifier);
				game.scene.attachChild(simple_ball);
			} else 
				game.scene.attachChild(game.entityData.get(idx));
		}
		
	}
	
	public static void drawPrediction(Game game, int idx, int type) {
		
		if (idx > Constants.BALLS_COUNT-1) return;
		
		AnimatedSprite tmp;
		
		if (game.hintsEnabled)
			tmp = game.tiles.getBall(type, idx);
		else 
			tmp = game.tiles.getBlank(idx);
		
		int x = idx - (idx / Constants.BALLS_HORIZONTAL) * Constants.BALLS_HORIZONTAL; 
		int y = idx / Constants.BALLS_HORIZONTAL; 
		
		int xstart = Constants.LEFT_OFFSET + Constants.BALL_WIDTH * x;
		int ystart = Constants.TOP_OFFSET + Constants.BALL_HEIGHT * y;
		
		// placed off-screen first, moved into view after the delay
		tmp.setPosition(xstart + 35 - 11 - 50000, ystart + 35 - 11 - 50000);
		tmp.setSize(23, 23);
		
		game.entityPredictionsData.put(idx, tmp);
		game.entityPredictionsData.get(idx).registerEntityModifier(
				new SequenceEntityModifier(new DelayModifier(.35f), new MoveByModifier(.001f, 50000,50000), new ParallelEntityModifier(new ScaleAtModifier(.35f, 0f, 0.9f, 3.9f, 3.9f), 
						new MoveModifier(.35f, xstart + 28, xstart + 25, ystart + 28, ystart + 25)) )
		);
		game.scene.attachChild(game.entityPredictionsData.get(idx));
		
	}
	
}
