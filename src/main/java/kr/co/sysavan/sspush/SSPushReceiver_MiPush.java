/*
 * Receives Xiaomi push callbacks. A pass-through message with non-empty content is parsed and
 * handed to PushMessageHandler. A successful "register" result saves the returned token through a
 * new SSPush_MiPush, which then syncs it to the server. Other listed commands are ignored,
 * unmatched ones log their reason, and regular messages are only logged.
 */
package kr.co.sysavan.sspush;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

import kr.co.sysavan.sspatcher.PatchLogger;

import org.json.JSONObject;

public class SSPushReceiver_MiPush extends PushMessageReceiver {
    static final String TAG = PushCore.TAG + "_Receiver_MiPush";

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        PatchLogger.debug(TAG,"onReceivePassThroughMessage is called. " + message.toString());
        String content = message.getContent();
        if (!TextUtils.isEmpty(content)) {
            JSONObject pushInfo = PushMessageHandler.parseMessage(content);
            PushMessageHandler.handleMessage(context,pushInfo);
        }
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        PatchLogger.debug(TAG,"onCommandResult is called. " + message.toString());
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                // Result code 0 marks success, and the first command argument holds the
                // registration id, which is saved as the device token.
                new SSPush_MiPush().saveDeviceToken(context.getApplicationContext(), arguments.get(0));
            }
        } else if ("set-alias".equals(command)) {
        } else if ("unset-alias".equals(command)) {
        } else if ("subscribe-topic".equals(command)) {
        } else if ("unsubscibe-topic".equals(command)) {
        } else if ("accept-time".equals(command)) {
        } else {
            // Only commands not matched above reach this error-level log.
            Log.e(TAG,"" + message.getReason());
        }
    }

    @Override
    public void onReceiveMessage(Context context, MiPushMessage message) {
        // Messages of this kind are logged and not otherwise handled.
        PatchLogger.info(TAG,"onReceiveMessage is called. " + message.toString());
    }
}
