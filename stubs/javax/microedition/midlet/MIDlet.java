/*
 * Stand-in for the MIDP MIDlet class of the maker's MIDP-on-Android layer (no registry serves it).
 * The launcher activity creates the MIDlet named in its manifest and runs its life cycle.
 */
package javax.microedition.midlet;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import inlogic.android.app.InlogicMidletActivity;

public abstract class MIDlet {
	/** The running MIDlet. */
	public static MIDlet DEFAULT_MIDLET;

	private final Activity activity;

	protected MIDlet() {
		activity = InlogicMidletActivity.getInstance();
		DEFAULT_MIDLET = this;
	}

	public abstract void startApp();

	public abstract void pauseApp();

	public abstract void destroyApp(boolean unconditional);

	public Activity getActivity() {
		return activity;
	}

	/** "locale" is the device language ("de", "en", ...); other names read the activity's meta-data. */
	public String getAppProperty(String key) {
		if ("locale".equals(key)) {
			return activity.getResources().getConfiguration().getLocales().get(0).getLanguage();
		}
		try {
			Bundle meta = activity.getPackageManager().getActivityInfo(activity.getComponentName(),
					PackageManager.GET_META_DATA).metaData;
			return meta == null ? null : meta.getString(key);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/** Opens the URL with the app that views it. */
	public boolean platformRequest(String url) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		return false;
	}

	public void notifyDestroyed() {
		activity.finish();
	}
}
