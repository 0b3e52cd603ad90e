/*
 * Runs the patch check as a chain of runnables posted to a main-thread Handler, so dialogs and
 * views are touched there, while the network fetch runs on the shared download pool and posts the
 * next step back. The steps share this object's fields: the fetch fills versionInfo and both list
 * results, the list handler fills downloadState, and progressDialog is updated or dismissed along
 * the way. start() must come first, since it sets both contexts and the context FileUtils resolves
 * paths against.
 */
package kr.co.sysavan.sspatcher;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;

/**
 * Checks for an update and patches the app's files. start() runs the steps in order on the main
 * thread: CheckUpdateTask, the airplane-mode check and the download of the version file and list,
 * PatchStateRefresher (the list handler picks the files), DownloadStarter, VersionCheckTask.
 */
public class PatchManager {

    public interface ProgressListener {
        void onProgress(int done, int total);
    }

    public interface ListDataListener {
        void onListData(String latest, String prev);
    }

    public interface ListHandler {
        void onListUpdated(String latest, String prev, DownloadState state);
    }

    public interface PatchListener {
        void onPatchFinished();
    }

    public interface EventListener {
        void onEventResult(boolean ok);
    }

    Activity activity;
    Context context;
    /**
     * Bound to the main looper, so posts from the background fetch still run their steps on the UI
     * thread.
     */
    final Handler handler = new Handler(Looper.getMainLooper());
    private String versionUrl;

    public boolean showProgress = true;
    /**
     * updateProgress changes the dialog only for ProgressBarType.
     */
    public ProgressType progressType = ProgressType.SpinType;
    ProgressDialog progressDialog;
    public ProgressListener progressListener;
    final DownloadState downloadState = new DownloadState();
    public boolean useThreadPool = false;
    public boolean listDataOnly = false;
    public ListDataListener listDataListener;
    public ListHandler customListHandler;
    public ListHandler listHandler;
    public boolean ignoreConnectionError = false;
    public boolean showEventsOnStart = false;
    public PatchListener patchListener;
    public EventListener eventListener;

    /**
     * prevListConfig is the stored list file as it was before this run's download,
     * latestListConfig the freshly downloaded one; both stay null until the fetch reaches them.
     */
    PatchResult latestListConfig;
    PatchResult prevListConfig;
    /**
     * Null until a version file parses; showEvents then shows nothing.
     */
    VersionInfo versionInfo;
    EventDbHelper eventDbHelper;

    /**
     * Starts the check against the version file at versionUrl.
     */
    public void start(Activity activity, String versionUrl) {
        this.activity = activity;
        // The application context backs files, settings and strings, while activity is kept for
        // dialogs and views.
        this.context = activity.getApplicationContext();
        this.versionUrl = versionUrl;
        PatcherInitializer.init(context);
        eventDbHelper = new EventDbHelper(context);
        handler.post(new CheckUpdateTask(this));
    }

    /**
     * Clears the previous run's results first, so a failed version download this time cannot reuse
     * stale info.
     */
    void retry(Activity activity) {
        versionInfo = null;
        latestListConfig = null;
        prevListConfig = null;
        start(activity, versionUrl);
    }

    void changeState(PatchState state) {
        // Each state only posts its step, so a caller on any thread, including the fetch thread,
        // hands control back to the main thread.
        switch (state) {
            case StateCheckAirplainMode:
                handler.post(this::checkAirplaneModeAndFetch);
                break;
            case StateCheckFileAndDownload:
                handler.post(new DownloadStarter(this));
                break;
            case StateEnd:
                handler.post(new VersionCheckTask(this));
                break;
        }
    }

