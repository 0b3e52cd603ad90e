package kr.co.sysavan;

import android.app.Activity;
import android.app.Application;

import kr.co.sysavan.ssgamelib.CommonGLQueueMessage;

/**
 * What the game's SDK bridges hold: the application, the activity and the game's queue, as
 * BaseGameActivity hands them over.
 */
public abstract class SSGameBridge {
	public static Application application;
	public static Activity activity;
	public static CommonGLQueueMessage queueMessage;

	public static void setApplication(Application app) {
		application = app;
	}

	public static void setActivity(Activity act) {
		activity = act;
	}

	public static void setQueueMessage(CommonGLQueueMessage queue) {
		queueMessage = queue;
	}
}
