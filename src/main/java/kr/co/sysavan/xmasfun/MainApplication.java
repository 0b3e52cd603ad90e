/*
 * Starts the process-wide push and stats services when the Application is created.
 */
package kr.co.sysavan.xmasfun;

import android.app.Application;

public class MainApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AppServicesInitializer.initServices(this);
    }
}
