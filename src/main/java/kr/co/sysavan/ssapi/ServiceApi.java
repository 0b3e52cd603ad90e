/*
 * Shared setup for the service client: one thread pool, one OkHttp client and the application
 * context, plus version numbers per component name in a private preferences file. createRequest
 * builds tasks that use the shared client, and init wires up the player, event and counter
 * components once.
 */
package kr.co.sysavan.ssapi;

import android.content.Context;
import android.content.SharedPreferences;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.RequestBody;

import java.util.concurrent.ThreadPoolExecutor;

import kr.co.sysavan.sspatcher.NamedThreadPoolExecutor;
import kr.co.sysavan.sspatcher.PatchLogger;

public class ServiceApi {

    static ThreadPoolExecutor executor = new NamedThreadPoolExecutor("SSServiceApi");
    static Context context = null;
    static OkHttpClient client = new OkHttpClient();
    public static boolean debugMode = false;
    public static String serverUrl = "https://player.service.example";

    public ServiceApi() {
    }

    static int getSavedVersion(String name) {
        // Names are lowercased, so "Player" and "player" share one entry; unknown names read as 0.
        // Requires init to have run, since context is read directly.
        return context.getSharedPreferences("ssserviceapi_versions", Context.MODE_PRIVATE).getInt(name.toLowerCase(), 0);
    }

    public static HttpRequestTask createRequest(Context ctx, String url, RequestBody body, ResponseCallback callback) {
        Context appContext;
        if(ctx != null) {
            appContext = ctx.getApplicationContext();
        } else {
            appContext = context;
        }
        HttpRequestTask task = new HttpRequestTask(appContext, client);
        task.configure(url, body, callback);
        return task;
    }

    public static void init(Context ctx) {
        if(context == null) {
            // context is set before the nested inits, which call back into init and then return at
            // once.
            context = ctx.getApplicationContext();
            SsApiPlayer.init(context);
            EventInitializer.init(context);
            CounterInitializer.init(context);
        }
    }

    static void saveVersion(String name, int version) {
        SharedPreferences.Editor editor = context.getSharedPreferences("ssserviceapi_versions", Context.MODE_PRIVATE).edit();
        editor.putInt(name.toLowerCase(), version);
        editor.commit();
        PatchLogger.debug("sssapi", String.format("version saved [%s] : %d", name, version));
    }
}
