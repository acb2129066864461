/*
 * Plays the game through the launcher activity with keys and taps, reading its state from
 * MainCanvas statics and X.game.mode, and checks drawn frames by counting pixels of one colour.
 * Observed modes: 3 sound prompt, 4 main menu, 5 options, 6 instructions, 7 race, 8 jumper choice,
 * 10 game over, 11 the screen after New game, 12 competition, 13 round, 14 pause.
 */
package com.minotra.xmasdrop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Vibrator;
import android.view.KeyEvent;

import org.junit.Test;

/** The game's jobs, driven through the launcher activity with keys and taps. */
public class GameJobsTest extends GameTestBase {
	@Test
	public void raceFromCountdownToResultTable() throws Exception {
		startToMenu(null, false);
		newGameToRace();
		// Puts the race start 1.5 s in the past, so the countdown is already running.
		MainCanvas.levelStartTime = System.currentTimeMillis() - 1500;
		waitFor(() -> MainCanvas.startSequenceTime > 10);
		// More than 100 pixels of the countdown's colour anywhere on screen means its digit is
		// drawn.
		assertTrue("countdown 3", count(save("race-countdown"), 0xe040ff, 0, 0, Defines.WIDTH, Defines.HEIGHT) > 100);
		// Puts GO 100 ms in the past, so the jump below is not a false start.
		goBefore(100);
		waitFor(() -> MainCanvas.startSequenceTime > MainCanvas.randomStart + 60);
		assertTrue("GO", count(save("race-go"), 0x20ff40, 0, 0, Defines.WIDTH, Defines.HEIGHT) > 100);
		key(FIRE);
		assertEquals(MainCanvas.CLOSED, MainCanvas.PLAYER_PARACHUTE[0]);
		// A jump after GO earns a start bonus above 0 and at most 900.
		assertTrue(MainCanvas.startBonus > 0 && MainCanvas.startBonus <= 900);
		waitFor(() -> MainCanvas.PLAYER_Y[0] > Defines.HEIGHT);
		// A negative translate means the view has scrolled down after the jumper.
		assertTrue("the view follows the jumper", MainCanvas.translate < 0);
		key(FIRE);
		assertEquals(MainCanvas.OPENED, MainCanvas.PLAYER_PARACHUTE[0]);
		waitFor(() -> MainCanvas.PLAYER_PARACHUTE[1] == MainCanvas.OPENED || MainCanvas.PLAYER_PARACHUTE[2] == MainCanvas.OPENED
				|| MainCanvas.PLAYER_PARACHUTE[3] == MainCanvas.OPENED || MainCanvas.PLAYER_PARACHUTE[4] == MainCanvas.OPENED);
		waitFor(() -> MainCanvas.showResultTable);
		Bitmap result = save("race-result");
		for (int i = 0; i < MainCanvas.PLAYER_COUNT; i++) {
			assertEquals(MainCanvas.LAND, MainCanvas.PLAYER_PARACHUTE[i]);
		}
		// The expected score is the finish points of the player's place (positions[0] is 1-based)
		// times 100 plus the start bonus.
		int score = MainCanvas.finishPoints[MainCanvas.positions[0] - 1] * 100 + (int) MainCanvas.startBonus;
		key(SOFT_RIGHT);
		assertEquals(13, X.game.mode);
		assertEquals(2, MainCanvas.round);
		assertEquals(score, MainCanvas.totalScore);
	}

	static int menuRowY(int row, int boxH) {
		int fh = MainCanvas.bmpFont.getHeight();
		// Rows sit 1.5 font heights apart, below one font line at the top of a vertically centred
		// box. With fh 15, HEIGHT 320 and boxH 200: 60 + 15 + 22 * 2 + 2 = 121.
		return ((Defines.HEIGHT - boxH) >> 1) + fh + (fh + (fh >> 1)) * row + 2;
	}

	@Test
	public void mainMenuKeysAndTaps() throws Exception {
		startToMenu(null, false);
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals(1, MainCanvas.menuSelected);
		// Two ups from row 1 reach row 4, so the five-row menu wraps.
		key(KeyEvent.KEYCODE_DPAD_UP);
		key(KeyEvent.KEYCODE_DPAD_UP);
		assertEquals(4, MainCanvas.menuSelected);
		// A first tap only selects the row, and a second tap opens it.
		touch(Defines.WIDTH / 2, menuRowY(2, MainCanvas.menuH));
		assertEquals(2, MainCanvas.menuSelected);
		save("menu");
		touch(Defines.WIDTH / 2, menuRowY(2, MainCanvas.menuH));
		assertEquals("a second tap on the row opens it", 6, X.game.mode);
	}

	@Test
	public void optionsToggleSoundsAndVibration() {
		startToMenu(null, false);
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		key(FIRE);
		assertEquals(5, X.game.mode);
		// Music on starts a player at once, and music off releases it.
		key(FIRE);
		assertTrue(MainCanvas.music && X.soundManager.player.isPlaying());
		key(FIRE);
		assertFalse(MainCanvas.music);
		assertEquals(null, X.soundManager.player);
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		key(FIRE);
		assertFalse(MainCanvas.vibrations);
		Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		assertFalse(shadowOf(vibrator).isVibrating());
		// Turning vibration back on vibrates for 70 ms.
		key(FIRE);
		assertTrue(MainCanvas.vibrations);
		assertEquals(70, shadowOf(vibrator).getMilliseconds());
		key(SOFT_LEFT);
		assertEquals(4, X.game.mode);
	}

