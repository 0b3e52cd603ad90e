/*
 * Contract that each provider's registrar implements: one-time setup from a config, and token
 * syncing.
 */
package kr.co.sysavan.sspush;

import android.content.Context;

interface PushRegistrar {
	void syncDeviceToken(Context context);
	void initialize(Context context, PushConfig pushConfig);
}
