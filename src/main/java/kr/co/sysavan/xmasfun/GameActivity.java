/*
 * Concrete game activity that starts the shared SDKs with AppServicesInitializer's IAP config and
 * adds MiStat and clipboard commands to the base message handling. Client messages arrive in
 * onMessageFromClient. initstats turns page tracking on, sendLogToXiaomi records a JSON log as an
 * event, and copydeviceid copies the message text to the clipboard. Once tracking is on, onPause
 * and onResume end and restart the page record.
 */
package kr.co.sysavan.xmasfun;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.xiaomi.mistatistic.sdk.MiStatInterface;

import kr.co.sysavan.sspatcher.StoreUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GameActivity extends BaseGameActivity {
    /**
     * Static, so once set it stays true for the whole process, even across new GameActivity
     * instances; nothing here sets it back to false.
     */
    private static boolean pageStatsStarted = false;

    private void startPageStats() {
        pageStatsStarted = true;
        MiStatInterface.recordPageStart(this, "GameActivity");
    }
    private void sendXiaomiLog(String log) {
        try {
            // The message must parse as a JSON object with a "type" field, or the exception is
            // caught and no event is recorded. The raw text, not the parsed object, is sent as the
            // value.
            JSONObject jsLog = new JSONObject(log);

            MiStatInterface.recordStringPropertyEvent("AKAMAI", jsLog.getString("type"), log);
        }
        catch (Exception e) {
        }
    }

	@Override
	protected JSONObject getEnvJson() {
		JSONObject jsBundle = new JSONObject();
		try {
			jsBundle.put("cmsid", "sysavan.co.kr_xmasfun_android_xiaomi");
			jsBundle.put("marketid", "kr.co.sysavan.xmasfun_android_xiaomi.mi");
			// publishstore is looked up from the same cmsid string through StoreUtil.
			jsBundle.put("publishstore", StoreUtil.getPublishStoreName(StoreUtil.getStoreByCmsId("sysavan.co.kr_xmasfun_android_xiaomi")));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsBundle;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		useKeepScreenOn();
		useImmersiveMode();
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate, so the base activity's setup is done before the modules are
		// wired to it.
		initSdks(AppServicesInitializer.config);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onMessageFromClient(String msgId, String msg) {
		// super handles "toast" first. The ids below are also matched case-insensitively, and
		// unknown ids do nothing.
		super.onMessageFromClient(msgId, msg);
		if ("initstats".equalsIgnoreCase(msgId)) {
            startPageStats();
        }
        else if ("sendLogToXiaomi".equalsIgnoreCase(msgId)) {
            sendXiaomiLog(msg);
        }
        else if ("copydeviceid".equalsIgnoreCase(msgId)) {
            // Before Honeycomb the older text clipboard is used, and no copied toast appears.
            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

                clipboard.setText(msg);
            } else {
                android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Copied Text", msg);

                // The listener is added before the clip is set so that it sees this change. It
                // then removes itself after one toast.
                clipboard.addPrimaryClipChangedListener(new CopyToastListener(this));
                clipboard.setPrimaryClip(clip);
            }
        }
	}

	@Override
    protected void onPause() {
        super.onPause();
        // Paired with onResume. No page record is ended or restarted until initstats has arrived.
        if (pageStatsStarted) {
            MiStatInterface.recordPageEnd();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (pageStatsStarted) {
            MiStatInterface.recordPageStart(this, "GameActivity");
        }
    }

}
