package kr.co.sysavan;

import android.app.Activity;

import kr.co.sysavan.ssgamelib.CommonGLQueueMessage;

/**
 * The game's bridge for message boxes; holds the activity and the game's queue.
 */
public class SSGameMsgBox {
	public static Activity activity;

	public static void setActivity(Activity act) {
		activity = act;
	}

	public static CommonGLQueueMessage queueMessage;

	public static void setQueueMessage(CommonGLQueueMessage queue) {
		queueMessage = queue;
	}
}
