/*
 * One-time setup: the first init stores the application context, makes sure ServiceApi is
 * initialised, and records version 1 for "counter" if no higher version is saved.
 */
package kr.co.sysavan.ssapi;

import android.content.Context;

public class CounterInitializer {

    private static Context context = null;
    private static CounterInitializer instance = null;

    public CounterInitializer() {
    }

    public static void init(Context ctx) {
        if(CounterInitializer.context == null) {
            CounterInitializer.context = ctx.getApplicationContext();
            ServiceApi.init(CounterInitializer.context);
            int version = ServiceApi.getSavedVersion("counter");
            if(version < 1) {
                ServiceApi.saveVersion("counter", 1);
            }

        }
    }
}
