/*
 * Stand-in for the launcher activity of the maker's MIDP-on-Android layer (no registry serves it).
 * It creates the MIDlet that the manifest's "MIDlet-1" meta-data names, chooses the canvas
 * resolution from the supported ones (the largest that fits the screen, else the smallest), runs
 * the MIDlet's life cycle (startApp on resume, pauseApp on pause) and shows the current
 * Displayable scaled to the screen.
 */
package inlogic.android.app;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.CanvasView;
import javax.microedition.midlet.MIDlet;

public class InlogicMidletActivity extends Activity {
	private static final List<int[]> resolutions = new ArrayList<>();
	private static InlogicMidletActivity instance;

	/** The chosen canvas resolution. */
	public static int canvasWidth;
	public static int canvasHeight;

	private MIDlet midlet;

	public static void addSupportedResolution(int width, int height) {
		for (int[] r : resolutions) {
			if (r[0] == width && r[1] == height) {
				return;
			}
		}
		resolutions.add(new int[] {width, height});
	}

	/** The activity that is creating or running the MIDlet. */
	public static InlogicMidletActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		CanvasView view = new CanvasView(this);
		setContentView(view);
		view.requestFocus();
		try {
			String name = getPackageManager().getActivityInfo(getComponentName(),
					PackageManager.GET_META_DATA).metaData.getString("MIDlet-1");
			midlet = (MIDlet) Class.forName(name).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
			throw new IllegalStateException("cannot create the MIDlet", e);
		}
		chooseResolution();
	}

	private void chooseResolution() {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int[] best = null;
		int[] smallest = null;
		for (int[] r : resolutions) {
			if (smallest == null || r[0] * r[1] < smallest[0] * smallest[1]) {
				smallest = r;
			}
			if (r[0] <= metrics.widthPixels && r[1] <= metrics.heightPixels && (best == null || r[0] * r[1] > best[0] * best[1])) {
				best = r;
			}
		}
		if (best == null) {
			best = smallest;
		}
		canvasWidth = best[0];
		canvasHeight = best[1];
	}

	@Override
	protected void onResume() {
		super.onResume();
		midlet.startApp();
	}

	@Override
	protected void onPause() {
		super.onPause();
		midlet.pauseApp();
	}
}
