/*
 * Keeps paid-state values in SSInterProcessDataProvider's preferences under a "PaidChecker."
 * prefix and notifies listeners on each save; e.g. save(ctx, "paid_user", "paid") makes isPaid
 * true.
 */
package kr.co.sysavan.sspatcher;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PaidChecker {

    /**
     * Copy-on-write, so save can iterate while listeners are added from another thread.
     */
    private static final List<PatchEventListener> listeners = new CopyOnWriteArrayList<>();

    public static void addListener(PatchEventListener listener) {
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    public static boolean isPaid(Context ctx) {
        // Exact, case-sensitive match; a missing value counts as unpaid.
        return "paid".equals(SSInterProcessDataProvider.getString(ctx, "PaidChecker.paid_user"));
    }

    /**
     * Stores the value and hands it to every registered listener.
     */
    public static void save(Context ctx, String key, String value) {
        SSInterProcessDataProvider.putString(ctx, "PaidChecker." + key, value);
        // Listeners get the key without its prefix and a null extra.
        for (PatchEventListener listener : listeners)
            listener.onEvent(ctx, key, value, null);
    }
}
