package kr.co.sysavan;

import android.app.Activity;

import kr.co.sysavan.ssapi.ServiceApi;

/**
 * The game's bridge for the player service.
 */
public class SSGameIServiceAPI extends SSGameBridge {
	// Also starts the player service, which needs a context.
	public static void setActivity(Activity act) {
		activity = act;
		ServiceApi.init(act);
	}
}
