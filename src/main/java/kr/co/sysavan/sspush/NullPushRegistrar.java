/*
 * Push registrar that does nothing to register: token syncing is empty and initialize stores an
 * empty registrar class name.
 */
package kr.co.sysavan.sspush;

import android.content.Context;

public class NullPushRegistrar implements PushRegistrar {

	@Override
	public void syncDeviceToken(Context context) {
	}

	@Override
	public void initialize(final Context context, final PushConfig pushConfig) {
		final Context appContext = context.getApplicationContext();
		PushCore.setRegistrarClassName(appContext, "");
	}
}
