/*
 * Stand-in for the MIDP Canvas of the maker's MIDP-on-Android layer. Key codes are Android's;
 * the soft keys arrive as -6 (left) and -7 (right). Pointer coordinates are in the canvas's own
 * resolution.
 */
package javax.microedition.lcdui;

public abstract class Canvas extends Displayable {
	public void setFullScreenMode(boolean mode) {
		// The canvas always fills the screen here.
	}

	/** May be called from any thread; the paint follows on the UI thread. */
	public void repaint() {
		CanvasView view = Display.view;
		if (view != null) {
			view.postInvalidate();
		}
	}

	/** The DPAD codes 19-23 (up, down, left, right, centre) are game actions; other keys are none. */
	public int getGameAction(int keyCode) {
		return keyCode >= 19 && keyCode <= 23 ? keyCode : 0;
	}

	protected void showNotify() {
	}

	protected void hideNotify() {
	}

	protected abstract void paint(Graphics g);

	protected void keyPressed(int keyCode) {
	}

	protected void keyReleased(int keyCode) {
	}

	protected void pointerPressed(int x, int y) {
	}

	protected void pointerDragged(int x, int y) {
	}

	protected void pointerReleased(int x, int y) {
	}
}
