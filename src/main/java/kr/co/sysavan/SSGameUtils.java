package kr.co.sysavan;

import android.app.Activity;
import android.app.Application;

/**
 * The game's bridge for utilities; holds the application and the activity.
 */
public class SSGameUtils {
	public static Application application;

	public static void setApplication(Application app) {
		application = app;
	}

	public static Activity activity;

	public static void setActivity(Activity act) {
		activity = act;
	}
}
