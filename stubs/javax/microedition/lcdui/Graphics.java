/*
 * Stand-in for the MIDP Graphics of the maker's MIDP-on-Android layer, drawing on an
 * android.graphics.Canvas. Anchor 0 is top-left; 0x60 centres the image on x, y.
 */
package javax.microedition.lcdui;

import android.graphics.Paint;
import android.graphics.Rect;

public class Graphics {
	private static final int CENTER = 0x60;

	private static final Font DEFAULT_FONT = Font.getFont(0, 0, 18);

	private final android.graphics.Canvas canvas;
	private final Paint paint = new Paint();
	/** drawRegion's source and target, reused: every glyph and tile of a paint passes through it. */
	private final Rect source = new Rect();
	private final Rect target = new Rect();
	private int translateX;
	private int translateY;
	private Font font = DEFAULT_FONT;

	public Graphics(android.graphics.Canvas canvas) {
		this.canvas = canvas;
		canvas.save();
		paint.setColor(0xff000000);
	}

	public void setColor(int rgb) {
		paint.setColor(0xff000000 | rgb);
	}

	public void setFont(Font font) {
		this.font = font;
	}

	public void fillRect(int x, int y, int w, int h) {
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(x + translateX, y + translateY, x + translateX + w, y + translateY + h, paint);
	}

	/** The outline covers w + 1 by h + 1 pixels, as in MIDP. */
	public void drawRect(int x, int y, int w, int h) {
		fillRect(x, y, w + 1, 1);
		fillRect(x, y + h, w + 1, 1);
		fillRect(x, y, 1, h + 1);
		fillRect(x + w, y, 1, h + 1);
	}

	/** The clip is in translated coordinates and replaces the previous one. */
	public void setClip(int x, int y, int w, int h) {
		canvas.restore();
		canvas.save();
		canvas.clipRect(x + translateX, y + translateY, x + translateX + w, y + translateY + h);
	}

	public void translate(int x, int y) {
		translateX += x;
		translateY += y;
	}

	public void drawImage(Image img, int x, int y, int anchor) {
		drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), 0, x, y, anchor);
	}

	/** Draws the part of the image at x_src, y_src, width by height (no transform). */
	public void drawRegion(Image src, int x_src, int y_src, int width, int height, int transform, int x_dest, int y_dest, int anchor) {
		if (anchor == CENTER) {
			x_dest -= width / 2;
			y_dest -= height / 2;
		}
		x_dest += translateX;
		y_dest += translateY;
		source.set(x_src, y_src, x_src + width, y_src + height);
		target.set(x_dest, y_dest, x_dest + width, y_dest + height);
		canvas.drawBitmap(src.bitmap, source, target, null);
	}

	/** Draws the text with its top-left corner at x, y in the current font and colour. */
	public void drawString(String str, int x, int y, int anchor) {
		Paint text = font.paint;
		text.setColor(paint.getColor());
		canvas.drawText(str, x + translateX, y + translateY - text.getFontMetricsInt().ascent, text);
	}
}
