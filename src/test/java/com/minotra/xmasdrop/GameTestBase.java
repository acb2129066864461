package com.minotra.xmasdrop;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import inlogic.android.app.InlogicMidletActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Starts the game through its launcher activity and drives it with keys and taps. */
@RunWith(MidletTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class GameTestBase {
	ActivityController<InlogicMidletActivity> controller;
	InlogicMidletActivity activity;

	@Before
	public void resetStatics() {
		// Statics live on between tests in one JVM: start each test from a fresh process's values.
		X.game = null;
		X.scoreCanvas = null;
		MainCanvas.texts = new Texts();
		MainCanvas.firstPaint = true;
		MainCanvas.controlLength = MainCanvas.controlLength2 = MainCanvas.controlLengthOutlined = MainCanvas.controlLengthOutlined2 = 0;
		MainCanvas.music = false;
		MainCanvas.logoDelay = MainCanvas.splashDelay = 3000;
		MainCanvas.vibrations = true;
		MainCanvas.MAP_HEIGHT = 2000;
		MainCanvas.MAX_SPEED = 50;
		MainCanvas.MAX_PARACHUTE_SPEED = 10;
		MainCanvas.OPEN_SLOW = 15;
		MainCanvas.PLAYER_VEL = 8;
		MainCanvas.SLOW_RATIO = 2;
		MainCanvas.randomPlayerOpen = new int[] {70, 60, 50, 35, 20};
		MainCanvas.menuSelected = MainCanvas.optionSelected = MainCanvas.gameMenuSelected = MainCanvas.activePlayer = 0;
		MainCanvas.health = 100;
		MainCanvas.totalScore = 0;
		MainCanvas.league = MainCanvas.round = 1;
		MainCanvas.difficulty = 0;
		MainCanvas.tableMove = 0;
		MainCanvas.showResultTable = false;
		MainCanvas.startSequenceTime = 0;
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	@After
	public void stopGame() {
		if (X.game != null) {
			X.game.mainThread = null;
		}
		if (controller != null) {
			controller.pause().stop().destroy();
			controller = null;
		}
	}

	void start(String qualifiers) {
		if (qualifiers != null) {
			RuntimeEnvironment.setQualifiers(qualifiers);
		}
		controller = Robolectric.buildActivity(InlogicMidletActivity.class).setup();
		activity = controller.get();
	}

	/** Starts the game and lets it run past the logo and the splash to the enable-sounds prompt. */
	void startToPrompt(String qualifiers) {
		MainCanvas.logoDelay = 0;
		MainCanvas.splashDelay = 0;
		start(qualifiers);
		waitFor(() -> X.game.mode == 3);
	}

	/** To the main menu, answering the prompt YES (sounds on) or NO. */
	void startToMenu(String qualifiers, boolean sounds) {
		startToPrompt(qualifiers);
		key(sounds ? KeyEvent.KEYCODE_SOFT_RIGHT : KeyEvent.KEYCODE_SOFT_LEFT);
		waitFor(() -> X.game.mode == 4);
	}

	static final int SOFT_LEFT = KeyEvent.KEYCODE_SOFT_LEFT;
	static final int SOFT_RIGHT = KeyEvent.KEYCODE_SOFT_RIGHT;
	static final int FIRE = KeyEvent.KEYCODE_DPAD_CENTER;

	/** From the menu through the instructions, the jumper choice, competition and round to the race. */
	void newGameToRace() {
		key(FIRE);
		assertTrue(X.game.mode == 11);
		key(FIRE);
		key(FIRE);
		key(FIRE);
		key(FIRE);
		assertTrue(X.game.mode == 7);
	}

	/** The game-over message as CFont wrapped it. */
	static String gameOverText() {
		return String.join(" ", MainCanvas.vecGameOver.subList(2, MainCanvas.vecGameOver.size()));
	}

	/** Fire on the result table of the given round with the given total before it and health. */
	void endRound(int round, int totalBefore, int health) {
		MainCanvas.round = round;
		MainCanvas.totalScore = totalBefore;
		MainCanvas.health = health;
		MainCanvas.startBonus = 0;
		MainCanvas.positions[0] = 5;
		MainCanvas.showResultTable = true;
		X.game.mode = 7;
		key(FIRE);
	}

	/** Moves the race's clock on so that GO lies ms in the past. */
	static void goBefore(int ms) {
		MainCanvas.levelStartTime = System.currentTimeMillis() - (MainCanvas.randomStart + 60) * 100 - ms;
	}

	void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			SystemClock.sleep(10);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	void key(int code) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
	}

	View view() {
		return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** A touch at x, y in the canvas's own resolution: down, optional moves to dragY, up. */
	void touch(int x, int y, int... dragY) {
		float sx = view().getWidth() / (float) Defines.WIDTH;
		float sy = view().getHeight() / (float) Defines.HEIGHT;
		long t = SystemClock.uptimeMillis();
		int lastY = y;
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, (x + 0.5f) * sx, (y + 0.5f) * sy, 0));
		for (int dy : dragY) {
			activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, (x + 0.5f) * sx, (dy + 0.5f) * sy, 0));
			lastY = dy;
		}
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, (x + 0.5f) * sx, (lastY + 0.5f) * sy, 0));
	}

	/** What the screen shows, scaled back to the canvas resolution. */
	Bitmap screen() {
		View view = view();
		Bitmap shot = Bitmap.createBitmap(Defines.WIDTH, Defines.HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(shot);
		canvas.scale(Defines.WIDTH / (float) view.getWidth(), Defines.HEIGHT / (float) view.getHeight());
		view.draw(canvas);
		return shot;
	}

	/** Saves what the screen shows as target/screens/name.png. */
	Bitmap save(String name) throws Exception {
		Bitmap shot = screen();
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return shot;
	}

	/** The number of pixels of the colour (0xRRGGBB) in the rectangle. */
	static int count(Bitmap shot, int rgb, int x, int y, int w, int h) {
		int n = 0;
		for (int i = x; i < x + w; i++) {
			for (int j = y; j < y + h; j++) {
				n += (shot.getPixel(i, j) & 0xffffff) == rgb ? 1 : 0;
			}
		}
		return n;
	}
}
