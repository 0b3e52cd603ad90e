package kr.co.sysavan;

import android.app.Activity;
import android.app.Application;

import kr.co.sysavan.ssgamelib.CommonGLQueueMessage;

/**
 * The game's bridge for the patcher; holds the application, the activity and the game's queue.
 */
public class SSGamePatcher {
	public static Application application;

	public static void setApplication(Application app) {
		application = app;
	}

	public static Activity activity;

	public static void setActivity(Activity act) {
		activity = act;
	}

	public static CommonGLQueueMessage queueMessage;

	public static void setQueueMessage(CommonGLQueueMessage queue) {
		queueMessage = queue;
	}
}
