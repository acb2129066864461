/*
 * Shows a top-score table and lets the player enter a new score, with mode steering both
 * keyPressed and paint. The local table is read from the activity's SharedPreferences under
 * "local" when the object is built and is written back by storeNewName. Entry runs in order:
 * prepareForGetNewName with the score, the name typed on VKey, the local table stored, a password
 * typed, then contactService posts the score from a new thread. That thread changes mode, message,
 * selectedRow and tables[1], then asks for a repaint. The name and password text positions should
 * be set before prepareForGetNewName, because it places VKey from passTextY.
 */
package com.minotra.xmasdrop;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The top-score screen. Table 0 is the local table of the best rows, kept in the activity's
 * SharedPreferences; table 1 is the online table of the score service that the "score-url"
 * application property names. A new score takes a name, then a password to send it online.
 * Its texts are MainCanvas.scoreStr: 0 ENTER_NAME, 1 ENTER_PASS, 2 OK, 3 CLEAR, 4 SEND,
 * 5 PASS_FOR_USER, 6 VERIFYING, 7 CONNECT_ERR, 8 WRONG_PASS, 9 SENDING, 10 BACK, 11 SYNCH,
 * 12 SYNCHRO.
 */
public class ScoreCanvas extends Canvas {
	/**
	 * prepareForGetNewName enters MODE_NAME, a confirmed name moves to MODE_PASS, and showTable
	 * and showMessage set the other two modes.
	 */
	public static final int MODE_NAME = 0;
	public static final int MODE_PASS = 1;
	public static final int MODE_TABLE = 2;
	public static final int MODE_MESSAGE = 3;
	/** Game actions, as getGameAction answers them. */
	static final int ACTION_LEFT = 21;
	static final int ACTION_RIGHT = 22;
	static final int ACTION_FIRE = 23;
	/**
	 * Static, so VKey.initVkey runs once per process, whichever instance first starts a name
	 * entry.
	 */
	private static boolean vkeyReady = false;

	public int mode = MODE_TABLE;
	public int activeTable = 0;
	public int editNameBoxY;
	public int editNameTextY;
	public int editNameColor;
	public int editPassColor;
	private int nameTextX;
	private int nameTextY;
	private int passTextX;
	private int passTextY;

	private final String gameName;
	private final ScoreCanvasRendererInterface renderer;
	private final Font font;
	private final int leftKey;
	private final int rightKey;
	private final int rows;
	private final int boxX;
	private final int boxY;
	private final int boxW;
	private final int boxH;
	private final int screenW;
	private final int screenH;
	/** Each table holds String[] {name, score} rows, best first. */
	final Vector[] tables = {new Vector(), new Vector()};
	private final SharedPreferences prefs;
	private final StringBuffer name = new StringBuffer();
	private final StringBuffer pass = new StringBuffer();
	private int newScore;
	/**
	 * The local-table row that storeNewName last filled, highlighted by paint; -1 highlights none.
	 */
	private int selectedRow = -1;
	String message;
	/**
	 * While true, the message has no back button and keyPressed ignores the left soft key, so the
	 * user stays on the message until the request thread answers.
	 */
	private boolean waiting;

	public ScoreCanvas(final String gameName, final ScoreCanvasRendererInterface renderer, final Font font, final int leftKey, final int rightKey,
			final int rows, final int x, final int y, final int w, final int h, final int screenW, final int screenH) {
		this.gameName = gameName;
		this.renderer = renderer;
		this.font = font;
		this.leftKey = leftKey;
		this.rightKey = rightKey;
		this.rows = rows;
		boxX = x;
		boxY = y;
		boxW = w;
		boxH = h;
		this.screenW = screenW;
		this.screenH = screenH;
		// The name box stands below two text lines: the prompt and, for the password, the user.
		editNameBoxY = y + (font.getHeight() << 1);
		// The edited text starts one border width inside the box.
		editNameTextY = editNameBoxY + renderer.getBorderEditSize();
		// X.singleton must already exist, and the game name keys the preferences file.
		prefs = X.singleton.getActivity().getSharedPreferences(gameName, Context.MODE_PRIVATE);
		// On first run the stored text is "", which parseTable turns into an empty table.
		parseTable(prefs.getString("local", ""), tables[0]);
	}

