/*
 * Patch event listener that calls PushCore.onPaidUser only for the "paid_user" event name, matched
 * without regard to case.
 */
package kr.co.sysavan.sspush;

import android.content.Context;

import kr.co.sysavan.sspatcher.PatchEventListener;

final class PaidUserListener implements PatchEventListener {
	@Override
	public void onEvent(Context context, String eventName, String value, String extra) {
		if ("paid_user".equalsIgnoreCase(eventName)) {
			PushCore.onPaidUser(context);
		}
	}
}
