/*
 * Part of the stand-in for the maker's MIDP-on-Android layer: the Android view that the launcher
 * activity shows. It paints the current Canvas into an offscreen bitmap of the canvas resolution,
 * draws that scaled to the view, and hands keys and touches to the Canvas.
 */
package javax.microedition.lcdui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

public class CanvasView extends View {
	private volatile Displayable current;
	private Bitmap bitmap;

	public CanvasView(Context context) {
		super(context);
		setFocusable(true);
		setFocusableInTouchMode(true);
		Display.view = this;
	}

	void setCurrent(Displayable next) {
		current = next;
		postInvalidate();
	}

	@Override
	protected void onDraw(android.graphics.Canvas screen) {
		if (!(current instanceof Canvas)) {
			return;
		}
		Canvas canvas = (Canvas) current;
		int w = canvas.getWidth();
		int h = canvas.getHeight();
		if (bitmap == null || bitmap.getWidth() != w || bitmap.getHeight() != h) {
			bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		}
		canvas.paint(new Graphics(new android.graphics.Canvas(bitmap)));
		screen.drawBitmap(bitmap, null, new Rect(0, 0, getWidth(), getHeight()), null);
	}

	/** MENU, BACK and the left soft key are the MIDP left soft key -6; the right soft key is -7. */
	private static int midpKey(int keyCode) {
		if (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_SOFT_LEFT) {
			return -6;
		}
		return keyCode == KeyEvent.KEYCODE_SOFT_RIGHT ? -7 : keyCode;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (current instanceof Canvas && event.getRepeatCount() == 0) {
			((Canvas) current).keyPressed(midpKey(keyCode));
		}
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (current instanceof Canvas) {
			((Canvas) current).keyReleased(midpKey(keyCode));
		}
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!(current instanceof Canvas) || getWidth() == 0 || getHeight() == 0) {
			return true;
		}
		Canvas canvas = (Canvas) current;
		int x = (int) (event.getX() * canvas.getWidth() / getWidth());
		int y = (int) (event.getY() * canvas.getHeight() / getHeight());
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				canvas.pointerPressed(x, y);
				break;
			case MotionEvent.ACTION_MOVE:
				canvas.pointerDragged(x, y);
				break;
			case MotionEvent.ACTION_UP:
				canvas.pointerReleased(x, y);
				break;
		}
		return true;
	}
}