	public void setNameTextX(final int x) {
		nameTextX = x;
	}

	public void setNameTextY(final int y) {
		nameTextY = y;
	}

	public void setPassTextX(final int x) {
		passTextX = x;
	}

	public void setPassTextY(final int y) {
		passTextY = y;
	}

	public void repaintX() {
		repaint();
	}

	/** Whether the score enters the active table: it has a free row, or the score beats its lowest. */
	public boolean isScoreForTable(final int score) {
		final Vector table = tables[activeTable];
		// The table is best first, so its last row is the lowest. With rows 5 in a full table
		// whose lowest score is 300, 300 is refused and 301 enters. An empty table is answered by
		// the size test, so lastElement is never read on it.
		return table.size() < rows || score > Integer.parseInt(((String[]) table.lastElement())[1]);
	}

	/** Starts the name entry for the score. */
	public void prepareForGetNewName(final int score) {
		newScore = score;
		name.setLength(0);
		pass.setLength(0);
		if (!vkeyReady) {
			VKey.initVkey();
			vkeyReady = true;
		}
		// Places the letter strip below the password box. With passTextY 100, font height 12 and
		// border 2, the strip starts at 100 + 12 + 8 = 120.
		VKey.setPosition(passTextY + font.getHeight() + (renderer.getBorderEditSize() << 2));
		mode = MODE_NAME;
		repaint();
	}

	private static void parseTable(final String text, final Vector table) {
		table.removeAllElements();
		final String[] lines = text.split("\n");
		for (int i = 0; i < lines.length; i++) {
			// The last space splits each line, so names may hold spaces: "Ann Lee 420" gives "Ann
			// Lee" and "420". Lines without a space, or with one only at the start, are skipped;
			// this includes the empty text.
			final int space = lines[i].lastIndexOf(' ');
			if (space > 0) {
				// trim removes whitespace around the score, such as a carriage return.
				table.addElement(new String[] {lines[i].substring(0, space), lines[i].substring(space + 1).trim()});
			}
		}
	}

	/** Puts the new name and score into the local table, best first, and keeps it on the device. */
	private void storeNewName() {
		final Vector table = tables[0];
		int row = 0;
		// Steps past every row that scores at least as much, so a tie goes below older equal
		// scores. With 500, 300, 300 and a new 300, row is 3.
		while (row < table.size() && Integer.parseInt(((String[]) table.elementAt(row))[1]) >= newScore) {
			row++;
		}
		table.insertElementAt(new String[] {name.toString(), String.valueOf(newScore)}, row);
		// A score below every row of a full table is inserted at index rows and cut off here
		// again.
		if (table.size() > rows) {
			table.setSize(rows);
		}
		// Writes one "name score" line per row, the form parseTable reads back.
		final StringBuffer text = new StringBuffer();
		for (int i = 0; i < table.size(); i++) {
			final String[] entry = (String[]) table.elementAt(i);
			text.append(entry[0]).append(' ').append(entry[1]).append('\n');
		}
		// commit writes the preferences before returning.
		prefs.edit().putString("local", text.toString()).commit();
		selectedRow = row;
	}

	private void showTable(final int table) {
		activeTable = table;
		mode = MODE_TABLE;
		repaint();
	}

	private void showMessage(final String text, final boolean wait) {
		message = text;
		waiting = wait;
		mode = MODE_MESSAGE;
		repaint();
	}

