package com.minotra.xmasdrop;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A bitmap font: glyph i of chars is the strip's region from xPos[i], widths[i] wide and as high
 * as the strip. Characters the table lacks are skipped.
 */
public class BmpFont {
	private final Image strip;
	private final short[] chars;
	private final short[] xPos;
	private final byte[] widths;
	private final int spacing;

	public BmpFont(final Image strip, final short[] chars, final short[] xPos, final byte[] widths, final int spacing, final boolean outlined) {
		this.strip = strip;
		this.chars = chars;
		this.xPos = xPos;
		this.widths = widths;
		this.spacing = spacing;
	}

	public int getHeight() {
		return strip.getHeight();
	}

	private int indexOf(final char c) {
		for (int i = 0; i < chars.length; i++) {
			if (chars[i] == c) {
				return i;
			}
		}
		return -1;
	}

	/** The glyph widths plus the spacing after each glyph. */
	public int GetTextWidth(final String text) {
		int w = 0;
		for (int i = 0; i < text.length(); i++) {
			final int glyph = indexOf(text.charAt(i));
			if (glyph >= 0) {
				w += widths[glyph] + spacing;
			}
		}
		return w;
	}

	/** Draws the text with its top-left corner at x, y. */
	public void DrawText(final Graphics g, int x, final int y, final String text) {
		for (int i = 0; i < text.length(); i++) {
			final int glyph = indexOf(text.charAt(i));
			if (glyph >= 0) {
				g.drawRegion(strip, xPos[glyph], 0, widths[glyph], strip.getHeight(), 0, x, y, 0);
				x += widths[glyph] + spacing;
			}
		}
	}
}
