/*
 * Checks sound through X.soundManager.player, which is null whenever nothing plays. startToMenu's
 * second argument answers the enable-sounds prompt.
 */
package com.minotra.xmasdrop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;

/** Sounds: YES at the prompt turns them on, NO leaves the game silent. */
public class SoundTest extends GameTestBase {
	@Test
	public void yesLoopsMenuMusicOptionsStopItRacePlaysCountdown() {
		startToMenu(null, true);
		assertTrue(X.soundManager.player.isPlaying());
		assertTrue(X.soundManager.player.isLooping());
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		// DOWN and FIRE open the options. The next FIRE turns sound off, which clears the player,
		// and another FIRE turns it on and restarts the menu music.
		key(FIRE);
		key(FIRE);
		assertEquals(null, X.soundManager.player);
		key(FIRE);
		assertTrue(X.soundManager.player.isPlaying());
		key(SOFT_LEFT);
		key(KeyEvent.KEYCODE_DPAD_UP);
		newGameToRace();
		assertEquals("the menu music stops for the game", null, X.soundManager.player);
		// The level start is moved 1500 ms back, so the countdown is due right away.
		MainCanvas.levelStartTime = System.currentTimeMillis() - 1500;
		waitFor(() -> X.soundManager.player != null);
		assertFalse("the countdown plays once", X.soundManager.player.isLooping());
	}

	@Test
	public void noLeavesEverySoundSilent() {
		startToMenu(null, false);
		for (int i = 0; i <= X.SND_DEATH; i++) {
			// Sound 0 is asked to loop (-1) and the others to play once. i runs through every id
			// up to SND_DEATH.
			X.soundManager.Play(i, i == 0 ? -1 : 1);
			assertEquals(null, X.soundManager.player);
		}
	}
}
