/*
 * Callback for a named event and its value; PaidChecker passes a null extra.
 */
package kr.co.sysavan.sspatcher;

import android.content.Context;

public interface PatchEventListener {

    void onEvent(Context context, String eventName, String value, String extra);
}
