/*
 * Drives the score canvas from the menu and from the end of a game. It covers name entry
 * (MODE_NAME), the password step (MODE_PASS) and the tables (MODE_TABLE). tables[0] holds the
 * device's scores and tables[1] the online ones. The device table is read back after a simulated
 * restart. The online test runs a local ScoreServer, and waits with waitFor for each reply,
 * because the canvas updates later.
 */
package com.minotra.xmasdrop;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.view.KeyEvent;

import org.robolectric.RuntimeEnvironment;
import org.junit.Test;

import scoreservice.ScoreServer;

/** The top-score table: from the menu, after a game, kept on the device, and online. */
public class ScoreTest extends GameTestBase {
	/** From the menu the game ends (no health left) with the score, and OK leads to the score canvas. */
	void gameOverWithScore(int score) {
		// Both modes are asserted, so a change in the game-over path fails here and not later
		// inside the score canvas.
		X.game.mainThread = null;
		endRound(2, score, 0);
		assertEquals(10, X.game.mode);
		key(FIRE);
		assertEquals(4, X.game.mode);
	}

	void openTopScoreFromMenu() {
		startToMenu(null, false);
		key(KeyEvent.KEYCODE_DPAD_UP);
		key(KeyEvent.KEYCODE_DPAD_UP);
		key(FIRE);
	}

	static String[] row(int table, int i) {
		// Each row is a String[] of name and score.
		return (String[]) X.scoreCanvas.tables[table].elementAt(i);
	}

	@Test
	public void topScoreFromMenuAndBack() throws Exception {
		openTopScoreFromMenu();
		assertEquals(ScoreCanvas.MODE_TABLE, X.scoreCanvas.mode);
		save("top-score");
		key(KeyEvent.KEYCODE_BACK);
		assertNull(X.scoreCanvas);
		assertEquals(4, X.game.mode);
	}

	@Test
	public void goodScoreTakesANameThatStaysOnTheDevice() throws Exception {
		startToMenu(null, false);
		gameOverWithScore(3000);
		assertEquals(ScoreCanvas.MODE_NAME, X.scoreCanvas.mode);
		// The expected name is what VKey shows before each accept, so the test does not depend on
		// the letter set.
		String first = VKey.getString();
		key(FIRE);
		key(KeyEvent.KEYCODE_DPAD_LEFT);
		String second = VKey.getString();
		touch(Defines.WIDTH / 2, VKey.getY() + 5);
		key(FIRE);
		key(SOFT_LEFT);
		save("name-entry");
		// The right soft key moves on from the name to the password. BACK from the password still
		// keeps the local entry and shows the table.
		key(SOFT_RIGHT);
		assertEquals(ScoreCanvas.MODE_PASS, X.scoreCanvas.mode);
		key(KeyEvent.KEYCODE_BACK);
		assertEquals(ScoreCanvas.MODE_TABLE, X.scoreCanvas.mode);
		assertArrayEquals(new String[] {first + second, "3000"}, row(0, 0));
		save("top-score-new-name");
		// stopGame and resetStatics stand for a restart, so the row found next must come from the
		// device store.
		stopGame();
		resetStatics();
		openTopScoreFromMenu();
		assertArrayEquals("kept after a restart", new String[] {first + second, "3000"}, row(0, 0));
	}

	@Test
	public void lowScoreShowsTheTableWithoutNameEntry() {
		// The device table is stored under "local" as one "name score" line per entry. With five
		// entries down to 500, a score of 500 does not get in: the table stays at five rows and no
		// name is asked for.
		RuntimeEnvironment.getApplication().getSharedPreferences(X.POW_GAME_NAME, Context.MODE_PRIVATE).edit()
				.putString("local", "A 900\nB 800\nC 700\nD 600\nE 500\n").commit();
		startToMenu(null, false);
		gameOverWithScore(500);
		assertEquals(ScoreCanvas.MODE_TABLE, X.scoreCanvas.mode);
		assertEquals(5, X.scoreCanvas.tables[0].size());
	}

	@Test
	public void onlineSendWrongPasswordSynchAndNoService() throws Exception {
		// The server is started before the game and stopped near the end, which produces the
		// connection error.
		ScoreServer service = new ScoreServer(8765);
		service.start();
		startToMenu(null, false);
		gameOverWithScore(3000);
		String name = VKey.getString();
		key(FIRE);
		key(SOFT_RIGHT);
		assertEquals(ScoreCanvas.MODE_PASS, X.scoreCanvas.mode);
		key(FIRE);
		key(FIRE);
		save("password");
		key(SOFT_RIGHT);
		waitFor(() -> X.scoreCanvas.activeTable == 1);
		assertEquals(ScoreCanvas.MODE_TABLE, X.scoreCanvas.mode);
		assertArrayEquals(new String[] {name, "3000"}, row(1, 0));
		save("online-table");
		key(KeyEvent.KEYCODE_BACK);
		gameOverWithScore(2000);
		key(FIRE);
		key(SOFT_RIGHT);
		// The LEFT step makes the password differ from the first send's, so the server refuses the
		// 2000 and the canvas shows scoreStr[8].
		key(KeyEvent.KEYCODE_DPAD_LEFT);
		key(FIRE);
		key(FIRE);
		key(SOFT_RIGHT);
		waitFor(() -> X.game.scoreStr[8].equals(X.scoreCanvas.message));
		key(KeyEvent.KEYCODE_BACK);
		// After BACK the device table is active again. SOFT_RIGHT then fetches the online table,
		// whose top row is still the 3000.
		assertEquals(0, X.scoreCanvas.activeTable);
		key(SOFT_RIGHT);
		waitFor(() -> X.scoreCanvas.activeTable == 1);
		assertArrayEquals("synch", new String[] {name, "3000"}, row(1, 0));
		service.stop();
		key(SOFT_RIGHT);
		// With the server stopped, the same request ends with scoreStr[7].
		waitFor(() -> X.game.scoreStr[7].equals(X.scoreCanvas.message));
		save("connect-error");
	}
}