	@Test
	public void instructionsThenNewGameChoosesJumper() throws Exception {
		startToMenu(null, false);
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		key(FIRE);
		assertEquals(6, X.game.mode);
		key(KeyEvent.KEYCODE_MENU);
		assertEquals(4, X.game.mode);
		key(KeyEvent.KEYCODE_DPAD_UP);
		key(KeyEvent.KEYCODE_DPAD_UP);
		key(FIRE);
		assertEquals(11, X.game.mode);
		key(FIRE);
		assertEquals(8, X.game.mode);
		// Left from jumper 0 wraps to jumper 4.
		key(KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals(4, MainCanvas.activePlayer);
		touch(MainCanvas.PLAYER_X[2], MainCanvas.playerY);
		assertEquals(2, MainCanvas.activePlayer);
		Bitmap choose = save("choose-jumper");
		// Looks for the arrow's colour in a 10x10 square at the top of the screen, centred on
		// jumper 3.
		assertTrue("the arrow over jumper 3", count(choose, 0xffe000, MainCanvas.PLAYER_X[2] - 5, 0, 10, 10) > 20);
		touch(MainCanvas.PLAYER_X[2], MainCanvas.playerY);
		assertEquals("competition", 12, X.game.mode);
		key(FIRE);
		assertEquals("round", 13, X.game.mode);
		key(SOFT_RIGHT);
		assertEquals("race", 7, X.game.mode);
	}

	@Test
	public void falseStartEndsTheGame() throws Exception {
		startToMenu(null, false);
		newGameToRace();
		// Fire before GO is a false start, and the game ends in mode 10.
		key(FIRE);
		assertTrue(MainCanvas.falseStart);
		waitFor(() -> X.game.mode == 10);
		save("false-start");
		// After a false start the jumper stays at the hand, centred on handY.
		assertEquals(MainCanvas.handY - (MainCanvas.playerH[0] >> 1), MainCanvas.PLAYER_Y[0]);
		assertEquals(MainCanvas.strFalseStart, gameOverText());
	}

	@Test
	public void roundsAndLeagues() {
		startToMenu(null, false);
		X.game.mainThread = null;
		// Last place in round 5 with enough total moves on to league 2, round 1, restores health
		// and raises difficulty.
		endRound(5, 4000, 40);
		assertEquals("target reached: next competition", 12, X.game.mode);
		assertEquals(2, MainCanvas.league);
		assertEquals(1, MainCanvas.round);
		assertEquals(100, MainCanvas.health);
		assertEquals(1, MainCanvas.difficulty);
		// A total below the new league's target ends the game.
		endRound(5, 9999, 100);
		assertEquals(10, X.game.mode);
		assertEquals(MainCanvas.notEnoughPoints, gameOverText());
		// Ending a round with no health ends the game with the health message.
		endRound(2, 0, 0);
		assertEquals(10, X.game.mode);
		assertEquals(MainCanvas.notEnoughHealth, gameOverText());
		MainCanvas.league = MainCanvas.MAX_LEAGUE;
		// After the last league, a qualifying total opens the score canvas's name entry while the
		// game returns to the menu.
		endRound(5, 33000, 100);
		assertEquals("after the last competition: the name for the top score", ScoreCanvas.MODE_NAME, X.scoreCanvas.mode);
		assertEquals(4, X.game.mode);
	}

	@Test
	public void pauseByMenuKeyAndByLosingFocus() throws Exception {
		startToMenu(null, false);
		newGameToRace();
		MainCanvas.levelStartTime = System.currentTimeMillis() - 2500;
		key(KeyEvent.KEYCODE_MENU);
		assertEquals(14, X.game.mode);
		save("pause");
		// 300 ms spent paused must not count: the elapsed time stays under 2800 ms, so the start
		// time moves on by the paused time.
		Thread.sleep(300);
		key(FIRE);
		assertEquals(7, X.game.mode);
		long elapsed = System.currentTimeMillis() - MainCanvas.levelStartTime;
		assertTrue("the countdown kept its place: " + elapsed, elapsed >= 2500 && elapsed < 2800);
		// Losing focus pauses the race as the menu key does.
		controller.pause();
		assertEquals(14, X.game.mode);
		controller.resume();
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		// The pause menu's second row leads to the main menu.
		key(FIRE);
		assertEquals("main menu", 4, X.game.mode);
	}

	@Test
	public void resumeRestartsMenuMusicAndQuitEnds() {
		startToMenu(null, true);
		// Pausing releases the music player, and resuming starts the menu music again.
		controller.pause();
		assertEquals(null, X.soundManager.player);
		controller.resume();
		assertTrue(X.soundManager.player.isPlaying());
		// Up from row 0 wraps to the last row, which quits and releases the player.
		key(KeyEvent.KEYCODE_DPAD_UP);
		key(FIRE);
		assertTrue(activity.isFinishing());
		assertEquals(null, X.soundManager.player);
	}

	@Test
	public void requestLinkOpensTheUrl() {
		start(null);
		// requestLink opens the address as an ACTION_VIEW intent.
		X.singleton.requestLink("http://localhost/more-games");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://localhost/more-games", intent.getDataString());
	}
}
