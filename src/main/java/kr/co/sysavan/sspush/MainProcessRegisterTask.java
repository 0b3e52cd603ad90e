package kr.co.sysavan.sspush;

import android.content.Context;

/**
 * The registration started from the main process only.
 */
class MainProcessRegisterTask extends RegisterTask {
	MainProcessRegisterTask(SSPush_MiPush owner, Context context) {
		super(owner, context);
	}
}
