/*
 * Plays the whole game under Robolectric through GameDriver, which starts a real Game activity,
 * taps in a 480 by 800 camera space and waits on the engine's update thread for the game to
 * settle. Tests set up boards by writing ballsData, entityData and predictionsData directly. They
 * then check those lists, the score text, which child scene is open, and the default
 * SharedPreferences for settings and high scores.
 */
package com.zenmezo.colorlinesdemo;

import static com.zenmezo.colorlinesdemo.GameDriver.board;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.scene.menu.MenuScene;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.helllabs.android.xmp.ModPlayer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 1 to 15 of the game, played through touches and keys. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class GameTest {
	/**
	 * One player is shared by every test and activity; the tests read a time() of -1 as stopped
	 * music and 0 or more as playing.
	 */
	private static final ModPlayer PLAYER = ModPlayer.getInstance();

	@After
	public void endGames() {
		// Runs after each test, failed ones included, so the activities a test started are
		// destroyed before the next test builds its own.
		GameDriver.destroyAll();
	}

	/**
	 * Boxes an int[] so it can be compared with equals against ballsData, a list of Integer.
	 */
	private static List<Integer> list(int[] values) {
		List<Integer> list = new ArrayList<Integer>();
		for (int value : values) list.add(value);
		return list;
	}

	/**
	 * Reads a private menu item of Game by reflection; a misspelt name fails the test with
	 * NoSuchFieldException from getDeclaredField.
	 */
	private static String label(GameDriver d, String item) throws Exception {
		return d.<ChangeableTextMenuItem>field(item).getText();
	}

	@Test
	public void startShowsTheLogoThenTheBoardUnderTheMainMenu() throws Exception {
		GameDriver d = new GameDriver();
		Game game = d.game;
		assertSame(game.mLogoTextureRegion, ((Sprite) d.splash.getChildren().get(0)).getTextureRegion());
		assertSame(game.scene, d.splash.getChildScene());
		// The menu comes no sooner than 1.5 s after setup, so the logo is held at least that long.
		assertTrue(d.millisToMenu >= 1500);
		// 60 cells minus 3 dealt balls leaves 57 empty, and the next three balls are stored as
		// (cell, color) pairs, hence 6 entries.
		assertEquals(57, ForLines.getEmptyPlaces(game.ballsData));
		assertEquals(6, game.predictionsData.size());
		for (int i = 0; i < 6; i += 2) assertTrue(d.shows(game.entityPredictionsData.get(game.predictionsData.get(i))));
		assertEquals("0", d.score());
		assertSame(game.mMenuScene, game.scene.getChildScene());
		assertTrue(PLAYER.time() >= 0);
		System.out.println("Game reached its main menu after " + d.millisToMenu + " ms: board " + game.ballsData
				+ ", predictions " + game.predictionsData + ", score " + d.score() + ", music playing");
	}

	@Test
	public void newGameDealsAFreshBoardWithScoreZero() throws Exception {
		GameDriver d = new GameDriver().newGame();
		// Moving 9 to 3 completes row 0 to 3, a line of four worth 4 points; the balls at 40 and
		// 41 remain, so New Game has a board to replace.
		d.setBoard(board(5, 0, 1, 2, 9, 40, 41));
		d.move(9, 3);
		assertEquals("4", d.score());
		d.key(KeyEvent.KEYCODE_MENU);
		d.newGame();
		assertEquals(57, ForLines.getEmptyPlaces(d.game.ballsData));
		assertEquals("0", d.score());
		// no undo icon, no undo: the old board stays gone
		List<Integer> fresh = new ArrayList<Integer>(d.game.ballsData);
		// The icon is tapped where it would be although it is hidden, and 1.5 s pass so that any
		// undo the game queued would have run.
		d.tap(d.<IEntity>field("undoIcon"));
		d.pass(1500);
		assertEquals(fresh, d.game.ballsData);
		// a ball drawn where the old line burned shows
		d.setBoard(board(5, 0));
		assertTrue(d.shows(d.game.entityData.get(0)));
	}

	@Test
	public void tappingABallSelectsAndAnimatesIt() throws Exception {
		GameDriver d = new GameDriver().newGame();
		Tiles tiles = d.game.tiles;
		d.setBoard(board(5, 0, 20));
		// Selecting cell 0 replaces its sprite with an AnimatedSprite using the red texture, which
		// color 5 maps to.
		d.tapCell(0);
		AnimatedSprite first = (AnimatedSprite) d.game.entityData.get(0);
		assertSame(tiles.mRedBallTextureRegion, first.getTextureRegion());
		assertTrue(d.shows(first));
		Set<Integer> tilesShown = new HashSet<Integer>();
		// Ten samples 40 ms apart span about 0.4 s; seeing more than one tile index proves the
		// frames advance.
		for (int i = 0; i < 10; i++, d.pass(40)) tilesShown.add(first.getCurrentTileIndex());
		assertTrue(tilesShown.size() > 1);

		// The selection moves: 20 takes the active texture while 0 gets a new sprite with the _NA
		// texture, leaving the animated one detached.
		d.tapCell(20);
		assertSame(tiles.mRedBallTextureRegion, ((Sprite) d.game.entityData.get(20)).getTextureRegion());
		assertSame(tiles.mRedBallTextureRegion_NA, ((Sprite) d.game.entityData.get(0)).getTextureRegion());
		assertTrue(d.shows(d.game.entityData.get(0)));
		assertFalse(d.shows(first));
	}

	@Test
	public void aBallMovesOnlyToAReachableEmptyCell() throws Exception {
		GameDriver d = new GameDriver().newGame();
		List<Integer> before = list(board(5, 0, 53, 58));
		d.setBoard(board(5, 0, 53, 58));
		// With nothing selected, tapping an empty cell changes nothing and leaves the game idle.
		d.tapCell(8);
		d.pass(300);
		assertEquals(before, d.game.ballsData);
		assertFalse(d.<Boolean>field("gameBusy"));

		d.move(0, 59);
		assertEquals(before, d.game.ballsData);

		d.move(0, 8);
		assertEquals(0, (int) d.game.ballsData.get(0));
		assertEquals(5, (int) d.game.ballsData.get(8));
		Entity ball = d.game.entityData.get(8);
		assertTrue(d.shows(ball));
		// Cell 8 is row 1, column 2, so x = 30 + 2 * 70 = 170 and y = 70 + 1 * 70 = 140, the grid
		// that tapCell uses before adding 35 to reach the centre.
		assertEquals(170f, ball.getX(), 0.01f);
		assertEquals(140f, ball.getY(), 0.01f);
	}

	@Test
	public void aMoveThatBurnsNothingSpawnsThePredictedBalls() throws Exception {
		GameDriver d = new GameDriver().newGame();
		final Game game = d.game;
		// Color 1 at 12, 13 and 14 is one short of a line that the prediction (15, 1) will
		// complete; the ball at 0 only makes a move that burns nothing.
		int[] board = board(1, 12, 13, 14);
		board[0] = 5;
		d.setBoard(board, 15, 1, 40, 2, 50, 3);
		d.tapCell(0);
		d.tapCell(1);
		d.waitFor("the spawned ball", new Callable<Boolean>() {
			public Boolean call() {
				return game.ballsData.get(15) == 1;
			}
		});
		assertEquals(2, (int) game.ballsData.get(40));
		assertEquals(3, (int) game.ballsData.get(50));
		assertEquals(6, game.predictionsData.size());
		assertTrue(d.shows(game.entityPredictionsData.get(game.predictionsData.get(0))));
		// the spawned ball makes a line with 12, 13, 14: it burns 0.4 s later
		d.waitFor("the line to burn", new Callable<Boolean>() {
			public Boolean call() {
				return game.ballsData.get(12) == 0 && game.ballsData.get(15) == 0;
			}
		});
		assertEquals("4", d.score());

		// a ball landing on a predicted cell: new predictions are drawn before balls spawn
		d.waitForTaps();
		d.setBoard(board(5, 0), 1, 1, 30, 2, 40, 3);
		d.move(0, 1);
		assertEquals(5, (int) game.ballsData.get(1));
		// 60 cells minus the moved ball and three spawned balls gives 56, so all three still
		// spawned although cell 1 was taken.
		assertEquals(56, ForLines.getEmptyPlaces(game.ballsData));
	}

	@Test
	public void fourInARowBurnAndScoreRightAligned() throws Exception {
		GameDriver d = new GameDriver().newGame();
		d.setBoard(board(5, 0, 1, 2, 9));
		d.move(9, 3);
		assertEquals(list(new int[60]), d.game.ballsData);
		for (int i = 0; i < 4; i++) assertEquals(null, d.game.entityData.get(i));
		assertEquals("4", d.score());
		IEntity score = d.field("gameScoreText");
		// The right edge stays at 448 whatever the text's width, so a longer score grows to the
		// left.
		assertEquals(448f, score.getX() + score.getWidth(), 0.01f);
	}

	@Test
	public void undoPutsTheLastMoveBackAfterARelaunch() throws Exception {
		// A first activity is started and left alive, so the game played below is a later launch
		// in the same process.
		new GameDriver();
		final GameDriver d = new GameDriver().newGame();
		final Game game = d.game;
		final List<Integer> before = list(board(5, 1, 2, 3, 10));
		// Moving 10 to 0 completes row 0 to 3 for 4 points; undo must then restore this board,
		// these predictions and a score of 0.
		d.setBoard(board(5, 1, 2, 3, 10), 20, 1, 30, 2, 40, 3);
		final IEntity undo = d.field("undoIcon");
		assertFalse(d.shows(undo));
		d.tapCell(10);
		d.tapCell(0);
		d.waitFor("the line to score", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return d.score().equals("4");
			}
		});
		// the icon comes 1 s later through the engine, not while it is in a tick
		assertFalse(d.onUpdateThread(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				Thread.sleep(1300);
				return d.shows(undo);
			}
		}));
		d.waitForTaps();
		assertTrue(d.shows(undo));
		assertEquals("4", d.score());

		d.tap(undo);
		d.waitFor("the ball back at 10", new Callable<Boolean>() {
			public Boolean call() {
				return game.ballsData.equals(before);
			}
		});
		assertEquals(Arrays.asList(20, 1, 30, 2, 40, 3), game.predictionsData);
		assertEquals("0", d.score());
		assertFalse(d.shows(undo));
		// Also requires gameBusy to be false, so the taps that follow reach an idle game.
		Callable<Boolean> backAt10 = new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return d.shows(game.entityData.get(10)) && game.ballsData.get(10) == 5 && !(Boolean) d.field("gameBusy");
			}
		};
		d.waitFor("the ball shown at 10", backAt10);

		// a move without a line, its ball selected again, then Undo: another ball can still be selected and moved
		d.move(10, 5);
		d.tapCell(5);
		d.tap(undo);
		d.waitFor("the ball back at 10", backAt10);
		d.tapCell(1);
		assertTrue(d.shows(game.entityData.get(1)));
		assertSame(game.tiles.mRedBallTextureRegion, ((Sprite) game.entityData.get(1)).getTextureRegion());
		d.move(1, 0);
		assertEquals(5, (int) game.ballsData.get(0));
	}

	@Test
	public void aFullBoardEndsTheGameWithTheScores() throws Exception {
		GameDriver d = new GameDriver().newGame();
		int[] full = new int[60];
		// Each row shifts the colors of the row above by 2, so cells 0 to 55 hold no line of four;
		// moving 55 to 56 and spawning at 57, 58 and 59 fills all 60 cells.
		for (int i = 0; i < 56; i++) full[i] = (i % 6 + i / 6 * 2) % 6 + 1;
		d.setBoard(full, 57, 4, 58, 5, 59, 6);
		// A score of 5 is planted so the game-over screen has a record to store.
		d.set("gameScoreValue", 5);
		d.move(55, 56);
		assertSame(d.game.mGameOverScene, d.game.scene.getChildScene());
		assertEquals("5", label(d, "ctmiScore"));
		assertEquals("It's yours!", label(d, "ctmiHighScore"));
		assertEquals(5, PreferenceManager.getDefaultSharedPreferences(d.game).getInt("hiscore", 0));

		// Child 6 of the game-over scene starts a new game, and a fresh board has 57 empty cells.
		d.tap(d.game.mGameOverScene.getChildren().get(6));
		d.waitFor("a new board", new Callable<Boolean>() {
			public Boolean call() {
				return !d.game.scene.hasChildScene() && ForLines.getEmptyPlaces(d.game.ballsData) == 57;
			}
		});
		assertEquals("0", d.score());

		// no record this time: the stored high score shows
		d.setBoard(full, 57, 4, 58, 5, 59, 6);
		d.move(55, 56);
		assertEquals("0", label(d, "ctmiScore"));
		assertEquals("5", label(d, "ctmiHighScore"));
	}

	@Test
	public void resumeClosesTheMenuOnceAGameIsOn() throws Exception {
		GameDriver d = new GameDriver();
		MenuScene menu = d.game.mMenuScene;
		// Resume, child 2, does nothing before a game has started, so the menu stays open.
		d.tap(menu.getChildren().get(2));
		assertSame(menu, d.game.scene.getChildScene());

		d.newGame();
		d.key(KeyEvent.KEYCODE_MENU);
		int predicted = d.game.predictionsData.get(0);
		Entity marker = d.game.entityPredictionsData.get(predicted);
		// Resuming closes the menu and redraws each prediction marker as a new entity.
		d.tap(menu.getChildren().get(2));
		assertFalse(d.game.scene.hasChildScene());
		assertNotSame(marker, d.game.entityPredictionsData.get(predicted));
		assertTrue(d.shows(d.game.entityPredictionsData.get(predicted)));
	}

	@Test
	public void settingsChangeTheirLabelsAndAreKeptForTheNextStart() throws Exception {
		GameDriver d = new GameDriver().newGame();
		d.key(KeyEvent.KEYCODE_MENU);
		d.tap(d.game.mMenuScene.getChildren().get(3));
		MenuScene settings = d.game.mSettingsScene;
		assertSame(settings, d.game.mMenuScene.getChildScene());
		// Children 1 to 4 are the sound, music, hints and balls toggles, each tapped once from its
		// default.
		for (int i = 1; i <= 4; i++) d.tap(settings.getChildren().get(i));
		assertEquals("Sound OFF", label(d, "ctmiSound"));
		assertEquals("Music OFF", label(d, "ctmiMusic"));
		assertEquals("Hints OFF", label(d, "ctmiHints"));
		assertEquals("Balls: 5", label(d, "ctmiBalls"));
		assertEquals(-1, PLAYER.time());
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(d.game);
		assertFalse(prefs.getBoolean("pref_sound", true));
		assertFalse(prefs.getBoolean("pref_music", true));
		assertFalse(prefs.getBoolean("pref_hints", true));
		assertTrue(prefs.getBoolean("pref_hardcore", false));

		d.tap(settings.getChildren().get(6));
		assertFalse(d.game.mMenuScene.hasChildScene());
		d.tap(d.game.mMenuScene.getChildren().get(2));
		for (int i = 0; i < 6; i += 2) {
			// With hints off, every prediction marker uses the blank texture.
			Sprite marker = (Sprite) d.game.entityPredictionsData.get(d.game.predictionsData.get(i));
			assertSame(d.game.tiles.mBlankTextureRegion, marker.getTextureRegion());
		}

		// a line of four no longer burns
		d.setBoard(board(5, 0, 1, 2, 9));
		d.move(9, 3);
		assertEquals(5, (int) d.game.ballsData.get(3));

		// A new activity reads the stored preferences, so the labels and the stopped music carry
		// over.
		GameDriver next = new GameDriver();
		assertEquals("Sound OFF", label(next, "ctmiSound"));
		assertEquals("Balls: 5", label(next, "ctmiBalls"));
		assertEquals(-1, PLAYER.time());
	}

	@Test
	public void aboutShowsItsPictureUntilOk() throws Exception {
		GameDriver d = new GameDriver();
		MenuScene menu = d.game.mMenuScene;
		// About, child 4, hangs its picture on the menu scene; while it is shown, tapping New
		// Game, child 1, leaves the menu open.
		d.tap(menu.getChildren().get(4));
		Sprite about = d.field("aboutText");
		assertSame(menu, about.getParent());
		assertSame(d.game.tiles.mAboutTextureRegion, about.getTextureRegion());
		d.tap(menu.getChildren().get(1));
		assertSame(menu, d.game.scene.getChildScene());

		d.tap(d.<IEntity>field("aboutOk"));
		assertEquals(null, about.getParent());
		d.newGame();
	}

	@Test
	public void quitFinishesTheActivity() throws Exception {
		GameDriver d = new GameDriver();
		d.tap(d.game.mMenuScene.getChildren().get(5));
		assertTrue(d.game.isFinishing());
	}

	@Test
	public void backAndMenuKeys() throws Exception {
		GameDriver d = new GameDriver();
		MenuScene menu = d.game.mMenuScene;
		// Back with no game started keeps the main menu; with Settings open, Back closes only
		// Settings.
		d.key(KeyEvent.KEYCODE_BACK);
		assertSame(menu, d.game.scene.getChildScene());
		d.tap(menu.getChildren().get(3));
		d.key(KeyEvent.KEYCODE_BACK);
		assertFalse(menu.hasChildScene());
		assertSame(menu, d.game.scene.getChildScene());

		d.newGame();
		d.key(KeyEvent.KEYCODE_MENU);
		assertSame(menu, d.game.scene.getChildScene());
		d.key(KeyEvent.KEYCODE_BACK);
		assertFalse(d.game.scene.hasChildScene());

		// not while a ball travels
		d.setBoard(board(5, 0));
		d.tapCell(0);
		// From 0 to 59 the ball crosses the whole board, so the Menu key arrives mid-move and is
		// ignored.
		d.tapCell(59);
		d.key(KeyEvent.KEYCODE_MENU);
		assertFalse(d.game.scene.hasChildScene());
	}

	@Test
	public void theDemoEndsAtOneHundredPoints() throws Exception {
		GameDriver d = new GameDriver().newGame();
		d.setBoard(board(5, 0, 1, 2, 9));
		// 96 plus the 4 points of the line reaches 100, which ends the demo with a dialog that
		// Back cannot dismiss.
		d.set("gameScoreValue", 96);
		d.move(9, 3);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertFalse(shadowOf(dialog).isCancelable());

		// Buy opens the store page of this package through an ACTION_VIEW intent, and Close then
		// finishes the activity.
		dialog.findViewById(R.id.dlg_bf_buy).performClick();
		Intent intent = shadowOf(d.game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=com.zenmezo.colorlinesdemo", intent.getDataString());
		dialog.findViewById(R.id.dlg_bf_close).performClick();
		assertTrue(d.game.isFinishing());
	}

	@Test
	public void theModuleIsCopiedOutAndRestartedWhenItStops() throws Exception {
		// Threads alive before the game starts are recorded, so only Timer threads the game
		// created are checked at the end.
		Set<Thread> threads = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		GameDriver d = new GameDriver();
		// The module asset is copied byte for byte to mfx/lines.mod under the external files
		// folder.
		File module = new File(d.game.getExternalFilesDir(null), "mfx/lines.mod");
		assertTrue(module.isFile());
		assertArrayEquals(d.game.getAssets().open("mfx/lines.mod").readAllBytes(), Files.readAllBytes(module.toPath()));
		assertTrue(PLAYER.time() >= 0);
		PLAYER.stop();
		d.waitFor("the module to play again", new Callable<Boolean>() {
			public Boolean call() {
				return PLAYER.time() >= 0;
			}
		});
		// once the activity is destroyed, the restart timer's thread ends; the spent splash timer's only waits
		GameDriver.destroyAll();
		long end = System.currentTimeMillis() + 3000;
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// Each Timer thread new since the snapshot must reach WAITING or TERMINATED within 3
			// s.
			if (threads.contains(thread) || !thread.getName().startsWith("Timer-")) continue;
			while (thread.getState() != Thread.State.WAITING && thread.getState() != Thread.State.TERMINATED) {
				assertTrue("the restart timer still runs", System.currentTimeMillis() < end);
				Thread.sleep(20);
			}
		}
	}
}
