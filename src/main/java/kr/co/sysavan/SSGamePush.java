package kr.co.sysavan;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;

/**
 * The game's bridge for push; holds the application and the badge count.
 */
public class SSGamePush {
	public static Application application;

	public static void setApplication(Application app) {
		application = app;
	}

	public static int badgeCount;

	// The launcher's badge counts the app's notifications, so clearing it removes them.
	public static void setBadgeCnt(int count) {
		badgeCount = count;
		if (count == 0 && application != null) {
			((NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		}
	}
}
