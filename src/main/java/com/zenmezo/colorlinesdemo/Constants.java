/*
 * Shared numbers for board size, ball colors, screen layout, menu item IDs, font sizes and the
 * music module path.
 */
package com.zenmezo.colorlinesdemo;

public class Constants {

	public static final int FIELD_WIDTH = 6;
	
	public static final int BALL_RED = 5;
	public static final int BALL_GREEN = 3;
	public static final int BALL_CYAN = 2;
	public static final int BALL_MAGENTA = 4;
	public static final int BALL_YELLOW = 6;
	public static final int BALL_BLUE = 1;
	
	public static final int CAMERA_WIDTH = 480;
	public static final int CAMERA_HEIGHT = 800;
	
	/**
	 * With 6 columns of 70 px the board spans 420 px, and adding LEFT_OFFSET and RIGHT_OFFSET (30
	 * each) gives CAMERA_WIDTH 480.
	 */
	public static final int BALL_WIDTH = 70;
	public static final int BALL_HEIGHT = 70;
	
	/**
	 * 10 rows of 70 px below this offset end at 770, and BOTTOM_OFFSET 30 brings the total to
	 * CAMERA_HEIGHT 800.
	 */
	public static final int TOP_OFFSET = 70;
	public static final int BOTTOM_OFFSET = 30;
	public static final int LEFT_OFFSET = 30;
	public static final int RIGHT_OFFSET = 30;
	
	/**
	 * Equals BALLS_HORIZONTAL * BALLS_VERTICAL (6 * 10), one entry per board cell.
	 */
	public static final int BALLS_COUNT = 60;
	
	/**
	 * Menu item IDs returned by getID, so each menu can tell its entries apart.
	 */
	public static final int MENU_NEWGAME = 0;
	public static final int MENU_HINTS = 1;
	public static final int MENU_MODE = 2;

	public static final int MENU_SOUND = 3;
	public static final int MENU_MUSIC = 4;

	public static final int MENU_ABOUT = 5;
	public static final int MENU_QUIT = 6;

	public static final int MENU_SETTINGS = 7;
	public static final int MENU_RETURN1 = 8;
	public static final int MENU_RETURN2 = 9;
	public static final int MENU_RESUME = 10;
	
	public static final int MENU_FONT_SIZE = 50;
	public static final int SCORE_FONT_SIZE = 30;
	
	public static final int MENU_BLANK1 = 100;
	public static final int MENU_BLANK2 = 101;
	
	/**
	 * Must match ForLines.WIDTH and HEIGHT, because Helper turns cell indexes into columns and
	 * rows with these values.
	 */
	public static final int BALLS_HORIZONTAL = 6;
	public static final int BALLS_VERTICAL = 10;
	
	public static final String MOD_DIRECTORY = "mfx/";
	public static final String MOD_FILENAME = "lines.mod";
	
}
