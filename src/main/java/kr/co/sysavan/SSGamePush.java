package kr.co.sysavan;

import android.app.NotificationManager;
import android.content.Context;

/**
 * The game's bridge for push; also holds the badge count.
 */
public class SSGamePush extends SSGameBridge {
	public static int badgeCount;

	// The launcher's badge counts the app's notifications, so clearing it removes them.
	public static void setBadgeCnt(int count) {
		badgeCount = count;
		if (count == 0 && application != null) {
			((NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		}
	}
}
