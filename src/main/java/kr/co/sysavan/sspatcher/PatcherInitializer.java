/*
 * Keeps the first application context it is given, for code such as FileUtils that has no context
 * of its own.
 */
package kr.co.sysavan.sspatcher;

import android.content.Context;

public class PatcherInitializer {

    static Context context = null;

    public static synchronized void init(Context ctx) {
        // Later calls are ignored; keeping the application context holds on to no Activity.
        if (context == null)
            context = ctx.getApplicationContext();
    }
}
