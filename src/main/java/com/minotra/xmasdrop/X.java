/*
 * MIDlet entry point that wires the game together and draws the score screen. The constructor
 * registers the supported resolutions, stores the singleton and loads the sound playlist. startApp
 * then creates MainCanvas once and shows it. As ScoreCanvasRendererInterface, it supplies
 * ScoreCanvas drawing callbacks built on MainCanvas painting helpers and the colour constants.
 * startScoreCanvas builds the ScoreCanvas lazily and switches the display to it; hideScoreCanvas
 * returns to the game and discards it.
 */
package com.minotra.xmasdrop;

import inlogic.android.app.InlogicMidletActivity;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public class X extends MIDlet implements ScoreCanvasRendererInterface
{
	public static final String POW_GAME_NAME = "dropplings";

	/**
	 * Assigned in the constructor; getInstance, quitApp and the score screen methods rely on X
	 * having been constructed first.
	 */
	public static X singleton;
	/**
	 * These key codes are handed to ScoreCanvas as absolute values.
	 */
	static int FN_KEY_LEFT = -6;
	static int FN_KEY_RIGHT = -7;
	
	
	public static int BG_C = 0xf3f5c0;
	public static int LINE_C = 0x623400;
	public static int FONT_C = 0xffffff;
	
	
    public static final int SND_MENU = 0;
    public static final int SND_WIN = 1;
    public static final int SND_LOST = 2;
    public static final int SND_COUNTDOWN = 3;
    public static final int SND_COUNTDOWN_END = 4;
    public static final int SND_DEATH = 5;

    /**
     * Indices match the SND_ constants above.
     */
    private static final String GAME_SOUND_FILES[] = 
    {
        "menu1.mid",
        "win1.mid",
        "lost1.mid",
        "countdown1.mid",
        "countdown-end1.mid",
        "death1.wav",
    };
    private static final byte GAME_SOUND_TYPES[] =
    {
        0,
        0,
        0,
        0,
        0,
        1
    };
    private static final byte GAME_SOUND_FLAGS[] =
    {
        4,
        4,
        4,
        4,
        4,
        5
    };
	
	static MainCanvas game = null;
	public static SoundManager soundManager = null;
	public static ScoreCanvas scoreCanvas = null;
	public static Font defaultFont = null;
	
	
	public X()
	{
		super();
		
		InlogicMidletActivity.addSupportedResolution(240, 320);
		InlogicMidletActivity.addSupportedResolution(240, 400);
		InlogicMidletActivity.addSupportedResolution(360, 640);
		InlogicMidletActivity.addSupportedResolution(480, 800);
		singleton = this;
		soundManager = new SoundManager(1);
		// Files and flags are paired by index, so both arrays must keep the same length and order.
		soundManager.LoadPlayList(GAME_SOUND_FILES, GAME_SOUND_FLAGS);
	}

	public void startApp()
	{
		// The first start creates the canvas; a later start after pauseApp calls showNotify on the
		// existing one instead.
		if (game == null)
		{
			game = new MainCanvas();
		}
		else
		{
			game.showNotify();	
		}

		Display.getDisplay(getInstance()).setCurrent(game);
	}

	public static X getInstance()
	{
	  return singleton;
	}

	public void pauseApp()
	{
		game.hideNotify();
	}

	public void destroyApp(final boolean unconditional)
	{
	}

	public void requestLink(final String link)
	{
		try
		{
			// Any exception from platformRequest is swallowed, so a failed request is not reported
			// to the caller.
			platformRequest(link);
		}
		catch (final Exception e) {}
	}

	static void quitApp()
	{
		// The MIDlet is destroyed and destruction is signalled first; music is stopped only when
		// MainCanvas.music is set.
		singleton.destroyApp(true);
		singleton.notifyDestroyed();
		if (MainCanvas.music)
			soundManager.Stop();
	}
	
	public void startScoreCanvas(final boolean run)
	{
		MainCanvas.translate=0;
		if (scoreCanvas == null)
		{
			int _x = 10;
			int _y = 10;
			int _w = Defines.WIDTH - 10 * 2;
			int _h = Defines.HEIGHT / 2;
			// The panel is centred vertically above two font lines: with HEIGHT 320 and a font
			// height of 16, _h is 160 and _y is (320-160-20-32)/2 = 54.
			_y = (Defines.HEIGHT - _h - 10 * 2 - (MainCanvas.bmpFont.getHeight() * 2)) / 2;

			int ns_x = 28;

			int SPACE = 10;
			// On 128-pixel-wide screens the panel fills the screen minus two font lines, with
			// smaller padding and no name indent.
			if (Defines.WIDTH==128)
			{
				SPACE = 5;
				_x = 0;
				_y = 0;
				_w = Defines.WIDTH;
				_h = Defines.HEIGHT - 2 * MainCanvas.bmpFont.getHeight();
				ns_x = 0;
			}
			if (defaultFont==null)
			{
				defaultFont = Font.getFont(0,0,18);
			}
			scoreCanvas = new ScoreCanvas(POW_GAME_NAME, X.this,
					defaultFont, Math.abs(FN_KEY_LEFT), Math.abs(FN_KEY_RIGHT),
					5, _x + SPACE, _y + SPACE, _w - SPACE * 2,
					_h - SPACE * 2, Defines.WIDTH, Defines.HEIGHT);
			scoreCanvas.setNameTextX(ns_x + 9);
			scoreCanvas.setNameTextY(scoreCanvas.editNameTextY);

			scoreCanvas.setPassTextX(ns_x + 9);
			// Password text sits below the name box: editNameBoxY + 2*3 border + the fontSN height
			// + 2.
			scoreCanvas.setPassTextY(scoreCanvas.editNameBoxY + (getBorderEditSize() << 1) + MainCanvas.fontSN.getHeight() + 2);

			scoreCanvas.editNameColor = scoreCanvas.editPassColor = FONT_C;

		}
		game.repaint();
		Display.getDisplay(singleton).setCurrent(scoreCanvas);

		scoreCanvas.repaintX();
	}
	
	public void hideScoreCanvas()
	{
		game.mode = 4;
		// Both timing fields restart at the current time before the game canvas is shown again.
		MainCanvas.lastRun = System.currentTimeMillis();
		MainCanvas.runLen =	System.currentTimeMillis();
		Display.getDisplay(singleton).setCurrent(game);
		// Dropping the reference makes the next startScoreCanvas build a new ScoreCanvas.
		stopScoreCanvas();
	}
	
	public void stopScoreCanvas()
	{
		scoreCanvas = null;
		System.gc();
	}

	public void paintBorderEdit(final Graphics g, final int x, final int y, final int w, final int h,
			final ScoreCanvas sc)
	{

			g.setColor(0);
			// Fills the interior black and outlines it in LINE_C, then leaves FONT_C as the
			// current colour for whatever is drawn next.
			g.fillRect(x + 1, y + 2, w - 16, h - 3);
			g.setColor(LINE_C);
			g.drawRect(x, y + 1, w - 15, h - 2);
			g.setColor(FONT_C);

	}

	public int getBorderEditSize()
	{
		return 3;
	}

	public int getBorderScoreItemSize()
	{
		return 3;
	}

	public void paintScoreBackground(final Graphics g, final ScoreCanvas sc)
	{
		g.setClip(0, 0, Defines.WIDTH, Defines.HEIGHT);
		MainCanvas.paintBackground(g);

		int _x = 10;
		int _y = 10;
		int _w = Defines.WIDTH - 10 * 2;
		int _h = Defines.HEIGHT / 2;
		// This layout must match the one in startScoreCanvas so the table frames the score area.
		_y = (Defines.HEIGHT - _h - 10 * 2 - (MainCanvas.bmpFont.getHeight() * 2)) / 2;

		if (Defines.WIDTH == 128)
		{
			_x = 0;
			_y = 0;
			_w = Defines.WIDTH;
			_h = Defines.HEIGHT - 2 * MainCanvas.bmpFont.getHeight();
		}

		// The table is drawn only while scoreCanvas.mode is 2.
		if (scoreCanvas.mode == 2)
			MainCanvas.paintTable(_x, _y, _w, _h, false, g);
	}

	public void paintRightButton(final Graphics g, final String text, final ScoreCanvas sc)
	{
		MainCanvas.paintButton(text, false, g);
	}

	public void paintLeftButton(final Graphics g, final String text, final ScoreCanvas sc)
	{
		MainCanvas.paintButton(text, true, g);
	}

	public void paintBorderScoreItem(final Graphics g, final int x, final int y, final int w, final int h, final int pos, final boolean local, final boolean selected, final ScoreCanvas sc)
	{
		// Selected rows get a BG_C fill; afterwards the current colour is black for selected rows
		// and BG_C for the rest, so it contrasts with the row's background.
		if (selected)
		{
			g.setColor(BG_C);
			g.fillRect(x + 1, y + 2, w - 1, h - 4);
		}
		if (selected)
			g.setColor(0);
		else
			g.setColor(BG_C);
	}

}
