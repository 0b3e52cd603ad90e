/*
 * Builds small JSON event records and posts them in the background through one process-wide
 * instance, holding them back while state is below 1. Early callers must call setState(1) and then
 * flush(); flushing first would leave any event logged in between in the queue.
 */
package kr.co.sysavan.sspatcher;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Events logged before state 1 wait in a queue until flush(); later ones are sent at once, as a
 * JSON body posted to PatcherConfig.analyticsUrl.
 */
public class PatcherAnalytics {

    private static final PatcherAnalytics instance = new PatcherAnalytics();
    private final ThreadPoolExecutor executor = new NamedThreadPoolExecutor("sspatcher_analytics");
    private final List<String> queue = new ArrayList<>();
    private int state = 0;

    public static PatcherAnalytics getInstance() {
        return instance;
    }

    public static String currentTime() {
        // A new formatter per call, since SimpleDateFormat is not safe to share between threads;
        // the pattern gives local time to the second.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    public void logEvent(String name, String key, String value) {
        logEvent(name, key, value, null, null);
    }

    public synchronized void logEvent(String name, String key, String value, String key2, String value2) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("event", name);
            // A null key throws JSONException and drops the event, and a null value removes the
            // key; "time" is put last, so a caller key named "time" is overwritten.
            obj.put(key, value);
            if (key2 != null)
                obj.put(key2, value2);
            obj.put("time", currentTime());
        } catch (JSONException e) {
            PatchLogger.error("sspatcher", "", e);
            return;
        }
        if (state < 1)
            queue.add(obj.toString());
        else
            sendEvent(obj.toString());
    }

    public synchronized void flush() {
        // Synchronized with logEvent, so nothing can be queued between sending and clearing.
        for (String json : queue)
            sendEvent(json);
        queue.clear();
    }

    public synchronized void setState(int state) {
        this.state = state;
    }

    public void sendEvent(final String json) {
        final String url = PatcherConfig.analyticsUrl;
        PatchLogger.info("sspatcher_analytics", json);
        // The event is still logged locally; with no URL it is not sent, and a flushed event is
        // then gone.
        if (url == null)
            return;
        // The pool has two threads, so posts can overlap and reach the server out of order.
        executor.execute(() -> {
            try {
                NetworkHelper.post(url, "application/json", json);
            } catch (Exception e) {
                PatchLogger.error("sspatcher_analytics", "", e);
            }
        });
    }
}
