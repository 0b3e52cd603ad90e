package kr.co.sysavan;

import android.app.Application;

import kr.co.sysavan.ssgamelib.CommonGLQueueMessage;

/**
 * The game's bridge for content; holds the application and the game's queue.
 */
public class SSGameContentProxy {
	public static Application application;

	public static void setApplication(Application app) {
		application = app;
	}

	public static CommonGLQueueMessage queueMessage;

	public static void setQueueMessage(CommonGLQueueMessage queue) {
		queueMessage = queue;
	}
}
