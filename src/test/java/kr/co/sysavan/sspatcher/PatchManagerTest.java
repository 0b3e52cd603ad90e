/*
 * Robolectric tests for PatchManager and PopupEvent, run against a BackendServer that serves files
 * written into a temporary folder. setUp starts the server, serves the folder root, builds a plain
 * Activity and initializes the patcher with it, and tearDown stops the server again. The manager()
 * helper makes every listener append a tag to the shared seen list, and tests poll that list with
 * runUntil, since the version check and downloads finish off the main thread. The last two tests
 * build PopupEvent objects directly over an EventDbHelper, so frequency, paid and time rules are
 * checked without any network.
 */
package kr.co.sysavan.sspatcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import standin.BackendServer;

import static kr.co.sysavan.MainLooper.runUntil;

@RunWith(RobolectricTestRunner.class)
public class PatchManagerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private BackendServer server;
    private Activity activity;
    /**
     * Shared log of listener callbacks in the order they fire; tests assert on entries such as
     * "finished", "event true" or "list ... prev '...'" rather than on the manager's internals.
     */
    private final List<String> seen = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        // Files that serve() writes into the temporary folder become reachable under /patch/ on
        // this server.
        server.servePatchFiles(folder.getRoot());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Runs before any PatchManager is created and after the activity exists, so every test
        // starts from an initialized patcher.
        PatcherInitializer.init(activity);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Lowercase hex MD5 with two digits per byte via %02x, so a byte 0x0a becomes "0a" and the
     * result is always 32 characters, the same form as the hashes given to addDownload.
     */
    private static String md5(byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data))
            hex.append(String.format("%02x", b));
        return hex.toString();
    }

    /**
     * Writes text as UTF-8 under name in the served folder, replacing any earlier file, and
     * returns the URL the server exposes it at.
     */
    private String serve(String name, String text) throws Exception {
        Files.write(new File(folder.getRoot(), name).toPath(), text.getBytes(StandardCharsets.UTF_8));
        return server.url() + "/patch/" + name;
    }

    /**
     * Publishes a list.json with version 2 and data "a.txt,c.txt", plus a version.json pointing at
     * it and carrying the given events; tests start their managers on this version.json.
     */
    private void writeVersion(JSONArray events) throws Exception {
        serve("list.json", "{\"version\":2,\"data\":\"a.txt,c.txt\"}");
        serve("version.json", new JSONObject().put("list_url", server.url() + "/patch/list.json")
                .put("list_file", "list.json").put("events", events).toString());
    }

    private PatchManager manager() {
        PatchManager manager = new PatchManager();
        // Each callback only records a tag; the list handler records the latest list data and the
        // previous list in quotes, which is empty when no list was stored before.
        manager.patchListener = () -> seen.add("finished");
        manager.eventListener = ok -> seen.add("event " + ok);
        manager.listHandler = (latest, prev, state) -> seen.add("list " + latest + " prev '" + prev + "'");
        return manager;
    }

    /**
     * The progress dialog shown while checking is an AlertDialog subclass, so it is excluded here;
     * otherwise runUntil would stop before the real alert appears.
     */
    private static boolean alertShown() {
        return ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
    }

    private String latestDialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void checksUpdateDownloadsListedFilesAndFinishes() throws Exception {
        writeVersion(new JSONArray());
        String a = serve("a.txt", "alpha");
        String b = serve("b.txt", "beta");
        String c = serve("c.txt", "gamma");
        // b.txt already exists locally with the content whose MD5 the handler announces, so the
        // test expects no request for /patch/b.txt.
        FileUtils.writeFile(FileUtils.getFile("b.txt"), "beta");
        // Gives the handler's removeList entry an existing file to delete.
        FileUtils.writeFile(FileUtils.getFile("old.txt"), "old");

        // Sends the start_app analytics event to the server so server.events can be checked at the
        // end.
        PatcherConfig.analyticsUrl = server.url() + "/log";
        PatchManager manager = manager();
        // Records done/total pairs; with three downloads queued the test expects "3/3" even though
        // one is skipped and one is not kept.
        manager.progressListener = (done, total) -> seen.add(done + "/" + total);
        // Arguments are URL and hash for a.txt, URL and hash for b.txt, then only the URL for
        // c.txt, whose hash the handler supplies itself.
        ListHandlerThatAdds handler = new ListHandlerThatAdds(manager.listHandler, a, md5("alpha".getBytes()), b, md5("beta".getBytes()), c);
        manager.listHandler = handler;
        manager.start(activity, server.url() + "/patch/version.json");
        // One drain of the main looper lets start() show its progress dialog, whose message is
        // checked before the background work completes.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(StringIds.sspatcher_check_update), shadowOf(manager.progressDialog).getMessage());

        runUntil(() -> seen.contains("finished"));
        // prev is empty because no list.json was stored locally before this run.
        assertTrue(seen.contains("list a.txt,c.txt prev ''"));
        assertEquals("alpha", FileUtils.readString(FileUtils.getFile("a.txt")));
        // c.txt was announced with a hash not computed from the served "gamma" text, so it is not
        // kept, and the toast below reports a file that was not downloaded.
        assertFalse(FileUtils.getFile("c.txt").exists());
        assertFalse(FileUtils.getFile("old.txt").exists());
        assertFalse(server.requests.contains("/patch/b.txt"));
        assertTrue(seen.contains("3/3"));
        // Once patching finishes the progress dialog is dismissed and the field is cleared.
        assertNull(manager.progressDialog);
        assertEquals(activity.getString(StringIds.sspatcher_network_file_not_downloaded), ShadowToast.getTextOfLatestToast());
        // The fetched version.json and list.json are both kept locally after the run.
        assertTrue(FileUtils.getFile("version.json").exists());
        assertTrue(FileUtils.readString(FileUtils.getFile("list.json")).contains("a.txt,c.txt"));
        // The analytics post is sent asynchronously, so wait for the server to receive it before
        // reading the first event.
        runUntil(() -> !server.events.isEmpty());
        assertEquals("start_app", new JSONObject(server.events.get(0)).getString("event"));
    }

    /**
     * Wraps another list handler: it forwards the call so seen still gets its "list" entry, then
     * fills the DownloadState with three downloads and one removal. args is read in the order URL
     * a, hash a, URL b, hash b, URL c, so fewer than five values throws
     * ArrayIndexOutOfBoundsException.
     */
    static class ListHandlerThatAdds implements PatchManager.ListHandler {
        final PatchManager.ListHandler inner;
        final String[] args;

        ListHandlerThatAdds(PatchManager.ListHandler inner, String... args) {
            this.inner = inner;
            this.args = args;
        }

        public void onListUpdated(String latest, String prev, DownloadState state) {
            inner.onListUpdated(latest, prev, state);
            state.addDownload(args[0], args[1], "a.txt", true);
            state.addDownload(args[2], args[3], "b.txt", true);
            // This hash is not derived from the served "gamma" text, which is what makes the test
            // expect c.txt to be absent.
            state.addDownload(args[4], "0123456789abcdef0123456789abcdef", "c.txt", true);
            state.removeList.add("old.txt");
        }
    }

    @Test
    public void airplaneModeShowsItsDialog() throws Exception {
        // Robolectric lets the test set the global airplane-mode flag directly; start() is
        // expected to show the airplane message rather than the connection error.
        Settings.Global.putInt(activity.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        manager().start(activity, server.url() + "/patch/version.json");
        runUntil(PatchManagerTest::alertShown);
        assertEquals(activity.getString(StringIds.sspatcher_network_airplane), latestDialogMessage());
    }

    @Test
    public void failedCheckOffersRetryOrUsesCachedVersion() throws Exception {
        // With the server stopped the version check cannot connect, which brings up the retry
        // dialog.
        server.stop();
        PatchManager manager = manager();
        manager.start(activity, server.url() + "/patch/version.json");
        runUntil(PatchManagerTest::alertShown);
        AlertDialog retryDialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(StringIds.sspatcher_fatal_failed_to_connect_to_server), latestDialogMessage());

        // Retry repeats the check, which fails again and shows a new dialog, and the patch
        // listener must still not have fired.
        retryDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != retryDialog);
        assertNotSame(retryDialog, ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(seen.contains("finished"));

        // A locally stored version.json with an empty list_url lets a fresh manager reach
        // "finished" even though the server is still down.
        FileUtils.writeFile(FileUtils.getFile("version.json"), "{\"list_url\":\"\",\"events\":[]}");
        manager().start(activity, server.url() + "/patch/version.json");
        runUntil(() -> seen.contains("finished"));
        assertTrue(seen.contains("finished"));
    }

    /**
     * Builds a popup event JSON limited by frequency "times" and repeat_count 1; the caller sets
     * id and type, and may add image fields.
     */
    private static JSONObject event(String id, String type) throws Exception {
        return new JSONObject().put("event_id", id).put("type", type).put("message", "Merry Xmas")
                .put("target_url", "https://example.invalid/xmas").put("frequency", "times").put("repeat_count", 1);
    }

    @Test
    public void showsDueEventsAsOverlayThenDialog() throws Exception {
        // Uses an image file from the app's resources as the banner, and sends its MD5 as
        // image_hash so the downloaded banner can be matched.
        byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/notiicon_xmasfun.png"));
        Files.write(new File(folder.getRoot(), "banner.png").toPath(), png);
        JSONObject image = event("img", "image").put("image_url", server.url() + "/patch/banner.png")
                .put("image_path", "banner.png").put("image_hash", md5(png));
        writeVersion(new JSONArray().put(image).put(event("txt", "text")));

        PatchManager first = manager();
        // With showEventsOnStart the manager shows due events before reporting finished, so the
        // overlay appears while seen still lacks "finished".
        first.showEventsOnStart = true;
        first.start(activity, server.url() + "/patch/version.json");
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The image event is added as a RelativeLayout on top of the content view; wait until it
        // is the last child.
        runUntil(() -> content.getChildAt(content.getChildCount() - 1) instanceof RelativeLayout);
        RelativeLayout overlay = (RelativeLayout) content.getChildAt(content.getChildCount() - 1);
        assertFalse(seen.contains("finished"));
        // Back on the overlay counts as declining: the event listener receives false and the
        // overlay removes itself from its parent.
        overlay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(seen.contains("event false"));
        assertEquals(null, overlay.getParent());

        // The second manager is expected to show an alert dialog rather than the overlay, carrying
        // the shared event message.
        PatchManager second = manager();
        second.showEventsOnStart = true;
        second.start(activity, server.url() + "/patch/version.json");
        runUntil(PatchManagerTest::alertShown);
        assertEquals("Merry Xmas", latestDialogMessage());
        // Accepting reports true to the event listener and starts an activity for the event's
        // target_url.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(seen.contains("event true"));
        assertEquals("https://example.invalid/xmas", shadowOf(activity.getApplication()).getNextStartedActivity().getDataString());
    }

    /**
     * Builds a PopupEvent over a bare PatchManager with only context and eventDbHelper set, so
     * rules run without start(); the id is the frequency name and the start "0" with a far-future
     * end keeps the time window open.
     */
    private PopupEvent ruleEvent(FrequencyType frequency, int repeatCount) {
        PatchManager manager = new PatchManager();
        manager.context = activity.getApplicationContext();
        manager.eventDbHelper = new EventDbHelper(manager.context);
        PopupEvent event = new PopupEvent(manager);
        event.eventId = frequency.name();
        event.frequency = frequency;
        event.repeatCount = repeatCount;
        event.startTime = "0";
        event.endTime = "99991231235959";
        return event;
    }

    /**
     * Reads the stored _data column for the event's id from sspatcher_event; the tests call it
     * only after advance() has written that row.
     */
    private String record(PopupEvent event) {
        android.database.Cursor cursor = event.patcher.eventDbHelper.getReadableDatabase()
                .rawQuery("SELECT _data FROM sspatcher_event WHERE _event_id=?", new String[]{event.eventId});
        cursor.moveToFirst();
        String data = cursor.getString(0);
        cursor.close();
        return data;
    }

    @Test
    public void frequencyRules() {
        // Two hours past now, far enough past any wait the rules impose after a showing.
        long later = System.currentTimeMillis() + 2 * 3600 * 1000;
        // Times with count 2: after one advance a showing is held back now but allowed two hours
        // later; after the second advance the stored data is "0" and the event no longer shows.
        PopupEvent times = ruleEvent(FrequencyType.Times, 2);
        assertTrue(times.shouldShow(later, false));
        times.advance();
        assertFalse(times.shouldShow(System.currentTimeMillis(), false));
        assertTrue(times.shouldShow(later, false));
        times.advance();
        assertEquals("0", record(times));
        assertFalse(times.shouldShow(later, false));

        // UntilOk keeps showing after advance and stops only once onOk has been called.
        PopupEvent untilOk = ruleEvent(FrequencyType.UntilOk, 0);
        untilOk.advance();
        assertTrue(untilOk.shouldShow(later, false));
        untilOk.onOk();
        assertFalse(untilOk.shouldShow(later, false));

        // Period with 24: after advance the stored data starts with tomorrow's yyyyMMdd, so the
        // next showing is a day away.
        PopupEvent period = ruleEvent(FrequencyType.Period, 24);
        period.advance();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        assertEquals(new SimpleDateFormat("yyyyMMdd", Locale.US).format(tomorrow.getTime()), record(period).substring(0, 8));
    }

    @Test
    public void paidAndTimeConditions() {
        // paidCondition "paid" shows only after PaidChecker saves a paid status and "free" then
        // hides it; "both" ignores payment, but an endTime in the past puts now outside the
        // window.
        PopupEvent event = ruleEvent(FrequencyType.Times, 1);
        event.paidCondition = "paid";
        assertFalse(event.shouldShow(0, false));
        PaidChecker.save(activity, "paid_user", "paid");
        assertTrue(event.shouldShow(0, false));
        event.paidCondition = "free";
        assertFalse(event.shouldShow(0, false));

        event.paidCondition = "both";
        event.endTime = "20000101000000";
        assertFalse(event.shouldShow(0, false));
    }
}