    private void checkAirplaneModeAndFetch() {
        // Any open progress dialog is closed before the airplane-mode notice appears, and the
        // fetch is skipped.
        if (Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0) {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            new AlertDialog.Builder(activity)
                    .setTitle(StringIds.sspatcher_notice_dlg_title)
                    .setMessage(StringIds.sspatcher_network_airplane)
                    .setPositiveButton(StringIds.sspatcher_dlg_confirm, new RetryClickListener(new VersionCheckTask(this)))
                    .show();
            return;
        }
        // Android forbids network access on the main thread, so the fetch runs on the shared
        // download pool.
        ExecutorFactory.getExecutor().execute(this::fetchVersionAndList);
    }

    // A failed download ends in VersionCheckTask, which falls back to the cached files.
    private void fetchVersionAndList() {
        AsyncDownloadTask version = new AsyncDownloadTask();
        // 5000 ms to connect and 3000 ms to read; download() blocks this pool thread.
        version.prepare(versionUrl, 5000, 3000);
        if (version.download()) {
            // The raw version file is cached as version.json before parsing, even when parsing
            // then fails.
            FileUtils.writeFile(FileUtils.getFile("version.json"), version.getData());
            versionInfo = parseVersionInfo(new String(version.getData(), StandardCharsets.UTF_8));
        }
        if (versionInfo != null && !TextUtils.isEmpty(versionInfo.listUrl)) {
            File listFile = FileUtils.getFile(versionInfo.listFile);
            // The old list is read before the new one overwrites the same file; reversing these
            // would make prev equal latest.
            prevListConfig = readList(listFile);
            AsyncDownloadTask list = new AsyncDownloadTask();
            list.prepare(versionInfo.listUrl, 5000, 3000);
            if (list.download()) {
                FileUtils.writeFile(listFile, list.getData());
                // Read back from disk, so a failed write leaves latest holding the previous file's
                // content.
                latestListConfig = readList(listFile);
                // Success hands off to PatchStateRefresher on the main thread; the return keeps
                // StateEnd from also being queued.
                handler.post(new PatchStateRefresher(this));
                return;
            }
        }
        // Reached when the version file failed or had no list_url, or when the list download
        // failed.
        changeState(PatchState.StateEnd);
    }

    // A list file {"version", "data"}; version -1 and empty data when it is missing or bad.
    PatchResult readList(File file) {
        PatchResult result = new PatchResult(this);
        String text = FileUtils.readString(file);
        // Null or empty text skips parsing; e.g. {"version":3} gives version 3 and data "", and
        // malformed JSON keeps both defaults.
        if (!TextUtils.isEmpty(text)) {
            try {
                JSONObject json = new JSONObject(text);
                result.version = json.optInt("version", -1);
                result.data = json.optString("data", "");
            } catch (JSONException e) {
                PatchLogger.debug("sspatcher", e.toString());
            }
        }
        return result;
    }

    void updateProgress(int done, int total) {
        if (progressDialog != null && progressType == ProgressType.ProgressBarType) {
            progressDialog.setMessage(context.getString(StringIds.sspatcher_patcher_updating_now));
            // A total of 0 would give a zero maximum, so it is raised to 1; e.g. done 3 of 10 sets
            // max 10 and progress 3.
            progressDialog.setMax(Math.max(total, 1));
            progressDialog.setProgress(done);
        }
    }

