/*
 * One-time setup for events: the first init keeps the application context, initialises ServiceApi,
 * and saves version 1 under "event" when the stored version is below 1.
 */
package kr.co.sysavan.ssapi;

import android.content.Context;

public class EventInitializer {

    private static Context context = null;
    private static EventInitializer instance = null;

    public EventInitializer() {
    }

    public static void init(Context ctx) {
        if(EventInitializer.context == null) {
            EventInitializer.context = ctx.getApplicationContext();
            ServiceApi.init(EventInitializer.context);
            int version = ServiceApi.getSavedVersion("event");
            if(version < 1) {
                ServiceApi.saveVersion("event", 1);
            }

        }
    }
}
