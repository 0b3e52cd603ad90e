package kr.co.sysavan;

import android.app.Activity;
import android.view.View;

import kr.co.sysavan.ssgamelib.CommonGLQueueMessage;

/**
 * The game's bridge for media playback; holds the activity, the view players go in and the game's
 * queue.
 */
public class SSGameMediaPlayer {
	public static Activity activity;

	public static void setActivity(Activity act) {
		activity = act;
	}

	public static View layoutParent;

	public static void setLayoutParent(View parent) {
		layoutParent = parent;
	}

	public static CommonGLQueueMessage queueMessage;

	public static void setQueueMessage(CommonGLQueueMessage queue) {
		queueMessage = queue;
	}
}
