package kr.co.sysavan;

import android.app.Application;

/**
 * The game's bridge for local push; holds the application.
 */
public class SSGameLocalPush {
	public static Application application;

	public static void setApplication(Application app) {
		application = app;
	}
}
