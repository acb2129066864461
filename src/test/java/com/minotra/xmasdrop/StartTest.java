package com.minotra.xmasdrop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;

/**
 * The start job: the launcher activity creates X, which builds MainCanvas; logo, splash, then the
 * enable-sounds prompt, each written to target/screens/start-*.png. -Dscreen=QUALIFIERS (e.g.
 * w480dp-h800dp) picks the screen; Robolectric's default screen otherwise.
 */
public class StartTest extends GameTestBase {
	@Test
	public void startShowsLogoSplashThenPrompt() throws Exception {
		start(System.getProperty("screen"));
		assertEquals(0, X.game.mode);
		Bitmap logo = save("start-logo");
		waitFor(() -> X.game.mode == 2);
		long splashShown = System.currentTimeMillis();
		Bitmap splash = save("start-splash");
		assertTrue("the splash is not the logo", !splash.sameAs(logo));
		waitFor(() -> X.game.mode == 3);
		assertTrue("the splash stays 3 s", System.currentTimeMillis() - splashShown > 2500);
		Bitmap prompt = save("start-prompt");
		assertTrue("the prompt draws over the splash", !prompt.sameAs(splash));
	}
}
