/*
 * Builds every game graphic as regions inside three bitmap atlases, then hands out sprites placed
 * on a grid of board cells. The constructor must run first: it sets the asset folder and fills
 * each public region field at fixed pixel offsets. The getBall, getSimpleBall, getAnimatedBall and
 * getBlank methods turn a cell index into pixel coordinates and wrap one of those shared regions
 * in a new sprite. Nothing here loads the atlases into AndEngine's texture manager, which must
 * happen before any region can be drawn.
 */
package com.zenmezo.colorlinesdemo;

import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class Tiles {
	
	/**
	 * A 1024 by 1024 atlas with bilinear filtering that holds the ball strips, the single-ball
	 * images and the block, shadow, undo and blank images; every offset used for it in the
	 * constructor has to fit inside that size.
	 */
	public BitmapTextureAtlas mBitmapTextureAtlas = new BitmapTextureAtlas(1024, 1024, TextureOptions.BILINEAR);
	/**
	 * Holds only the menu background, placed at the atlas origin.
	 */
	public BitmapTextureAtlas mMenuBitmapTextureAtlas = new BitmapTextureAtlas(512, 1024, TextureOptions.BILINEAR);
	/**
	 * Holds the game-over image at the origin and the about and ok images from x 481 onward, so
	 * the game-over image must stay under 481 pixels wide to keep clear of them.
	 */
	public BitmapTextureAtlas mScreensBitmapTextureAtlas = new BitmapTextureAtlas(1024, 1024, TextureOptions.BILINEAR);
	
	/**
	 * Each colour has two regions cut as one row of six frames; getAnimatedBall uses the plain
	 * field and getBall the _NA field.
	 */
	public TiledTextureRegion mBlueBallTextureRegion;
	public TiledTextureRegion mBlueBallTextureRegion_NA;
	public TiledTextureRegion mGreenBallTextureRegion;
	public TiledTextureRegion mGreenBallTextureRegion_NA;
	public TiledTextureRegion mRedBallTextureRegion;
	public TiledTextureRegion mRedBallTextureRegion_NA;
	public TiledTextureRegion mYellowBallTextureRegion;
	public TiledTextureRegion mYellowBallTextureRegion_NA;
	public TiledTextureRegion mMagentaBallTextureRegion;
	public TiledTextureRegion mMagentaBallTextureRegion_NA;
	public TiledTextureRegion mCyanBallTextureRegion;
	public TiledTextureRegion mCyanBallTextureRegion_NA;
	/**
	 * One-frame regions, one per colour, used by getSimpleBall.
	 */
	public TiledTextureRegion mBlueBallTextureRegion_1;
	public TiledTextureRegion mRedBallTextureRegion_1;
	public TiledTextureRegion mGreenBallTextureRegion_1;
	public TiledTextureRegion mCyanBallTextureRegion_1;
	public TiledTextureRegion mYellowBallTextureRegion_1;
	public TiledTextureRegion mMagentaBallTextureRegion_1;
	public TiledTextureRegion mBlockTextureRegion;
	public TiledTextureRegion mShadowTextureRegion;
	public TiledTextureRegion mUndoTextureRegion;
	public TiledTextureRegion mBlankTextureRegion;
	public TiledTextureRegion mMenuBgTextureRegion;
	public TiledTextureRegion mGameOverBgTextureRegion;
	public TextureRegion mAboutTextureRegion;
	public TextureRegion mOkTextureRegion;
	
	public Tiles(Game ctx) {
		// The factory keeps this path globally and prefixes it to every file name below, so it has
		// to be set before the first region is created.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		
		// The six-frame strips are stacked down the left edge at 70-pixel steps, from y 0 to y
		// 700.
		mBlueBallTextureRegion = createTile(mBitmapTextureAtlas, ctx, "balls_blue.png", 0, 0, 6);
		mBlueBallTextureRegion_NA = createTile(mBitmapTextureAtlas, ctx, "balls_blue.png", 0, 0, 6);
		mGreenBallTextureRegion = createTile(mBitmapTextureAtlas, ctx, "balls_green.png", 0, 70, 6);
		mGreenBallTextureRegion_NA = createTile(mBitmapTextureAtlas, ctx, "balls_green.png", 0, 140, 6);
		mRedBallTextureRegion = createTile(mBitmapTextureAtlas, ctx, "balls_red.png", 0, 210, 6);
		mRedBallTextureRegion_NA = createTile(mBitmapTextureAtlas, ctx, "balls_red.png", 0, 280, 6);
		mYellowBallTextureRegion = createTile(mBitmapTextureAtlas, ctx, "balls_yellow.png", 0, 350, 6);
		mYellowBallTextureRegion_NA = createTile(mBitmapTextureAtlas, ctx, "balls_yellow.png", 0, 420, 6);
		mMagentaBallTextureRegion = createTile(mBitmapTextureAtlas, ctx, "balls_magenta.png", 0, 490, 6);
		mMagentaBallTextureRegion_NA = createTile(mBitmapTextureAtlas, ctx, "balls_magenta.png", 0, 560, 6);
		mCyanBallTextureRegion = createTile(mBitmapTextureAtlas, ctx, "balls_cyan.png", 0, 630, 6);
		mCyanBallTextureRegion_NA = createTile(mBitmapTextureAtlas, ctx, "balls_cyan.png", 0, 700, 6);
		
		// Single balls share the row at y 770 and sit 70 pixels apart, starting at x 70.
		mBlueBallTextureRegion_1 = createTile(mBitmapTextureAtlas, ctx, "ball_blue.png", 70, 770, 1);
		mRedBallTextureRegion_1 = createTile(mBitmapTextureAtlas, ctx, "ball_red.png", 140, 770, 1);
		mGreenBallTextureRegion_1 = createTile(mBitmapTextureAtlas, ctx, "ball_green.png", 210, 770, 1);
		mCyanBallTextureRegion_1 = createTile(mBitmapTextureAtlas, ctx, "ball_cyan.png", 280, 770, 1);
		mYellowBallTextureRegion_1 = createTile(mBitmapTextureAtlas, ctx, "ball_yellow.png", 350, 770, 1);
		mMagentaBallTextureRegion_1 = createTile(mBitmapTextureAtlas, ctx, "ball_magenta.png", 420, 770, 1);
		
		mBlockTextureRegion = createTile(mBitmapTextureAtlas, ctx, "block.png", 0, 940, 1);
		// Placed at x 500 so it sits to the right of the ball strips at the top of the atlas.
		mShadowTextureRegion = createTile(mBitmapTextureAtlas, ctx, "shadow.png", 500, 0, 1);
		mUndoTextureRegion = createTile(mBitmapTextureAtlas, ctx, "undo.png", 500, 801, 1);
		mBlankTextureRegion = createTile(mBitmapTextureAtlas, ctx, "transp.png", 500, 866, 1);
		
		mMenuBgTextureRegion = createTile(mMenuBitmapTextureAtlas, ctx, "menu_bg.png", 0, 0, 1);
		
		mGameOverBgTextureRegion = createTile(mScreensBitmapTextureAtlas, ctx, "gameover.png", 0, 0, 1);
		
		// About and ok are loaded as plain regions rather than tiled ones because they are never
		// animated.
		mAboutTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mScreensBitmapTextureAtlas, ctx, "about.png", 481, 0);
		mOkTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mScreensBitmapTextureAtlas, ctx, "ok.png", 481, 381);
	}
	
	/**
	 * Cuts the image into cols equal frames in a single row; cols of 1 gives a one-frame region
	 * that AnimatedSprite can still use.
	 */
	private static TiledTextureRegion createTile(BitmapTextureAtlas atlas, Game ctx, String tex, int x, int y, int cols) {
		return BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(atlas, ctx, tex, x, y, cols, 1);
	}
	
	/**
	 * Returns a new sprite for a ball of the given colour in cell bn, backed by that colour's _NA
	 * strip; an unknown type returns null.
	 */
	public AnimatedSprite getBall(int type, int bn) {
		// Cells are counted row by row: column is bn modulo the row width and row is bn divided by
		// it. With a row width of 9, bn 20 gives column 2 and row 2, so x is 2 ball widths plus
		// the left offset.
		int x = (bn % Constants.BALLS_HORIZONTAL)*Constants.BALL_WIDTH + Constants.LEFT_OFFSET;
		int y = (bn/Constants.BALLS_HORIZONTAL)*Constants.BALL_HEIGHT + Constants.TOP_OFFSET;
		
		AnimatedSprite res = null;
		
		// No default branch, so a type that matches no colour leaves res null and callers must
		// check for it.
		switch(type) {
			case Constants.BALL_BLUE: res = new AnimatedSprite(x, y, mBlueBallTextureRegion_NA); break;
			case Constants.BALL_CYAN: res = new AnimatedSprite(x, y, mCyanBallTextureRegion_NA); break;
			case Constants.BALL_GREEN: res = new AnimatedSprite(x, y, mGreenBallTextureRegion_NA); break;
			case Constants.BALL_MAGENTA: res = new AnimatedSprite(x, y, mMagentaBallTextureRegion_NA); break;
			case Constants.BALL_RED: res = new AnimatedSprite(x, y, mRedBallTextureRegion_NA); break;
			case Constants.BALL_YELLOW: res = new AnimatedSprite(x, y, mYellowBallTextureRegion_NA); break;
		}
		return res;
	}
	
	/**
	 * Places the transparent blank image in cell bn, using the same cell-to-pixel rule as the ball
	 * methods.
	 */
	public AnimatedSprite getBlank(int bn) {
		int x = (bn % Constants.BALLS_HORIZONTAL)*Constants.BALL_WIDTH + Constants.LEFT_OFFSET;
		int y = (bn/Constants.BALLS_HORIZONTAL)*Constants.BALL_HEIGHT + Constants.TOP_OFFSET;
		
		return new AnimatedSprite(x, y, mBlankTextureRegion);
	}
	
	/**
	 * Same as getBall, but uses the one-frame single-ball region of each colour; an unknown type
	 * returns null.
	 */
	public AnimatedSprite getSimpleBall(int type, int bn) {
		int x = (bn % Constants.BALLS_HORIZONTAL)*Constants.BALL_WIDTH + Constants.LEFT_OFFSET;
		int y = (bn/Constants.BALLS_HORIZONTAL)*Constants.BALL_HEIGHT + Constants.TOP_OFFSET;
		
		AnimatedSprite res = null;
		
		switch(type) {
			case Constants.BALL_BLUE: res = new AnimatedSprite(x, y, mBlueBallTextureRegion_1); break;
			case Constants.BALL_CYAN: res = new AnimatedSprite(x, y, mCyanBallTextureRegion_1); break;
			case Constants.BALL_GREEN: res = new AnimatedSprite(x, y, mGreenBallTextureRegion_1); break;
			case Constants.BALL_MAGENTA: res = new AnimatedSprite(x, y, mMagentaBallTextureRegion_1); break;
			case Constants.BALL_RED: res = new AnimatedSprite(x, y, mRedBallTextureRegion_1); break;
			case Constants.BALL_YELLOW: res = new AnimatedSprite(x, y, mYellowBallTextureRegion_1); break;
		}
		return res;
	}
	
	/**
	 * Returns a sprite for the given colour in cell bn that starts cycling through its six-frame
	 * strip as soon as it is built; an unknown type returns null.
	 */
	public AnimatedSprite getAnimatedBall(int type, int bn) {
		int x = (bn % Constants.BALLS_HORIZONTAL)*Constants.BALL_WIDTH + Constants.LEFT_OFFSET;
		int y = (bn/Constants.BALLS_HORIZONTAL)*Constants.BALL_HEIGHT + Constants.TOP_OFFSET;
		
		AnimatedSprite res = null;
		
		switch(type) {
			case Constants.BALL_BLUE: {
				res = new AnimatedSprite(x, y, mBlueBallTextureRegion);
				// Shows each frame for 50 milliseconds and loops, so one pass through the six
				// frames takes 300 milliseconds.
				res.animate(50);
				break;
			}
			case Constants.BALL_CYAN: {
				res = new AnimatedSprite(x, y, mCyanBallTextureRegion);
				res.animate(50);
				break;
			}
			case Constants.BALL_GREEN: {
				res = new AnimatedSprite(x, y, mGreenBallTextureRegion);
				res.animate(50);
				break;
			}
			case Constants.BALL_MAGENTA: {
				res = new AnimatedSprite(x, y, mMagentaBallTextureRegion);
				res.animate(50);
				break;
			}
			case Constants.BALL_RED: {
				res = new AnimatedSprite(x, y, mRedBallTextureRegion);
				res.animate(50);
				break;
			}
			case Constants.BALL_YELLOW: {
				res = new AnimatedSprite(x, y, mYellowBallTextureRegion);
				res.animate(50);
				break;
			}
		}
		return res;
	}

}
