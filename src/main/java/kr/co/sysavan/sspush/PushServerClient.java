package kr.co.sysavan.sspush;

import android.content.Context;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import kr.co.sysavan.sspatcher.NetworkHelper;
import kr.co.sysavan.sspatcher.PaidChecker;
import kr.co.sysavan.sspatcher.PatchLogger;

public class PushServerClient {
	// The push server's token endpoint; null sends nothing.
	public static String serverUrl = null;

	/**
	 * Posts the token stored under tokenKey, with the package and paid status; a success clears
	 * the dirty flag.
	 */
	static void registerToken(final Context context, final String platform, String tokenKey) {
		final String token = PushPrefs.getString(context, tokenKey, null);
		final String url = serverUrl;
		if (token == null || url == null) {
			return;
		}
		final String form = "platform=" + encode(platform) + "&token=" + encode(token)
				+ "&package=" + encode(context.getPackageName()) + "&paid=" + (PaidChecker.isPaid(context) ? "y" : "n");
		PushCore.taskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					if (NetworkHelper.post(url, "application/x-www-form-urlencoded", form) == 200) {
						PushPrefs.putBoolean(context, "dirty", false);
					}
				} catch (Exception e) {
					PatchLogger.error(PushCore.TAG, "registerToken", e);
				}
			}
		});
	}

	private static String encode(String value) {
		return URLEncoder.encode(value, StandardCharsets.UTF_8);
	}
}
