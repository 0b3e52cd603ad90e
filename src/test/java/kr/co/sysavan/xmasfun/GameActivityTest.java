/*
 * Robolectric tests of GameActivity under MainApplication covering three things: what startup
 * configures, how messages sent from the game through HostClientProxy are handled, and the
 * environment JSON. Startup checks cover push preferences, statistics setup, orientation and
 * screen-on flag, the GL view with its overlay frame, the static bridges, the first native call
 * and the store launch for a purchase. setUp posts a notification before launching the activity so
 * the first test can show that startup removes it. Message handlers run on the main thread, so
 * send() drains the looper before any assertion.
 */
package kr.co.sysavan.xmasfun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.xiaomi.mistatistic.sdk.MiStatInterface;
import com.xiaomi.mistatistic.sdk.URLStatsRecorder;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import kr.co.sysavan.SSGameAppLaunch;
import kr.co.sysavan.SSGameIAP;
import kr.co.sysavan.SSGameMsgBox;
import kr.co.sysavan.anicommon.HostClientProxy;
import kr.co.sysavan.ssiap.ItemType;
import kr.co.sysavan.ssiap.ProductInfo;
import kr.co.sysavan.ssiap.PurchaseManager;
import kr.co.sysavan.sspush.SSPush_MiPush;
import kr.co.sysavan.xmasfun_android_xiaomi.mi.R;
import standin.NativeCalls;

@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class GameActivityTest {

    private Application app;
    private NotificationManager notifications;
    private ActivityController<GameActivity> controller;
    private GameActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        notifications.notify(1, new Notification());
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        activity = controller.get();
    }

    /**
     * Messages are handled on the main thread, so the looper is drained before the caller asserts.
     */
    private void send(String id, String msg) {
        HostClientProxy.sendMessageToHost(id, msg);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startsWithServicesBridgesAndStore() throws Exception {
        SharedPreferences push = app.getSharedPreferences("sspush", Context.MODE_PRIVATE);
        assertEquals(SSPush_MiPush.class.getName(), push.getString("registrar", null));
        assertEquals(R.drawable.notiicon_xmasfun, push.getInt("icon_res_id", 0));
        assertEquals(16715848, push.getInt("color", 0));
        assertTrue(MiStatInterface.records.contains("initialize YOUR_XIAOMI_APP_ID default_channel"));
        assertTrue(URLStatsRecorder.eventFilter instanceof PassThroughEventFilter);

        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // The content view's first child is a frame holding the GL surface first and a FrameLayout
        // above it.
        ViewGroup frame = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(frame.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
        assertTrue(frame.getChildAt(1) instanceof android.widget.FrameLayout);

        assertEquals(app, SSGameAppLaunch.application);
        assertEquals(activity, SSGameIAP.activity);
        // queueMessage must run work on the GL thread; the running thread's name is captured and
        // awaited for up to five seconds.
        java.util.concurrent.CompletableFuture<String> thread = new java.util.concurrent.CompletableFuture<>();
        SSGameMsgBox.queueMessage.run(() -> thread.complete(Thread.currentThread().getName()));
        assertEquals("GLThread", thread.get(5, java.util.concurrent.TimeUnit.SECONDS));
        // The notification posted in setUp is gone, so startup clears existing notifications.
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        // The first native call passes the environment JSON through SetEnvJson.
        assertTrue(NativeCalls.calls.get(0).startsWith("SetEnvJson {\"cmsid\""));

        // Purchasing a registered countable item must start the store activity, checked by its
        // class name.
        ProductInfo gift = new ProductInfo();
        gift.productId = "xmas.gift";
        gift.itemName = "GIFT";
        gift.itemType = ItemType.COUNTABLE_ITEM;
        PurchaseManager.getInstance().registerItem(gift);
        PurchaseManager.getInstance().purchaseItem2("xmas.gift", null, null, null);
        assertEquals("kr.co.sysavan.ssiap.AlipayStore", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void handlesTheGamesMessages() {
        // The id "ToAsT" is handled like "toast", so ids are matched regardless of case.
        send("ToAsT", "Merry Christmas");
        assertEquals("Merry Christmas", ShadowToast.getTextOfLatestToast());

        send("copydeviceid", "device-42");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("device-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(activity.getString(R.string.copied), ShadowToast.getTextOfLatestToast());
        // Across a second copy of the same id and a clipboard change from outside, exactly one
        // more toast appears.
        int copies = ShadowToast.shownToastCount();
        send("copydeviceid", "device-42");
        clipboard.setPrimaryClip(ClipData.newPlainText("other", "from another app"));
        assertEquals(copies + 1, ShadowToast.shownToastCount());

        // After initstats records pageStart, pause and resume add pageEnd and pageStart; a valid
        // log JSON becomes an event record with its type, while broken JSON and an unknown id add
        // nothing, and the unknown id shows no toast.
        MiStatInterface.records.clear();
        send("initstats", "");
        controller.pause().resume();
        send("sendLogToXiaomi", "{\"type\":\"boot\"}");
        send("sendLogToXiaomi", "{broken");
        int toasts = ShadowToast.shownToastCount();
        send("unknown", "nothing");
        List<String> expected = new ArrayList<>();
        expected.add("pageStart GameActivity");
        expected.add("pageEnd");
        expected.add("pageStart GameActivity");
        expected.add("event AKAMAI boot {\"type\":\"boot\"}");
        assertEquals(expected, MiStatInterface.records);
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void envJsonNamesTheXiaomiStore() throws Exception {
        // The environment JSON names the build's cms id, market package and publish store.
        JSONObject env = activity.getEnvJson();
        assertEquals("sysavan.co.kr_xmasfun_android_xiaomi", env.getString("cmsid"));
        assertEquals("kr.co.sysavan.xmasfun_android_xiaomi.mi", env.getString("marketid"));
        assertEquals("XIAOMI", env.getString("publishstore"));
    }
}
