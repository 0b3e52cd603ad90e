// Stand-in for the Xiaomi push SDK's client: registering answers at once with a "register"
// command result carrying a new registration id, broadcast to the app's push receiver. Without an
// app id and key the result is an error.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.UUID;

public class MiPushClient {

    public static void registerPush(Context context, String appId, String appKey) {
        boolean ok = !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey);
        ArrayList<String> arguments = new ArrayList<>();
        if (ok) {
            arguments.add(UUID.randomUUID().toString());
        }
        Intent intent = new Intent(PushMessageReceiver.ACTION).setPackage(context.getPackageName());
        intent.putExtra("command", "register");
        intent.putStringArrayListExtra("arguments", arguments);
        intent.putExtra("result_code", ok ? 0L : 70000001L);
        intent.putExtra("reason", ok ? null : "missing app id or key");
        context.sendBroadcast(intent);
    }
}
