/*
 * Stand-in for the MIDP Font of the maker's MIDP-on-Android layer: the device's default typeface,
 * the size taken as pixels.
 */
package javax.microedition.lcdui;

import android.graphics.Paint;

public class Font {
	final Paint paint = new Paint();

	private Font(int size) {
		paint.setAntiAlias(true);
		paint.setTextSize(size);
	}

	public static Font getFont(int face, int style, int size) {
		return new Font(size);
	}

	public int getHeight() {
		Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
		return metrics.descent - metrics.ascent;
	}

	public int stringWidth(String str) {
		return (int) Math.ceil(paint.measureText(str));
	}
}
