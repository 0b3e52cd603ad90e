/*
 * Adapts a BaseGameActivity to CommonGLQueueMessage, so every Runnable passed to run goes to that
 * activity's GL thread.
 */
package kr.co.sysavan.xmasfun;

import kr.co.sysavan.ssgamelib.CommonGLQueueMessage;

class ActivityQueueMessage implements CommonGLQueueMessage {

	final BaseGameActivity activity;

	ActivityQueueMessage(BaseGameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run(Runnable runnable) {
		activity.runOnGLThread(runnable);
	}

}