	/** Sends the score to the service, or with score null fetches its table, off the UI thread. */
	private void contactService(final String score) {
		final String[] texts = X.game.scoreStr;
		// Shows SENDING when sending and SYNCHRO when fetching, with waiting set.
		showMessage(texts[score != null ? 9 : 12], true);
		// Read here on the UI thread, so the request carries the name and password as they are at
		// this moment.
		final String player = name.toString();
		final String password = pass.toString();
		new Thread() {
			public void run() {
				try {
					// Form-encoded in UTF-8. game is always sent; name, pass and score are added
					// only when sending.
					final StringBuffer query = new StringBuffer("game=").append(URLEncoder.encode(gameName, "UTF-8"));
					if (score != null) {
						query.append("&name=").append(URLEncoder.encode(player, "UTF-8"))
								.append("&pass=").append(URLEncoder.encode(password, "UTF-8"))
								.append("&score=").append(score);
					}
					// A send posts the query as the body to the "send" address. A fetch puts the
					// query in the "table" address and uses the connection's default method.
					final URL url = new URL(X.singleton.getAppProperty("score-url") + (score != null ? "send" : "table?" + query));
					final HttpURLConnection connection = (HttpURLConnection) url.openConnection();
					// A 5 s timeout raises an IOException, which ends in CONNECT_ERR below.
					connection.setConnectTimeout(5000);
					connection.setReadTimeout(5000);
					if (score != null) {
						connection.setDoOutput(true);
						final OutputStream out = connection.getOutputStream();
						out.write(query.toString().getBytes("UTF-8"));
						out.close();
						// Once the body is out, VERIFYING stays on screen until the reply comes.
						showMessage(texts[6], true);
					}
					final BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
					// The reply's first line is a status. The remaining lines are a table in the
					// form parseTable reads. Any status other than "OK", including null from an
					// empty reply, shows WRONG_PASS with a back button.
					final String status = in.readLine();
					final StringBuffer body = new StringBuffer();
					for (String line = in.readLine(); line != null; line = in.readLine()) {
						body.append(line).append('\n');
					}
					in.close();
					if (!"OK".equals(status)) {
						showMessage(texts[8], false);
						return;
					}
					if (score != null) {
						// Copied before the name is added, because Android does not allow changing
						// the set that getStringSet returns.
						final Set sent = new HashSet(prefs.getStringSet("sent", new HashSet()));
						sent.add(player);
						prefs.edit().putStringSet("sent", sent).commit();
					}
					// Replaces the online table with the reply, removes any highlight, and shows
					// table 1.
					parseTable(body.toString(), tables[1]);
					selectedRow = -1;
					showTable(1);
				} catch (final IOException e) {
					// Encoding and malformed-address errors are IOExceptions too and end here as
					// well.
					showMessage(texts[7], false);
				}
			}
		}.start();
	}

	protected void keyPressed(final int keyCode) {
		final int action = getGameAction(keyCode);
		// Soft keys arrive as the negated leftKey and rightKey codes, the same codes
		// pointerPressed sends.
		final boolean left = keyCode == -leftKey;
		final boolean right = keyCode == -rightKey;
		switch (mode) {
			case MODE_NAME:
			case MODE_PASS:
				final StringBuffer text = mode == MODE_NAME ? name : pass;
				// Arrows and fire are tested before the soft keys. Left clears the last character;
				// on an empty password it returns to the local table, and on an empty name it does
				// nothing. Right with text confirms.
				if (action == ACTION_LEFT) {
					VKey.moveLeft();
				} else if (action == ACTION_RIGHT) {
					VKey.moveRight();
				} else if (action == ACTION_FIRE) {
					text.append(VKey.getString());
				} else if (left && text.length() > 0) {
					text.setLength(text.length() - 1);
				} else if (left && mode == MODE_PASS) {
					showTable(0);
				} else if (right && text.length() > 0) {
					if (mode == MODE_NAME) {
						// The local table is saved before the password is asked for, so the local
						// score stays even if sending fails or is abandoned.
						storeNewName();
						mode = MODE_PASS;
					} else {
						contactService(String.valueOf(newScore));
					}
				}
				break;
			case MODE_TABLE:
				// Left leaves the canvas, right fetches the online table, and the arrows only
				// switch which loaded table is shown.
				if (left) {
					renderer.hideScoreCanvas();
				} else if (right) {
					contactService(null);
				} else if (action == ACTION_LEFT || action == ACTION_RIGHT) {
					activeTable = action == ACTION_LEFT ? 0 : 1;
				}
				break;
			case MODE_MESSAGE:
				if (left && !waiting) {
					showTable(activeTable);
				}
				break;
		}
		// Repaints after every key, handled or not.
		repaint();
	}

