/*
 * Checks landing damage, finishing places and the start window by stepping the race by hand.
 * startRace reaches the race with the game's thread already cleared. Each test then sets player
 * state in MainCanvas's static arrays and calls simulate itself before asserting on those statics.
 * The damage test also changes Defines.WIDTH and the speed limits in place.
 */
package com.minotra.xmasdrop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;

import org.junit.Test;

/** The rules the race rests on, on a started game whose own thread is stopped. */
public class RulesTest extends GameTestBase {
	void startRace() {
		startToMenu(null, false);
		// The thread is cleared before newGameToRace, so the race begins with it already stopped,
		// as the class comment requires.
		X.game.mainThread = null;
		newGameToRace();
	}

	/** Player p one step above the landing line, in the parachute state, at the speed. */
	static void aboutToLand(int p, int state, int speed) {
		MainCanvas.PLAYER_PARACHUTE[p] = state;
		MainCanvas.PLAYER_SPEED[p] = speed;
		// One pixel above realMapH - landOffset, so any positive speed crosses the landing line on
		// the next simulate.
		MainCanvas.PLAYER_Y[p] = MainCanvas.realMapH - MainCanvas.landOffset - 1;
	}

	@Test
	public void landingDamageBySpeedAndScreenWidth() {
		startRace();
		Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		// At MAX_PARACHUTE_SPEED with the parachute open, there is nothing above the free speed,
		// and health stays 100.
		aboutToLand(0, MainCanvas.OPENED, MainCanvas.MAX_PARACHUTE_SPEED);
		X.game.simulate();
		assertEquals("a parachute landing is free", 100, MainCanvas.health);
		assertFalse(shadowOf(vibrator).isVibrating());
		aboutToLand(0, MainCanvas.CLOSED, MainCanvas.MAX_SPEED);
		X.game.simulate();
		// At 240 wide, a closed landing at MAX_SPEED 20 against a free speed of 5 costs (20 - 5) *
		// 2 * 3 = 90, which leaves 10.
		assertEquals("240 wide: (20 - 5) * 2 * 3", 10, MainCanvas.health);
		assertTrue(shadowOf(vibrator).isVibrating());
		assertEquals(MainCanvas.barW * 10 / 100, MainCanvas.healthBarW);
		// At 480 wide the factor 3 is dropped. With the limits set to 50 and 10, the same crash
		// costs (50 - 10) * 2 = 80, and 100 becomes 20.
		Defines.WIDTH = 480;
		MainCanvas.health = 100;
		MainCanvas.MAX_SPEED = 50;
		MainCanvas.MAX_PARACHUTE_SPEED = 10;
		aboutToLand(0, MainCanvas.CLOSED, 50);
		X.game.simulate();
		assertEquals("wider: (50 - 10) * 2", 20, MainCanvas.health);
		assertFalse(MainCanvas.explode);
		// The second crash costs 80 against 20 left. Health stops at 0 rather than going negative,
		// and only then is explode set.
		aboutToLand(0, MainCanvas.CLOSED, 50);
		X.game.simulate();
		assertEquals(0, MainCanvas.health);
		assertTrue(MainCanvas.explode);
	}

	@Test
	public void placesFollowTheLandingOrder() {
		startRace();
		// Players 3 and 1 land in the same step. Places go by index, so player 1 gets place 1 even
		// though player 3 was set first.
		aboutToLand(3, MainCanvas.OPENED, 5);
		aboutToLand(1, MainCanvas.CLOSED, 20);
		X.game.simulate();
		assertEquals("same step: by index", 1, MainCanvas.positions[1]);
		assertEquals(2, MainCanvas.positions[3]);
		assertFalse(MainCanvas.showResultTable);
		// One landing per step, so places 3, 4 and 5 follow the order 4, 0, 2. The result table
		// appears only once all five have landed.
		for (int p : new int[] {4, 0, 2}) {
			aboutToLand(p, MainCanvas.OPENED, 5);
			X.game.simulate();
		}
		assertEquals(3, MainCanvas.positions[4]);
		assertEquals(4, MainCanvas.positions[0]);
		assertEquals(5, MainCanvas.positions[2]);
		assertTrue(MainCanvas.showResultTable);
	}

	@Test
	public void startBonusAndFalseStartWindow() {
		startRace();
		goBefore(-100);
		key(FIRE);
		assertTrue("fire 100 ms before GO", MainCanvas.falseStart);
		// resetAndStart clears the false start between cases, which the next assertFalse depends
		// on.
		X.game.resetAndStart();
		goBefore(250);
		key(FIRE);
		assertFalse(MainCanvas.falseStart);
		// The bonus is 1000 minus the delay: 250 ms gives at most 750. The lower bound 700 allows
		// for time passing during the test.
		assertTrue("1000 - 250 ms: " + MainCanvas.startBonus, MainCanvas.startBonus > 700 && MainCanvas.startBonus <= 750);
		assertEquals(MainCanvas.CLOSED, MainCanvas.PLAYER_PARACHUTE[0]);
		key(FIRE);
		assertEquals("the second fire opens without a new bonus", MainCanvas.OPENED, MainCanvas.PLAYER_PARACHUTE[0]);
		X.game.resetAndStart();
		goBefore(1500);
		key(FIRE);
		// At 1500 ms the bonus is 0, not negative.
		assertEquals("a second late", 0, MainCanvas.startBonus);
	}
}
