package kr.co.sysavan.sspush;

import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Calendar;

/**
 * A pass-through message ({"id", "message", "image"} or plain text) becomes a notification,
 * posted by SSLocalPush as if its alarm had fired.
 */
class PushMessageHandler {

	static JSONObject parseMessage(String content) {
		try {
			return new JSONObject(content);
		} catch (JSONException e) {
			JSONObject info = new JSONObject();
			try {
				info.put("message", content);
			} catch (JSONException ignored) {
			}
			return info;
		}
	}

	static void handleMessage(Context context, JSONObject info) {
		String message = info.optString("message");
		LocalPushItem item = new LocalPushItem(info.optInt("id", 0), Calendar.getInstance(), message, message, info.optString("image"), false);
		Intent intent = new Intent(context, SSLocalPush.class);
		intent.putExtra("localpushinfo", item.toJson().toString());
		new SSLocalPush().onReceive(context, intent);
	}
}
