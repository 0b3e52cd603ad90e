package kr.co.sysavan;

import android.app.Activity;

import kr.co.sysavan.ssapi.ServiceApi;
import kr.co.sysavan.ssgamelib.CommonGLQueueMessage;

/**
 * The game's bridge for the player service; holds the activity and the game's queue.
 */
public class SSGameIServiceAPI {
	public static Activity activity;

	// Also starts the player service, which needs a context.
	public static void setActivity(Activity act) {
		activity = act;
		ServiceApi.init(act);
	}

	public static CommonGLQueueMessage queueMessage;

	public static void setQueueMessage(CommonGLQueueMessage queue) {
		queueMessage = queue;
	}
}
