/*
 * Stores push notification settings and state in PushPrefs under fixed string keys, and holds the
 * main-thread handler and worker pool shared across the package. Setters and getters pair by key
 * string, so renaming a key in one means changing it in the other. The small icon and main-process
 * flag are written only by applyCustomSettings, from manifest meta-data. onPaidUser reads the
 * class name saved by setRegistrarClassName, so that name must be stored first. It then marks the
 * token dirty and builds that class by reflection to resync, which needs a public no-argument
 * constructor.
 */
package kr.co.sysavan.sspush;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.concurrent.ThreadPoolExecutor;

import kr.co.sysavan.sspatcher.NamedThreadPoolExecutor;
import kr.co.sysavan.sspatcher.PatchLogger;

/**
 * The push settings PushConfig.apply writes, kept in PushPrefs so that receivers started in a
 * later process still find them.
 */
public class PushCore {
	public static final String TAG = "SSPush";
	/**
	 * Bound to the main looper when the class loads, so any thread can post main-thread work
	 * through it.
	 */
	static final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Shared worker pool; PushServerClient runs its token post on it.
	 */
	static final ThreadPoolExecutor taskExecutor = new NamedThreadPoolExecutor("sspush");

	static void setLaunchClassName(Context context, String name) {
		PushPrefs.putString(context, "launch_class", name);
	}

	static void setNotificationTitle(Context context, String title) {
		PushPrefs.putString(context, "title", title);
	}

	static String getNotificationTitle(Context context) {
		return PushPrefs.getString(context, "title", "");
	}

	static void setPriority(Context context, int priority) {
		PushPrefs.putInt(context, "priority", priority);
	}

	static void setIconResId(Context context, int resId) {
		PushPrefs.putInt(context, "icon_res_id", resId);
	}

	static int getIconResId(Context context) {
		// -1 comes back when no icon id was ever stored.
		return PushPrefs.getInt(context, "icon_res_id", -1);
	}

	static int getSmallIconResId(Context context) {
		// Stays -1 until applyCustomSettings has run with meta-data present.
		return PushPrefs.getInt(context, "small_icon_res_id", -1);
	}

	static void setColor(Context context, int color) {
		PushPrefs.putInt(context, "color", color);
	}

	static int getColor(Context context) {
		return PushPrefs.getInt(context, "color", -1);
	}

	static void setUseDefaults(Context context, boolean useDefaults) {
		PushPrefs.putBoolean(context, "use_defaults", useDefaults);
	}

	static void setRegistrarClassName(Context context, String name) {
		PushPrefs.putString(context, "registrar", name);
	}

	static boolean shouldRegisterInMainProcess(Context context) {
		// Reads false until applyCustomSettings has copied the flag from manifest meta-data.
		return PushPrefs.getBoolean(context, "register_in_main_process", false);
	}

	/**
	 * Takes the app's own choices from its manifest meta-data: "sspush_small_icon" (a drawable)
	 * and "sspush_register_in_main_process".
	 */
	static void applyCustomSettings(Context context) {
		try {
			// GET_META_DATA is required here, or metaData comes back null.
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle meta = info.metaData;
			// With no meta-data at all, the stored values are left as they were rather than reset.
			if (meta != null) {
				// A missing key stores -1, overwriting any earlier value.
				PushPrefs.putInt(context, "small_icon_res_id", meta.getInt("sspush_small_icon", -1));
				PushPrefs.putBoolean(context, "register_in_main_process", meta.getBoolean("sspush_register_in_main_process", false));
			}
		} catch (PackageManager.NameNotFoundException e) {
			// A failed lookup is only logged and leaves stored settings untouched.
			PatchLogger.error(TAG, "", e);
		}
	}

	/**
	 * A paid user's token is sent again, so the push server learns the new status.
	 */
	static void onPaidUser(Context context) {
		String registrar = PushPrefs.getString(context, "registrar", "");
		// No registrar has been stored, so there is no token to resend and the dirty flag is left
		// alone.
		if (TextUtils.isEmpty(registrar)) {
			return;
		}
		// Set before the sync, so a failed post leaves the token marked for a later resend;
		// PushServerClient clears it only on an HTTP 200.
		PushPrefs.putBoolean(context, "dirty", true);
		try {
			((PushRegistrar) Class.forName(registrar).getConstructor().newInstance()).syncDeviceToken(context);
		} catch (Exception e) {
			// Any failure is only logged, whether the class is missing, lacks a public no-argument
			// constructor, is not a PushRegistrar, or fails to sync.
			PatchLogger.error(TAG, "", e);
		}
	}
}
