/*
 * Robolectric tests for the push module: local notifications scheduled through AlarmManager and
 * stored as JSON, registration that posts the device token to a BackendServer, and pass-through
 * messages turned into notifications. setUp points PushServerClient at the server's /push/token
 * path, so every token post lands in server.pushTokens, and tearDown stops the server. Background
 * sends are awaited with runUntil, while receivers are called by hand with the intents or messages
 * the system would deliver.
 */
package kr.co.sysavan.sspush;

import static kr.co.sysavan.MainLooper.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

import kr.co.sysavan.sspatcher.PaidChecker;
import standin.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private Application app;
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = BackendServer.start();
        PushServerClient.serverUrl = server.url() + "/push/token";
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Asserts that exactly one notification has been posted and returns it.
     */
    private Notification onlyNotification() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        return shadowOf(manager).getAllNotifications().get(0);
    }

    @Test
    public void localPushSchedulesFiresAndCancels() {
        Calendar time = Calendar.getInstance();
        time.add(Calendar.HOUR, 1);
        // Id 7 at one hour ahead: the alarm must be set for exactly that time and the item stored.
        SSLocalPush.schedule(app, 7, time, "ticker", "Santa is coming", "");
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(time.getTimeInMillis(), alarm.getTriggerAtMs());
        assertEquals(1, SSLocalPush.getAllItems(app).size());

        // Delivers the alarm's saved intent to the receiver by hand, as the alarm would, which
        // posts a notification titled with the app name and carrying the message as big text.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        new SSLocalPush().onReceive(app, fired);
        Notification notification = onlyNotification();
        assertEquals("XmasFun", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Santa is coming", notification.extras.getString(Notification.EXTRA_BIG_TEXT));

        SSLocalPush.schedule(app, 8, time, "ticker", "later", "");
        // Cancelling id 9, never scheduled, leaves one alarm; cancelling 8 removes it and the
        // stored items are then empty.
        SSLocalPush.cancel(app, 9);
        assertEquals(1, alarms.getScheduledAlarms().size());
        SSLocalPush.cancel(app, 8);
        assertNull(alarms.getNextScheduledAlarm());
        assertTrue(SSLocalPush.getAllItems(app).isEmpty());
    }

    /**
     * Sets the enabled flag, icon and color on the config before PushManager.init reads it.
     */
    private void initPush(PushConfig config, boolean enabled) {
        config.enabled = enabled;
        config.setIconAndColor(kr.co.sysavan.xmasfun_android_xiaomi.mi.R.drawable.notiicon_xmasfun, 0xFFFF0000);
        PushManager.init(config);
    }

    @Test
    public void registrationSendsTokenToPushServer() throws Exception {
        initPush(PushConfig.forXiaomi(app, "sender", "app-id", "app-key"), true);
        assertEquals(0xFFFF0000, PushCore.getColor(app));
        // Registration and the token post run in the background; the first post must carry the
        // stored mipush_devicetoken and paid "n".
        runUntil(() -> server.pushTokens.size() == 1);
        String token = PushPrefs.getString(app, "mipush_devicetoken", null);
        assertEquals(token, server.pushTokens.get(0).get("token"));
        assertEquals("n", server.pushTokens.get(0).get("paid"));

        // Saving a paid status sends the token again, this time with paid "y".
        PaidChecker.save(app, "paid_user", "paid");
        runUntil(() -> server.pushTokens.size() == 2);
        assertEquals("y", server.pushTokens.get(1).get("paid"));
    }

    @Test
    public void disabledOrOtherProviderRegistersNothing() {
        // Comparing the executor's task count before and after shows that neither init queued
        // work: one config is disabled and the other names a different provider, leaving registrar
        // empty.
        long tasks = PushCore.taskExecutor.getTaskCount();
        initPush(PushConfig.forXiaomi(app, "sender", "app-id", "app-key"), false);
        initPush(PushConfig.forGcm(app, "sender"), true);
        assertEquals("", PushPrefs.getString(app, "registrar", null));
        assertEquals(tasks, PushCore.taskExecutor.getTaskCount());

        // A package with no launch intent gives an empty launchClassName rather than an error.
        Context noLauncher = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "no.launcher";
            }
        };
        assertEquals("", PushConfig.forGcm(noLauncher, "sender").launchClassName);
    }

    @Test
    public void passThroughMessageBecomesNotification() {
        SSPushReceiver_MiPush receiver = new SSPushReceiver_MiPush();
        // Empty content posts nothing; JSON content posts a notification whose text is its message
        // field.
        MiPushMessage empty = new MiPushMessage();
        empty.setContent("");
        receiver.onReceivePassThroughMessage(app, empty);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());

        MiPushMessage message = new MiPushMessage();
        message.setContent("{\"message\":\"A gift is waiting\"}");
        receiver.onReceivePassThroughMessage(app, message);
        assertEquals("A gift is waiting", onlyNotification().extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void tokenIsSentWhenNewAndEveryFifthRegistration() throws Exception {
        SSPush_MiPush registrar = new SSPush_MiPush();
        // The same token is saved seven times, each time waiting until the dirty flag clears,
        // which marks any pending send as done; count is never negative, so only the flag ends the
        // wait.
        for (int i = 0; i < 7; i++) {
            registrar.saveDeviceToken(app, "same-token");
            int count = i;
            runUntil(() -> !PushPrefs.getBoolean(app, "dirty", false) || count < 0);
        }
        // Sent for the new token (count 0), then again at count 5.
        assertEquals(2, server.pushTokens.size());
    }

    @Test
    public void localPushItemsRoundTripAndCorruptOnesAreSkipped() throws Exception {
        Calendar time = Calendar.getInstance();
        // Serializing with toJson and rebuilding must give identical JSON, null field included.
        LocalPushItem item = new LocalPushItem(3, time, "t", "m", null, true);
        LocalPushItem copy = new LocalPushItem(item.toJson());
        assertEquals(item.toJson().toString(), copy.toJson().toString());

        SSLocalPush.saveToDb(app, item);
        // A corrupt entry under key "4" is skipped by getAllItems, loadFromDb returns null for it,
        // and it is dropped from storage, leaving only the valid item.
        app.getSharedPreferences("localpushdb", Context.MODE_PRIVATE).edit().putString("4", "{broken").commit();
        assertEquals(1, SSLocalPush.getAllItems(app).size());
        assertNull(SSLocalPush.loadFromDb(app, 4));
        assertEquals(1, app.getSharedPreferences("localpushdb", Context.MODE_PRIVATE).getAll().size());
    }
}
