/*
 * A custom runner calls startBackend inside the Robolectric sandbox before the application exists,
 * pointing the service, push and analytics URLs at a BackendServer. start() then resolves and
 * launches the launcher activity, sends the "toast" and "initstats" game messages, runs the
 * activity through pause, stop and destroy, and prints what the server, statistics and native
 * calls recorded. The static server field carries the server from startBackend to start().
 */
package kr.co.sysavan.xmasfun;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.xiaomi.mistatistic.sdk.MiStatInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.internal.bytecode.Sandbox;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

import kr.co.sysavan.anicommon.HostClientProxy;
import kr.co.sysavan.ssapi.ServiceApi;
import kr.co.sysavan.sspatcher.PatcherConfig;
import kr.co.sysavan.sspush.PushServerClient;
import standin.BackendServer;
import standin.NativeCalls;

/**
 * Starts the app as Android does (MainApplication, then the launcher activity through its whole
 * lifecycle) against the stand-in server and native library, and prints what happened. Not a
 * test: run it with `mvn -q test -Pstart`.
 */
@RunWith(StartApp.Launcher.class)
@Config(application = MainApplication.class)
public class StartApp {

    /**
     * Set by startBackend and read by start(); both use the sandbox-loaded class, so they share
     * this static.
     */
    private static BackendServer server;

    // Runs in the app's sandbox before MainApplication is created, so its settings are in place.
    public static void startBackend() throws Exception {
        // Sends Robolectric log output to standard out so app logging shows up alongside the
        // printed summary.
        ShadowLog.stream = System.out;
        server = BackendServer.start();
        ServiceApi.serverUrl = server.url();
        PushServerClient.serverUrl = server.url() + "/push/token";
        PatcherConfig.analyticsUrl = server.url() + "/log";
        System.out.println("== stand-in server on " + server.url());
    }

    public static class Launcher extends RobolectricTestRunner {
        public Launcher(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
            // The method is looked up on the bootstrapped method's class, the copy loaded by the
            // sandbox, so the static URLs it sets are the ones app code reads; the runner's own
            // StartApp class is a different copy.
            bootstrappedMethod.getDeclaringClass().getMethod("startBackend").invoke(null);
            // The application is created only after this call, so the URLs are already set when
            // MainApplication starts.
            super.beforeTest(sandbox, method, bootstrappedMethod);
        }
    }

    /**
     * Drains the main looper twenty times with 50 ms pauses, about a second, giving background
     * threads time to post their results back.
     */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("== application " + app.getClass().getName());
        // The launcher is resolved from the package's launch intent rather than named in code,
        // then built with that intent through create, start and resume.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("== launching " + launch.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, launch).setup();
        idle();

        System.out.println("== the game says \"toast\" and \"initstats\"");
        HostClientProxy.sendMessageToHost("toast", "Merry Christmas!");
        HostClientProxy.sendMessageToHost("initstats", "");
        idle();
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());

        // Finishing the lifecycle lets pause, stop and destroy work show up in the printed
        // summary.
        controller.pause().stop().destroy();
        idle();
        System.out.println("== push tokens sent: " + server.pushTokens);
        System.out.println("== analytics events sent: " + server.events);
        System.out.println("== statistics recorded: " + MiStatInterface.records);
        System.out.println("== native calls: " + NativeCalls.calls);
        server.stop();
    }
}
