package com.minotra.xmasdrop;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Wraps long texts into lines and draws them in MainCanvas.bmpFont. The Vector that
 * preprocessText returns holds two header entries, the wrap width and the line count, then the
 * lines; so a text of n lines is a Vector of n + 2.
 */
public class CFont {
	public static final int DEFAULT_LINE_SPACING = 2;
	public boolean bCentering;
	public int iLineSpacing = DEFAULT_LINE_SPACING;

	public void reset() {
		iLineSpacing = DEFAULT_LINE_SPACING;
	}

	/** The lines are measured and drawn in MainCanvas.bmpFont, so the device font is not used. */
	public void setFont(final Font font) {
	}

	/** Wraps the text at spaces so that each line fits the width; a longer word stands alone. */
	public Vector preprocessText(final String text, final int width) {
		final Vector lines = new Vector();
		lines.addElement(Integer.valueOf(width));
		lines.addElement(Integer.valueOf(0));
		String line = "";
		final String[] words = text.split(" ");
		for (int i = 0; i < words.length; i++) {
			if (words[i].length() == 0) {
				continue;
			}
			final String longer = line.length() == 0 ? words[i] : line + " " + words[i];
			if (line.length() > 0 && MainCanvas.bmpFont.GetTextWidth(longer) > width) {
				lines.addElement(line);
				line = words[i];
			} else {
				line = longer;
			}
		}
		if (line.length() > 0) {
			lines.addElement(line);
		}
		lines.setElementAt(Integer.valueOf(lines.size() - 2), 1);
		return lines;
	}

	/**
	 * Draws the lines from line number first on, one font height plus iLineSpacing apart, from
	 * x, y down to y + height, centred in the width when bCentering is set.
	 */
	public void drawLineSeparatedText(final Vector lines, final int first, final int x, final int y, final int width, final int height, final Graphics g) {
		final int lineH = MainCanvas.bmpFont.getHeight() + iLineSpacing;
		int lineY = y;
		for (int i = first + 2; i < lines.size() && lineY < y + height; i++) {
			final String line = (String) lines.elementAt(i);
			int lineX = x;
			if (bCentering) {
				lineX += (width - MainCanvas.bmpFont.GetTextWidth(line)) >> 1;
			}
			MainCanvas.bmpFont.DrawText(g, lineX, lineY, line);
			lineY += lineH;
		}
	}
}
