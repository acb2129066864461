/*
 * Stand-in for the MIDP Image of the maker's MIDP-on-Android layer: images load from the app's
 * assets.
 */
package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.midlet.MIDlet;

public class Image {
	final Bitmap bitmap;

	private Image(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/** Loads assets/name; IOException when it is missing or no image. */
	public static Image createImage(String name) throws IOException {
		try (InputStream in = MIDlet.DEFAULT_MIDLET.getActivity().getAssets().open(name)) {
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			if (bitmap == null) {
				throw new IOException("not an image: " + name);
			}
			return new Image(bitmap);
		}
	}

	public int getWidth() {
		return bitmap.getWidth();
	}

	public int getHeight() {
		return bitmap.getHeight();
	}
}
