/*
 * Sets up process-wide services. It turns patcher debug mode off, starts Xiaomi push with a
 * notification icon and colour, and starts MiStat statistics with logging, exception capture and
 * automatic URL recording. It also holds the Alipay IAP config that GameActivity passes to
 * initSdks.
 */
package kr.co.sysavan.xmasfun;

import android.app.Application;

import com.xiaomi.mistatistic.sdk.MiStatInterface;
import com.xiaomi.mistatistic.sdk.URLStatsRecorder;

import kr.co.sysavan.SSGameIAP;
import kr.co.sysavan.sspatcher.PatcherConfig;
import kr.co.sysavan.sspush.PushConfig;
import kr.co.sysavan.sspush.PushManager;
import kr.co.sysavan.xmasfun_android_xiaomi.mi.R;

public class AppServicesInitializer {
    /**
     * Built once when the class initialises and shared by reference with GameActivity.onCreate.
     */
    public static final SSGameIAP.Config config = SSGameIAP.Config.createForAlipay();

    public static void initServices(Application context) {
        PatcherConfig.debugMode = false;

        // Push Service
        PushConfig config = PushConfig.forXiaomi(context, "sysavan.co.kr_xmasfun_android_xiaomi"
			, "YOUR_XIAOMI_APP_ID"
			, "YOUR_XIAOMI_APP_KEY") // For Push Service
			.setIconAndColor(R.drawable.notiicon_xmasfun, 16715848);
        config.enabled = true;
        PushManager.init(config);

        // Stats Service
        MiStatInterface.initialize(context, "YOUR_XIAOMI_APP_ID"
			, "YOUR_XIAOMI_APP_KEY"
			, "default_channel");
        MiStatInterface.setUploadPolicy(0, 0L);
        MiStatInterface.enableLog();
        MiStatInterface.enableExceptionCatcher(true);
        URLStatsRecorder.enableAutoRecord();
        // With the pass-through filter, each recorded HTTP event is kept exactly as received.
        URLStatsRecorder.setEventFilter(new PassThroughEventFilter());
    }
}
