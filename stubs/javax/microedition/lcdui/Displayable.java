/*
 * Stand-in for the MIDP Displayable of the maker's MIDP-on-Android layer: its size is the canvas
 * resolution that the launcher activity chose.
 */
package javax.microedition.lcdui;

import inlogic.android.app.InlogicMidletActivity;

public abstract class Displayable {
	public int getWidth() {
		return InlogicMidletActivity.canvasWidth;
	}

	public int getHeight() {
		return InlogicMidletActivity.canvasHeight;
	}
}