	/** Taps on the soft buttons and on the letter strip act as their keys. */
	protected void pointerPressed(final int x, final int y) {
		final int btnH = X.game.getBtnH();
		// The bottom button-height band is split in half: the left half acts as the left soft key,
		// the right half as the right soft key.
		if (y >= screenH - btnH) {
			keyPressed(x < screenW >> 1 ? -leftKey : -rightKey);
		} else if ((mode == MODE_NAME || mode == MODE_PASS) && y >= VKey.getY() && y < VKey.getY() + btnH) {
			// On the letter strip, a button-wide zone at each end moves the letters and the middle
			// picks one. With screenW 240 and btnH 30, x below 30 moves left, 210 or more moves
			// right, and the rest fires.
			keyPressed(x < btnH ? ACTION_LEFT : x >= screenW - btnH ? ACTION_RIGHT : ACTION_FIRE);
		}
	}

	private void paintEdit(final Graphics g, final int textX, final int textY, final String text, final int color) {
		final int border = renderer.getBorderEditSize();
		// The frame spans the box width and reaches one border above and below the text line.
		renderer.paintBorderEdit(g, boxX, textY - border, boxW, font.getHeight() + (border << 1), this);
		g.setColor(color);
		g.drawString(text, textX, textY, 0);
	}

	protected void paint(final Graphics g) {
		final String[] texts = X.game.scoreStr;
		g.setFont(font);
		renderer.paintScoreBackground(g, this);
		g.setColor(X.FONT_C);
		if (mode == MODE_TABLE) {
			final Vector table = tables[activeTable];
			// Integer row height: boxH 200 with 8 rows gives 25.
			final int itemH = boxH / rows;
			final int border = renderer.getBorderScoreItemSize();
			final Set sent = prefs.getStringSet("sent", new HashSet());
			// At most rows rows are drawn, however long the online table is.
			for (int i = 0; i < table.size() && i < rows; i++) {
				final String[] entry = (String[]) table.elementAt(i);
				final int rowY = boxY + itemH * i;
				// A row is marked when the online table shows a name this device has sent, and
				// highlighted when it is the local row just stored.
				renderer.paintBorderScoreItem(g, boxX, rowY, boxW, itemH, i, activeTable == 1 && sent.contains(entry[0]),
						activeTable == 0 && i == selectedRow, this);
				// Centres the text in the row: (25 - 12) >> 1 = 6 px down.
				final int textY = rowY + ((itemH - font.getHeight()) >> 1);
				g.drawString((i + 1) + ". " + entry[0], boxX + border, textY, 0);
				// Right-aligns the score one border inside the box.
				g.drawString(entry[1], boxX + boxW - border - font.stringWidth(entry[1]), textY, 0);
			}
			renderer.paintLeftButton(g, texts[10], this);
			renderer.paintRightButton(g, texts[11], this);
		} else if (mode == MODE_MESSAGE) {
			g.drawString(message, (screenW - font.stringWidth(message)) >> 1, (screenH - font.getHeight()) >> 1, 0);
			if (!waiting) {
				renderer.paintLeftButton(g, texts[10], this);
			}
		} else {
			final boolean naming = mode == MODE_NAME;
			g.drawString(texts[naming ? 0 : 1], boxX, boxY, 0);
			paintEdit(g, nameTextX, nameTextY, name.toString(), editNameColor);
			if (!naming) {
				g.setColor(X.FONT_C);
				// The second text line names the user, which is the reason editNameBoxY lies two
				// lines below boxY.
				g.drawString(texts[5] + " " + name, boxX, boxY + font.getHeight(), 0);
				// The password shows as one asterisk per character.
				final StringBuffer hidden = new StringBuffer();
				for (int i = 0; i < pass.length(); i++) {
					hidden.append('*');
				}
				paintEdit(g, passTextX, passTextY, hidden.toString(), editPassColor);
			}
			VKey.paint(g);
			final StringBuffer text = naming ? name : pass;
			// The label matches what left does in keyPressed: CLEAR while naming or while the
			// password has text, and BACK on an empty password.
			renderer.paintLeftButton(g, naming || text.length() > 0 ? texts[3] : texts[10], this);
			renderer.paintRightButton(g, texts[naming ? 2 : 4], this);
		}
	}
}
