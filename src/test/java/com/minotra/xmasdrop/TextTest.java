/*
 * Checks texts drawn with the bitmap font by reading pixels from screenshots and MainCanvas's
 * statics. It checks how the instructions wrap and how far they scroll by key and by drag. It also
 * checks which language's texts load for a locale qualifier.
 */
package com.minotra.xmasdrop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.KeyEvent;

import org.junit.Test;

/** The bitmap font texts, the wrapped and scrolled instructions, and the device language. */
public class TextTest extends GameTestBase {
	/**
	 * The normal and the highlighted font colour as RGB, the colours the menu rows are counted in.
	 */
	static final int FONT = 0xfff6e0;
	static final int FONT2 = 0xffc020;

	@Test
	public void menuRowsReadTheSelectedOneHighlighted() throws Exception {
		startToMenu(null, false);
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		Bitmap menu = screen();
		int rowH = MainCanvas.bmpFont.getHeight();
		int row0 = GameJobsTest.menuRowY(0, MainCanvas.menuH) - 2;
		int row1 = GameJobsTest.menuRowY(1, MainCanvas.menuH) - 2;
		// More than 30 pixels allows for thin glyphs. Zero pixels of the other colour shows that
		// each row is drawn in one colour only.
		assertTrue(count(menu, FONT, 0, row0, Defines.WIDTH, rowH) > 30);
		assertEquals(0, count(menu, FONT2, 0, row0, Defines.WIDTH, rowH));
		assertTrue(count(menu, FONT2, 0, row1, Defines.WIDTH, rowH) > 30);
		assertEquals(0, count(menu, FONT, 0, row1, Defines.WIDTH, rowH));
	}

	@Test
	public void instructionsWrapAndScrollToTheLastLine() throws Exception {
		// The small 240 by 320 screen makes the instructions taller than their box.
		startToMenu("w240dp-h320dp", false);
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		key(FIRE);
		StringBuilder text = new StringBuilder();
		// Joining the lines from index 2 with single spaces must give strInstructions back.
		// Wrapping may drop only the spaces it breaks at, and no line may be wider than cFontW.
		for (int i = 2; i < MainCanvas.vecInstructions.size(); i++) {
			String line = (String) MainCanvas.vecInstructions.elementAt(i);
			assertTrue(line, MainCanvas.bmpFont.GetTextWidth(line) <= X.game.cFontW);
			text.append(i > 2 ? " " : "").append(line);
		}
		assertEquals(MainCanvas.strInstructions, text.toString());
		// bottom is instructionH - cFontH, the offset that shows the last line. For example, 400
		// px of text in a 300 px box gives -100.
		int bottom = -(X.game.cFontH - MainCanvas.instructionH);
		assertTrue("the text is longer than its box", bottom < -50);
		save("instructions-top");
		for (int i = 0; i < 100; i++) {
			key(KeyEvent.KEYCODE_DPAD_DOWN);
		}
		// 100 DOWN presses are more than enough. Key scrolling may pass bottom by less than 10 px.
		assertTrue(MainCanvas.tableMove <= bottom && MainCanvas.tableMove > bottom - 10);
		key(KeyEvent.KEYCODE_DPAD_UP);
		assertTrue(MainCanvas.tableMove > bottom);
		X.game.mainThread = null;
		int x = X.game.tableX + MainCanvas.tabulkaW + 5;
		// The drag from 260 up to 70 is more than the text needs, so tableMove stops exactly at
		// bottom.
		touch(x, 260, 200, 120, 70);
		assertEquals("dragged up to the last line and no further", bottom, MainCanvas.tableMove);
		save("instructions-bottom");
		touch(x, 70, 150, 260);
		assertEquals("dragged down to the first line", 0, MainCanvas.tableMove);
		// A 50 px upward drag on the mirrored right-hand x moves the text from 0 to -50, one to
		// one.
		touch(Defines.WIDTH - x, 200, 150);
		assertEquals("dragged up on the right side too", -50, MainCanvas.tableMove);
	}

	@Test
	public void germanDeviceGermanTextsOtherLanguagesEnglish() {
		startToMenu("de", false);
		assertEquals("Neues Spiel", MainCanvas.menuItem[0]);
		assertEquals("Ja", MainCanvas.texts.getHashedString("YES"));
		stopGame();
		resetStatics();
		// "ja" has no texts of its own, so the English ones load, and an unknown id returns null.
		startToMenu("ja", false);
		assertEquals("New game", MainCanvas.menuItem[0]);
		assertEquals("Yes", MainCanvas.texts.getHashedString("YES"));
		assertNull(MainCanvas.texts.getHashedString("NO_SUCH_ID"));
	}
}
