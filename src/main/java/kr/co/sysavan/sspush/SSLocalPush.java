/*
 * Schedules local notifications with AlarmManager and shows them when the alarm broadcast arrives.
 * Each item is stored as JSON in the "localpushdb" preferences, keyed by its id as a decimal
 * string. The same JSON travels as an extra in the alarm intent, whose action is also the id.
 * scheduleAlarm saves and arms an item; cancel checks storage, disarms it and deletes it.
 * onReceive reloads the item, falling back to the extra, removes its entry, briefly wakes the
 * screen and posts the notification.
 */
package kr.co.sysavan.sspush;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

import kr.co.sysavan.sspatcher.PatchLogger;

import org.json.JSONObject;

public class SSLocalPush extends BroadcastReceiver {
	/**
	 * Taken by scheduleAlarm, cancel and getAllItems so that a full read does not interleave with
	 * an add or a removal; onReceive and the single-entry helpers do not take it.
	 */
	static final Object lock = new Object();
	/**
	 * Returns every stored entry that parses; an entry that fails the cast or the JSON parse is
	 * logged and skipped but stays in storage. An empty store gives an empty list.
	 */
	public static ArrayList<LocalPushItem> getAllItems(Context context) {
		ArrayList<LocalPushItem> items = new ArrayList<>();
		synchronized (lock) {
			SharedPreferences pref = context.getSharedPreferences("localpushdb", Context.MODE_PRIVATE);
			for (Map.Entry<String,?> entry : pref.getAll().entrySet()) {
				try {
					JSONObject obj = new JSONObject((String) entry.getValue());
					LocalPushItem item = new LocalPushItem(obj);
					items.add(item);
				} catch (Exception e) {
					PatchLogger.error("SSLocalPush", "Parsing error", e);
				}
			}
		}
		return items;
	}
	/**
	 * Deletes the entry keyed by the id's decimal string, e.g. id 7 uses key "7"; commit writes
	 * synchronously.
	 */
	static void removeFromDb(Context context, int id) {
		SharedPreferences pref = context.getSharedPreferences("localpushdb", Context.MODE_PRIVATE);
		try {
			SharedPreferences.Editor editor = pref.edit();
			editor.remove("" + id);
			editor.commit();
		} catch (Exception e) {
			PatchLogger.error("SSLocalPush", "removeFromDb error", e);
		}
	}
	/**
	 * Same as the full overload with alwaysNotifyToUser set to false.
	 */
	public static void schedule(Context context, int id, Calendar targetTime, String tickerText, String message, String largeImagePath) {
		schedule(context, id, targetTime, tickerText, message, largeImagePath, false);
	}
	public static void schedule(Context context, int id, Calendar targetTime, String tickerText, String message, String largeImagePath, boolean alwaysNotifyToUser) {
		LocalPushItem item = new LocalPushItem(id, targetTime, tickerText, message, largeImagePath, alwaysNotifyToUser);
		scheduleAlarm(context, item);
	}
	/**
	 * Writes the item's JSON under its id, so scheduling an id again overwrites the earlier entry.
	 */
	static void saveToDb(Context context, LocalPushItem item) {
		if(item == null) return;
		SharedPreferences pref = context.getSharedPreferences("localpushdb", Context.MODE_PRIVATE);
		try {
			SharedPreferences.Editor editor = pref.edit();
			editor.putString("" + item.id, item.toJson().toString());
			editor.commit();
		} catch (Exception e) {
			PatchLogger.error("SSLocalPush", "addToDb error", e);
		}
	}
	/**
	 * Returns null when no entry exists or it fails to parse; a malformed entry is deleted, so
	 * later lookups do not fail on it again.
	 */
	static LocalPushItem loadFromDb(Context context, int id) {
		SharedPreferences pref = context.getSharedPreferences("localpushdb", Context.MODE_PRIVATE);
		String str = pref.getString("" + id, null);
		if(str != null) {
			try {
				JSONObject obj = new JSONObject(str);
				LocalPushItem item = new LocalPushItem(obj);
				return item;
			} catch (Exception e) {
				PatchLogger.error("SSLocalPush", "getFromDb parsing error");
				removeFromDb(context, id);
			}
		}
		return null;
	}
	/**
	 * Using the id as both the request code and the action makes the PendingIntent distinct per
	 * id. FLAG_UPDATE_CURRENT refreshes the extras of an earlier one with the same id, and set
	 * with an equal PendingIntent replaces that earlier alarm.
	 */
	public static void scheduleAlarm(Context context, LocalPushItem item) {
		synchronized (lock) {
			Intent it = new Intent(context, SSLocalPush.class);
			it.putExtra("localpushinfo", item.toJson().toString());
			it.setAction("" + item.id);
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, item.id, it, PendingIntent.FLAG_UPDATE_CURRENT);

			saveToDb(context, item);

			AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			// RTC_WAKEUP fires at wall-clock time and can wake the device from sleep.
			alarmManager.set(AlarmManager.RTC_WAKEUP, item.targetTime.getTimeInMillis(), pendingIntent);
		}
	}
	/**
	 * Returns early when the id has no readable entry. The rebuilt intent matches the armed one on
	 * class, action and request code; extras are ignored when PendingIntents are matched, so the
	 * alarm is found without them.
	 */
	public static void cancel(Context context, int id) {
		synchronized (lock) {
			if(loadFromDb(context, id) == null) {
				return;
			}
			Intent it = new Intent(context, SSLocalPush.class);
			it.setAction("" + id);
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, it, 0);

			AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			alarmManager.cancel(pendingIntent);

			removeFromDb(context, id);
		}
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// A missing or non-numeric action leaves id at -1, so the lookup uses key "-1", and the
		// extra is tried when that finds nothing.
		int id = -1;
		try {
			id = Integer.parseInt(action);
		} catch(Exception ignored) {
		}
		// The stored copy is read first; the intent extra serves as the fallback when no stored
		// entry exists.
		LocalPushItem item = loadFromDb(context, id);
		if(item == null) {
			String jsonStr = intent.getStringExtra("localpushinfo");
			if(jsonStr != null) {
				try {
					final JSONObject obj = new JSONObject(jsonStr);
					item = new LocalPushItem(obj);
					id = item.id;
				} catch (Exception e) {
					PatchLogger.error("SSLocalPush", "parse error ", e);
				}
			}
		}
		if(item != null) Log.i("SSLocalPush", "onReceive " + item.toJson().toString());
		else Log.i("SSLocalPush", "onReceive item = null");
		try {
			final PackageManager packageManager = context.getPackageManager();
			// Uses the configured title when it is set, otherwise the application label.
			String applicationName = PushCore.getNotificationTitle(context);
			if (TextUtils.isEmpty(applicationName)) {
				applicationName = (String) packageManager.getApplicationLabel(context.getApplicationInfo());
			}

			// 0 or -1 counts as unset, and the application's own icon is used instead.
			int smallIconResId = PushCore.getSmallIconResId(context);
			if (smallIconResId == -1 || smallIconResId == 0) {
				smallIconResId = context.getApplicationInfo().icon;
			}
			int largeIconResId = PushCore.getIconResId(context);
			int color = PushCore.getColor(context);
			// -1 counts as unset and is replaced by the same grey that PushConfig uses by default.
			if (color == -1) {
				color = 0xFF9E9E9E;
			}

			// 지금 만들게 될 푸시메시지를 위한 DB는 이미 삭제시킨다.
			removeFromDb(context, id);
			String message = item.message;
			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			PowerManager.WakeLock wl = null;
			if (pm != null) {
				// These flags turn the screen on. The lock is released 5000 ms after acquiring, even
				// if posting fails.
				wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "sslocalpush");
				if (wl != null) {
					wl.acquire();
				}
			}
			// WakeLockReleaser skips a null lock, so this post is made whether or not a lock was
			// created.
			PushCore.handler.postDelayed(new WakeLockReleaser(this, wl), 5000);
			// Opens the app's launcher activity with the item's JSON attached, so the activity can
			// see which local push was tapped. NEW_TASK allows starting it from a receiver, and
			// CLEAR_TOP with SINGLE_TOP reuses an existing instance.
			Intent it = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			it.addCategory(Intent.CATEGORY_LAUNCHER);
			it.setAction(Intent.ACTION_MAIN);
			if (item != null) {
				it.putExtra("localpushinfo", item.toJson().toString());
			}
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Request code 0 with CANCEL_CURRENT replaces any earlier content intent from this
			// code, so only the newest notification carries live extras.
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, it, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_CANCEL_CURRENT);
			NotificationCompat.Style style;
			// An empty image path gives a big-text layout; otherwise the file is decoded into a
			// big-picture layout with the message as its summary.
			if (item.imagePath.equals("")) {
				style = new NotificationCompat.BigTextStyle().setBigContentTitle(applicationName).bigText(message);
			} else {
				Bitmap b = BitmapFactory.decodeFile(item.imagePath);
				style = new NotificationCompat.BigPictureStyle().setBigContentTitle(applicationName).setSummaryText(message).bigPicture(b);
			}
			NotificationCompat.Builder notiBuilder = new NotificationCompat.Builder(context);
			// Silent items get only the default lights; other items get the default sound,
			// vibration and lights.
			notiBuilder.setSmallIcon(smallIconResId).setAutoCancel(true).setContentTitle(applicationName).setContentText(message)
					.setTicker(message).setDefaults(item.silent ? Notification.DEFAULT_LIGHTS : Notification.DEFAULT_ALL).setContentIntent(contentIntent).setStyle(style);

			// On Lollipop and later, with no configured large icon, the small icon resource is
			// also decoded as the large bitmap. With one configured, that resource becomes the
			// small icon, tinted with color. Before Lollipop only the small icon is set.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				if (largeIconResId == 0 || largeIconResId == -1) {
					final Bitmap largeIconBitmap = BitmapFactory.decodeResource(context.getResources(), smallIconResId);
					if (largeIconBitmap != null) {
						notiBuilder.setLargeIcon(largeIconBitmap);
					}
					notiBuilder.setSmallIcon(smallIconResId);
				} else {
					notiBuilder.setSmallIcon(largeIconResId);
					notiBuilder.setColor(color);
				}
			} else {
				notiBuilder.setSmallIcon(smallIconResId);
			}

			final Notification noti = notiBuilder.build();

			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// Fixed id 0, so each new local push replaces the one currently shown.
			notificationManager.notify(0, noti);
		} catch (Exception e) {
			// Any failure while building or posting is logged, and the broadcast ends without a
			// notification.
			PatchLogger.error("SSLocalPush", "", e);
		}
	}
}
