/*
 * Runs MiPush registration in a background task, using the app id and key stored in PushPrefs.
 */
package kr.co.sysavan.sspush;

import android.content.Context;

import com.xiaomi.mipush.sdk.MiPushClient;

import kr.co.sysavan.sspatcher.CompatAsyncTask;

/**
 * Registers with MiPush off the main thread; the result reaches SSPushReceiver_MiPush.
 */
class RegisterTask extends CompatAsyncTask {
	final SSPush_MiPush owner;
	final Context context;

	RegisterTask(SSPush_MiPush owner, Context context) {
		this.owner = owner;
		this.context = context;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		// Missing credentials are passed as null, so "mipush_appid" and "mipush_appkey" must be
		// stored before the task runs.
		MiPushClient.registerPush(context, PushPrefs.getString(context, "mipush_appid", null), PushPrefs.getString(context, "mipush_appkey", null));
		return null;
	}
}
