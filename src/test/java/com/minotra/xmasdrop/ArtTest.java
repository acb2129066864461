/*
 * Boots the game at four Robolectric screen qualifiers and checks that each picks the expected art
 * folder and loads every image, through the logo, the splash and the sound prompt into the menu.
 */
package com.minotra.xmasdrop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** Every image of each of the four resolutions loads. */
public class ArtTest extends GameTestBase {
	@Test
	public void everyImageOfEachResolutionLoads() throws Exception {
		// Each pair gives a qualifier and the folder name that X.game.source must report for it.
		String[][] screens = {{"w240dp-h320dp", "240x320"}, {"w320dp-h470dp", "240x400"}, {"w360dp-h640dp", "360x640"}, {"w480dp-h800dp", "480x800"}};
		for (String[] screen : screens) {
			// Statics are cleared again because this one test starts the game four times.
			resetStatics();
			MainCanvas.splashDelay = 0;
			start(screen[0]);
			assertEquals(screen[1], X.game.source);
			assertNotNull(MainCanvas.img_logo);
			MainCanvas.logoTime = 0;
			waitFor(() -> X.game.mode == 3);
			assertNotNull(MainCanvas.img_splash);
			// Answers the sound prompt with NO, which loads the menu's images.
			key(SOFT_LEFT);
			Object[] images = {MainCanvas.img_face, MainCanvas.sprSipky, MainCanvas.font, MainCanvas.font2, MainCanvas.sprStrom,
				MainCanvas.arrow, MainCanvas.konar, MainCanvas.lava, MainCanvas.kmen, MainCanvas.handPart, MainCanvas.sprHand,
				MainCanvas.sprCisla, MainCanvas.sprTabulka, MainCanvas.sprStartCisla, MainCanvas.go, MainCanvas.rip,
				MainCanvas.sprExplosion, MainCanvas.background, Image.createImage(screen[1] + "/p.png"),
				Image.createImage(screen[1] + "/warning_landscape.png")};
			for (Object image : images) {
				assertNotNull(image);
			}
			for (int i = 0; i < MainCanvas.PLAYER_COUNT; i++) {
				assertNotNull(MainCanvas.sprPlayers[i]);
				assertNotNull(MainCanvas.sprPlayersParachute[i]);
			}
			save("menu-" + screen[1]);
			// Shuts the activity down before the next qualifier starts it again.
			stopGame();
		}
	}
}