    /**
     * The version file: {"list_url", "list_file", "events": [{"event_id", "type" ("text" or
     * "image"), "message", "image_url", "image_path", "image_hash", "url_scheme", "forced",
     * "frequency" ("times", "until_ok", "period"), "repeat_count", "target_url",
     * "installed_condition", "paid_condition", "start_time", "end_time" (yyyyMMddHHmmss),
     * "auto_open"}]}. Null when the text is not such JSON.
     */
    VersionInfo parseVersionInfo(String text) {
        try {
            JSONObject json = new JSONObject(text);
            VersionInfo info = new VersionInfo();
            info.listUrl = json.optString("list_url", "");
            info.listFile = json.optString("list_file", "list.json");
            // A missing or non-array "events" gives an empty list.
            JSONArray events = json.optJSONArray("events");
            for (int i = 0; events != null && i < events.length(); i++) {
                // A non-object element or a missing event_id throws, and the whole file is
                // rejected as null, not just that event.
                JSONObject e = events.getJSONObject(i);
                PopupEvent event = new PopupEvent(this);
                event.action = new ActionType();
                // Only "image" in any letter case selects Image; other or missing types become
                // Text.
                event.action.type = "image".equalsIgnoreCase(e.optString("type")) ? ContentType.Image : ContentType.Text;
                event.action.message = e.optString("message", "");
                // optString with a null fallback gives null, not "", when the key is absent.
                event.action.imageUrl = e.optString("image_url", null);
                event.action.imagePath = e.optString("image_path", null);
                event.action.imageHash = e.optString("image_hash", null);
                event.eventId = e.getString("event_id");
                event.urlScheme = e.optString("url_scheme", null);
                event.forced = e.optBoolean("forced", false);
                String frequency = e.optString("frequency", "times");
                event.frequency = "until_ok".equalsIgnoreCase(frequency) ? FrequencyType.UntilOk
                        : "period".equalsIgnoreCase(frequency) ? FrequencyType.Period : FrequencyType.Times;
                event.repeatCount = e.optInt("repeat_count", 1);
                event.targetUrl = e.optString("target_url", "");
                event.installedCondition = e.optString("installed_condition", "both");
                event.paidCondition = e.optString("paid_condition", "both");
                // These defaults leave the show window open on both ends.
                event.startTime = e.optString("start_time", "0");
                event.endTime = e.optString("end_time", "99991231235959");
                event.autoOpen = e.optBoolean("auto_open", false);
                info.events.add(event);
            }
            return info;
        } catch (JSONException e) {
            PatchLogger.error("sspatcher", "", e);
            return null;
        }
    }

    /**
     * Shows the first event that is due and records the showing. False when one is shown: the
     * patch then ends through the event's buttons and eventListener.
     */
    boolean showEvents(Activity activity) {
        if (versionInfo == null)
            return true;
        // Events are tried in file order, and the loop stops at the first one shown.
        for (PopupEvent event : versionInfo.events) {
            if (!event.shouldShow(System.currentTimeMillis(), false))
                continue;
            if (event.action.type == ContentType.Image) {
                Bitmap image = BitmapFactory.decodeFile(FileUtils.getFile(event.action.imagePath).getPath());
                // An image that is missing or does not decode is skipped without being advanced.
                if (image == null)
                    continue;
                RelativeLayout layout = new RelativeLayout(activity);
                ImageView view = new ImageView(activity);
                view.setImageBitmap(image);
                layout.addView(view, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                layout.setOnClickListener(new DismissClickListener(this, event, layout));
                layout.setOnKeyListener(new KeyDismissListener(this, event, layout));
                // A view gets key events only while focused, so the overlay is made focusable and
                // given focus to let its key listener dismiss it.
                layout.setFocusableInTouchMode(true);
                // Added over the activity's content, filling the window; removeEventLayout takes
                // it off again.
                activity.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                layout.requestFocus();
            } else {
                new AlertDialog.Builder(activity)
                        .setTitle(StringIds.sspatcher_notice_dlg_title)
                        .setMessage(event.action.message)
                        .setPositiveButton(StringIds.sspatcher_dlg_confirm, new OpenLinkClickListener(this, event, event.targetUrl))
                        .setNegativeButton(StringIds.sspatcher_dlg_cancel, new CloseClickListener(this, event))
                        .setOnCancelListener(new CancelDismissListener(this, event))
                        .show();
            }
            // Recorded only once the view or dialog is up, so a skipped image is never counted.
            event.advance();
            return false;
        }
        return true;
    }

    void removeEventLayout(RelativeLayout layout) {
        // No-op when the overlay has already been detached.
        if (layout.getParent() instanceof ViewGroup)
            ((ViewGroup) layout.getParent()).removeView(layout);
    }
}
