/*
 * Holds the settings for one push provider plus the notification's look, created through
 * provider-specific factory methods that fill in the provider's own fields. The constructor works
 * out the app's launcher activity class name. apply later writes the notification fields into
 * PushCore, and the enabled flag decides whether PushManager.init registers at all.
 */
package kr.co.sysavan.sspush;

import android.content.Context;
import android.content.Intent;

import kr.co.sysavan.sspatcher.PatchLogger;

public class PushConfig {
	final public String sender;
	final public PushProvider provider;
	public String launchClassName = "";
	public String title = "";
	public int priority = 0;
	public int iconResId = 0;
	public int color = 0xFF9E9E9E;
	public boolean useDefaults = false;
	public String senderId = "__default__sender__id__";
	public String projectId = null;
	public String miAppId = null;
	public String miAppKey = null;
	// PushManager.init registers with the provider only when this is set.
	public boolean enabled = false;
	final Context appContext;
	/**
	 * Private so that instances come only from the factories. If the package has no launch intent,
	 * getLaunchIntentForPackage returns null; the resulting exception is logged and
	 * launchClassName stays "".
	 */
	private PushConfig(Context context, String sender, final PushProvider provider) {
		this.appContext = context.getApplicationContext();
		this.sender = sender;
		this.provider = provider;
		try {
			final Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			launchIntent.setAction(Intent.ACTION_MAIN);
			this.launchClassName = launchIntent.getComponent().getClassName();
		} catch(final Exception e) {
			PatchLogger.error(PushCore.TAG, "", e);
		}
	}

	public static PushConfig forGcm(final Context context, final String sender) {
		// Passes 0 for both icon and color, so color ends up 0 rather than the field default
		// 0xFF9E9E9E.
		return forGcmWithIcon(context, sender, 0, 0);
	}

	public static PushConfig forGcmWithIcon(final Context context, final String sender, final int iconResId, final int colorCode) {
		final PushConfig config = new PushConfig(context, sender, PushProvider.GoogleGCM);
		config.iconResId = iconResId;
		config.color = colorCode;
		return config;
	}

	public static PushConfig forXiaomi(final Context context, final String sender, final String miAppId, final String miAppKey) {
		final PushConfig config = new PushConfig(context, sender, PushProvider.XiaomiMiPush);
		config.miAppId = miAppId;
		config.miAppKey = miAppKey;
		return config;
	}

	public static PushConfig forAmazon(final Context context, final String sender) {
		final PushConfig config = new PushConfig(context, sender, PushProvider.AmazonADM);
		return config;
	}

	/**
	 * Returns this, so it can be chained after a factory call, e.g. forAmazon(ctx,
	 * s).setIconAndColor(icon, c).
	 */
	public PushConfig setIconAndColor(final int iconResId, final int colorCode) {
		this.iconResId = iconResId;
		this.color = colorCode;
		return this;
	}

	/**
	 * Stores only the notification fields; sender, provider and the Xiaomi and project ids are not
	 * written here. useDefaults is stored before the check, and applyCustomSettings runs only when
	 * defaults are off.
	 */
	void apply(final Context context) {
		PushCore.setLaunchClassName(context, launchClassName);
		PushCore.setNotificationTitle(context, title);
		PushCore.setPriority(context, priority);
		PushCore.setIconResId(context, iconResId);
		PushCore.setColor(context, color);
		PushCore.setUseDefaults(context, useDefaults);
		if (!useDefaults) {
			PushCore.applyCustomSettings(context);
		}

	}
}
