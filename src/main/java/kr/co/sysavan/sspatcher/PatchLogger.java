/*
 * Thin wrappers over android.util.Log; only debug() depends on PatcherConfig.debugMode, the others
 * always log.
 */
package kr.co.sysavan.sspatcher;

import android.util.Log;

public class PatchLogger {

    public static void debug(String tag, String msg) {
        if (PatcherConfig.debugMode)
            Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable e) {
        Log.e(tag, msg, e);
    }

    /**
     * Same output as info().
     */
    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }

    /**
     * Same output as the three-argument error().
     */
    public static void logException(String tag, String msg, Throwable e) {
        Log.e(tag, msg, e);
    }
}
