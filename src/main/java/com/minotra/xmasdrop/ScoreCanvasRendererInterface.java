package com.minotra.xmasdrop;

import javax.microedition.lcdui.Graphics;

/**
 * What the game draws for the score canvas, and how it leaves it.
 */
public interface ScoreCanvasRendererInterface {
	void paintScoreBackground(Graphics g, ScoreCanvas sc);

	/** Draws a table row's frame and leaves the colour set for its text. */
	void paintBorderScoreItem(Graphics g, int x, int y, int w, int h, int pos, boolean local, boolean selected, ScoreCanvas sc);

	void paintBorderEdit(Graphics g, int x, int y, int w, int h, ScoreCanvas sc);

	int getBorderEditSize();

	int getBorderScoreItemSize();

	void paintLeftButton(Graphics g, String text, ScoreCanvas sc);

	void paintRightButton(Graphics g, String text, ScoreCanvas sc);

	void hideScoreCanvas();
}
