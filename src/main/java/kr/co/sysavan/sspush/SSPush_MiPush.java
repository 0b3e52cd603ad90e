/*
 * Registers the app with Xiaomi push and keeps the server's copy of the device token current.
 * initialize records this class as the registrar and stores the app id and key. It then starts a
 * registration task either only from the main process or from the calling process, as PushCore
 * decides. The token arrives later through the receiver's saveDeviceToken, which flags a changed
 * token as dirty and calls syncDeviceToken to send it.
 */
package kr.co.sysavan.sspush;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

@SuppressWarnings("deprecation")
public class SSPush_MiPush extends Activity implements PushRegistrar {

    /**
     * Matches this process's pid and name against the running-process list; a secondary process
     * such as "pkg:remote" has a different name and yields false.
     */
    private static boolean isMainProcess(Context application) {
        boolean result = false;
        final List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = ((ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
        final String packageName = application.getPackageName();
        final int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo appProcessInfo : runningAppProcesses) {
            if (appProcessInfo.pid == myPid && packageName.equals(appProcessInfo.processName)) {
                result = true;
                break;
            }
        }
        return result;
    }


    @Override
    public void syncDeviceToken(Context context) {
        // An unset counter reads -1, so the first call gives 0 and also forces a resend, as do
        // counts 5, 10 and so on.
        final int registerCount = PushPrefs.getInt(context, "register_cnt", -1) + 1;
        PushPrefs.putInt(context, "register_cnt", registerCount);
        // 5번째 등록마다 토큰을 다시 보내도록 표시한다.
        if (registerCount % 5 == 0) {
            PushPrefs.putBoolean(context, "dirty", true);
        }
        if (PushPrefs.getBoolean(context, "dirty", false)) {
            PushServerClient.registerToken(context, "mipush", "mipush_devicetoken");
        }
    }

    public void saveDeviceToken(Context context, String token) {
        // The dirty flag is raised only when putString returns true; the sync runs either way.
        if (PushPrefs.putString(context, "mipush_devicetoken", token)) {
            PushPrefs.putBoolean(context, "dirty", true);
        }
        syncDeviceToken(context);
    }

    @Override
    public void initialize(Context context, PushConfig config) {
        final Context appContext = context.getApplicationContext();
        PushCore.setRegistrarClassName(appContext, SSPush_MiPush.class.getName());
        PushPrefs.putString(appContext, "mipush_appid", config.miAppId);
        PushPrefs.putString(appContext, "mipush_appkey", config.miAppKey);
        // Registration runs on a fresh instance rather than on this one.
        final SSPush_MiPush registrar = new SSPush_MiPush();
        if (PushCore.shouldRegisterInMainProcess(appContext)) {
            registrar.registerFromMainProcess(appContext);
        } else {
            registrar.registerFromOtherProcess(appContext);
        }
    }

    public void registerFromMainProcess(final Context context) {
        // Outside the main process this does nothing.
        if (isMainProcess(context)) {
            final MainProcessRegisterTask task = new MainProcessRegisterTask(this, context);
            task.execute(PushCore.taskExecutor, new Void[0]);
        }
    }

    public void registerFromOtherProcess(Context context) {
        final RegisterTask task = new RegisterTask(this, context);
        task.execute(PushCore.taskExecutor, new Void[0]);
    }

}
