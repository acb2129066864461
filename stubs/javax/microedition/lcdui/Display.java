/*
 * Stand-in for the MIDP Display of the maker's MIDP-on-Android layer: it puts a Displayable on the
 * launcher activity's screen and vibrates with Android's Vibrator.
 */
package javax.microedition.lcdui;

import android.content.Context;
import android.os.Vibrator;

import javax.microedition.midlet.MIDlet;

public class Display {
	/** The launcher activity's view, which shows the current Displayable. */
	static CanvasView view;
	private static Display display;

	private final MIDlet midlet;

	private Display(MIDlet midlet) {
		this.midlet = midlet;
	}

	public static Display getDisplay(MIDlet midlet) {
		if (display == null || display.midlet != midlet) {
			display = new Display(midlet);
		}
		return display;
	}

	public void setCurrent(Displayable next) {
		if (view != null) {
			view.setCurrent(next);
		}
	}

	public boolean vibrate(int duration) {
		Vibrator vibrator = (Vibrator) midlet.getActivity().getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(duration);
		return true;
	}
}
