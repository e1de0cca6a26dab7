package com.zenmezo.colorlinesdemo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.text.ChangeableText;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts Game under Robolectric and plays it as a player would: touches on its content view in
 * camera coordinates, keys to the activity, and real time passing for the engine.
 */
class GameDriver {
	private static final List<GameDriver> started = new ArrayList<GameDriver>();

	final ActivityController<Game> controller;
	final Game game;
	/** The scene that the engine started with: the logo, with the game's scene on top later. */
	final Scene splash;
	final long millisToMenu;

	GameDriver() throws Exception {
		long start = System.currentTimeMillis();
		controller = Robolectric.buildActivity(Game.class).setup();
		game = controller.get();
		splash = game.scene;
		started.add(this);
		waitFor("main menu", new Callable<Boolean>() {
			public Boolean call() {
				return game.mMenuScene != null && game.scene.getChildScene() == game.mMenuScene && splash.getChildScene() == game.scene;
			}
		});
		millisToMenu = System.currentTimeMillis() - start;
	}

	/** Ends every game started, as Android would destroy their activities. */
	static void destroyAll() {
		for (GameDriver driver : started) driver.controller.destroy();
		started.clear();
	}

	/** Starts a new game from the menu and waits until its first ball has grown in. */
	GameDriver newGame() throws Exception {
		tap(game.mMenuScene.getChildren().get(1));
		waitFor("a new board", new Callable<Boolean>() {
			public Boolean call() {
				return !game.scene.hasChildScene() && game.scene.getChildIndex(game.entityData.get(firstBall())) >= 0;
			}
		});
		return this;
	}

	/** Sets the board and the predictions through the game's own fields and Helper. */
	void setBoard(final int[] board, final int... predictions) throws Exception {
		onUpdateThread(new Callable<Void>() {
			public Void call() {
				for (int i = 0; i < 60; i++) {
					if (game.entityData.get(i) != null) game.entityData.get(i).detachSelf();
					game.entityData.set(i, null);
					game.ballsData.set(i, board[i]);
					if (board[i] > 0) Helper.drawBall(game, i, board[i], false);
				}
				for (int i = 0; i < game.predictionsData.size(); i += 2) game.entityPredictionsData.get(game.predictionsData.get(i)).detachSelf();
				game.entityPredictionsData.clear();
				game.predictionsData.clear();
				for (int i = 0; i < predictions.length; i += 2) {
					game.predictionsData.add(predictions[i]);
					game.predictionsData.add(predictions[i + 1]);
					Helper.drawPrediction(game, predictions[i], predictions[i + 1]);
				}
				return null;
			}
		});
	}

	static int[] board(int color, int... cells) {
		int[] board = new int[60];
		for (int cell : cells) board[cell] = color;
		return board;
	}

	/** Selects the ball at from, taps to and waits until the board takes taps again or a menu shows. */
	void move(int from, int to) throws Exception {
		tapCell(from);
		tapCell(to);
		waitFor("the move to end", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return !(Boolean) field("gameBusy") || game.scene.hasChildScene();
			}
		});
	}

	void waitForTaps() throws Exception {
		waitFor("the board to take taps", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return !(Boolean) field("gameBusy");
			}
		});
	}

	String score() throws Exception {
		return ((ChangeableText) field("gameScoreText")).getText();
	}

	boolean shows(IEntity entity) {
		return entity != null && entity.getParent() == game.scene;
	}

	int firstBall() {
		for (int i = 0; i < 60; i++) if (game.ballsData.get(i) > 0) return i;
		return -1;
	}

	void tap(IEntity item) throws Exception {
		tap(item.getX() + item.getWidth() / 2, item.getY() + item.getHeight() / 2);
	}

	void tapCell(int cell) throws Exception {
		tap(30 + cell % 6 * 70 + 35, 70 + cell / 6 * 70 + 35);
	}

	void tap(float x, float y) throws Exception {
		View view = ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
		float vx = x * view.getWidth() / 480f;
		float vy = y * view.getHeight() / 800f;
		long now = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			MotionEvent event = MotionEvent.obtain(now, now, action, vx, vy, 0);
			view.dispatchTouchEvent(event);
			event.recycle();
		}
		sync();
	}

	void key(int keyCode) throws Exception {
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		sync();
	}

	/** Lets the engine run what the game queued for it, then the main thread what came back. */
	void sync() throws Exception {
		idle();
		onUpdateThread(new Callable<Void>() {
			public Void call() {
				return null;
			}
		});
		idle();
	}

	void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	void pass(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			idle();
			Thread.sleep(10);
		}
		idle();
	}

	/** Waits until the condition holds between two engine ticks, where the game's own code runs. */
	void waitFor(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!onUpdateThread(condition)) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			pass(20);
		}
	}

	<T> T onUpdateThread(Callable<T> work) throws Exception {
		FutureTask<T> task = new FutureTask<T>(work);
		game.runOnUpdateThread(task);
		return task.get(5, TimeUnit.SECONDS);
	}

	@SuppressWarnings("unchecked")
	<T> T field(String name) throws Exception {
		return (T) declared(name).get(game);
	}

	void set(String name, Object value) throws Exception {
		declared(name).set(game, value);
	}

	private static Field declared(String name) throws Exception {
		Field field = Game.class.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}
}
