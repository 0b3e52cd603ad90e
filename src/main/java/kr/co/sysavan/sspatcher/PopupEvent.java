/*
 * Holds one popup event's display rules and its history in the SQLite table named by
 * EventTableName, keyed by eventId. shouldShow filters by the installed and paid conditions and a
 * time window, then reads the stored record. advance and onOk write that record as a _data string
 * plus an _attime millisecond timestamp. The meaning of _data depends on frequency: shows left for
 * Times, an OK flag for UntilOk, and an expiry timestamp for Period.
 */
package kr.co.sysavan.sspatcher;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Calendar;

public class PopupEvent {
    public ActionType action;
    public String eventId;
    public String urlScheme;
    public Boolean forced;
    public FrequencyType frequency;
    /**
     * Shows left for Times, and hours between shows for Period.
     */
    public int repeatCount;
    public String targetUrl;
    public String installedCondition;    // both, installed, (not_installed)
    public String paidCondition;    // both, paid, (free)
    public String startTime; // 반드시 시간까지 적는다.
    public String endTime; // 반드시 시간까지 적는다.
    public boolean autoOpen;

    final PatchManager patcher;

    public PopupEvent(PatchManager patchManager) {
        this.patcher = patchManager;
    }

    /**
     * Inserts or updates the row for eventId, chosen by a lookup first. _attime is always set to
     * the current millisecond time, which shouldShow uses for its one-hour gap.
     */
    private void saveRecord(String record) {
        long t = System.currentTimeMillis();

        String query = String.format("SELECT _event_id, _data, _attime FROM %s WHERE _event_id=?", EventTableName.getTableName());

        SQLiteDatabase database = patcher.eventDbHelper.getWritableDatabase();
        Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(eventId)});
        boolean exist = (cursor.getCount() != 0);
        cursor.close();

        if (exist)
            database.execSQL(String.format("UPDATE %s SET _data = ?, _attime = ? WHERE _event_id=?", EventTableName.getTableName()),
                    new Object[]{String.valueOf(record), String.valueOf(t), String.valueOf(eventId)});
        else
            database.execSQL(String.format("INSERT INTO %s (_event_id, _data, _attime) VALUES (?, ?, ?)", EventTableName.getTableName()),
                    new Object[]{String.valueOf(eventId), String.valueOf(record), String.valueOf(t)});

        database.close();
    }

    private String loadRecord() {
        String query = String.format("SELECT _data FROM %s WHERE _event_id=?", EventTableName.getTableName());
        Cursor cursor = patcher.eventDbHelper.getReadableDatabase().rawQuery(query, new String[]{String.valueOf(eventId)});
        String data = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        return data;
    }

    /**
     * Moves the record one step after a show. For Times, a missing record starts at repeatCount-1
     * and each later call subtracts one; e.g. repeatCount 3 gives 2, 1, 0 on successive calls.
     * UntilOk stores 0, which stays showable until onOk stores 1. Period stores now plus
     * repeatCount hours as yyyyMMddHHmmss.
     */
    public void advance() {
        Calendar calendar;
        String lastString = loadRecord();

        switch (frequency) {
            case Times:
                // A non-numeric stored value makes Long.parseLong throw NumberFormatException
                // here.
                lastString = lastString == null ? String.valueOf(repeatCount-1) : String.valueOf(Long.parseLong(lastString)-1);
                break;

            case UntilOk:
                lastString = "0";
                break;

            case Period:
                calendar = Calendar.getInstance();
                calendar.add(Calendar.HOUR_OF_DAY, repeatCount);
                lastString = String.format("%04d%02d%02d%02d%02d%02d", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
                break;
        }

        saveRecord(lastString);
    }

    public boolean shouldShow(long baseTime, boolean checkInstallCondition) {
        // Installation is judged by whether any activity resolves the scheme. installedCondition
        // "both" ignores the result, "installed" requires a handler, and any other value, null
        // included, requires none.
        if (null != urlScheme && !TextUtils.isEmpty(urlScheme) && null != patcher.context) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlScheme));
                boolean existUrlScheme = !patcher.context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
                PatchLogger.debug("sspatcher", "CheckUrlScheme : "+urlScheme+" -> installed : "+existUrlScheme);

                if ("both".equalsIgnoreCase(installedCondition))
                    ;
                else if( "installed".equalsIgnoreCase(installedCondition) ) {
                    if( !existUrlScheme )
                        return false;
                } else if( existUrlScheme )
                    return false;

                // Side effect: an installed target with autoOpen replaces targetUrl with the
                // scheme itself.
                if( existUrlScheme && autoOpen )
                    targetUrl = urlScheme;
            } catch (Exception e) {
                PatchLogger.error("sspatcher", "CheckUrlScheme Exception", e);
            }
        }

        // An empty paidCondition skips this check; otherwise "both" passes, "paid" needs a paid
        // user, and any other value needs a non-paid one.
        if (!TextUtils.isEmpty(paidCondition)) {
            if ("both".equalsIgnoreCase(paidCondition))
                ;
            else if ("paid".equalsIgnoreCase(paidCondition)) {
                if (!PaidChecker.isPaid(patcher.context))
                    return false;
            } else if (PaidChecker.isPaid(patcher.context))
                return false;
        }

        Calendar calendar = Calendar.getInstance();
        // Current local time as a yyyyMMddHHmmss number; the fixed-width fields make numeric order
        // match time order.
        long t = Long.parseLong(String.format("%04d%02d%02d%02d%02d%02d", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND)));

        // Both bounds are inclusive and parsed on every call; a null or non-numeric startTime or
        // endTime throws NumberFormatException.
        if (t < Long.parseLong(startTime) || Long.parseLong(endTime) < t) {
            return false;
        }

        // With this flag only the install, paid and time checks apply, and stored history is
        // ignored.
        if( checkInstallCondition )
            return true;

        {
            String query = String.format("SELECT _event_id, _data, _attime FROM %s WHERE _event_id=?", EventTableName.getTableName());

            SQLiteDatabase database = patcher.eventDbHelper.getReadableDatabase();
            Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(eventId)});
            String dataStr, timeStr;
            dataStr = timeStr = null;
            if (cursor.getCount() != 0) {
                cursor.moveToFirst();
                dataStr = cursor.getString(1);
                timeStr = cursor.getString(2);
            }
            cursor.close();
            database.close();

            // On any parse failure both values end at 0, because time is parsed second and data is
            // reset in the catch.
            long data = 0;
            long time = 0;
            try {
                data = Long.parseLong(dataStr);
                time = Long.parseLong(timeStr);
            } catch (NumberFormatException e) {
                data = 0;
            }

            // With no record for the event, the popup is shown.
            if (dataStr == null && timeStr == null) {
                return true;
            }

            // baseTime and _attime are both in milliseconds; e.g. a record written at T suppresses
            // the popup for any baseTime up to T+3600000.
            if (time + 3600*1000 >= baseTime) {
                // 1시간 내에 보냈자나. 그럼 안보낸다.
                return false;
            }

            boolean doShow = false;

            switch (frequency) {
                case Times:
                    if (data > 0) {
                        doShow = true;
                    }
                    break;

                case UntilOk:
                    if (data == 0) {
                        doShow = true;
                    }
                    break;

                case Period:
                    // t and data are both yyyyMMddHHmmss numbers, so the popup returns once the
                    // expiry stored by advance has passed.
                    if (t > data) {
                        doShow = true;
                    }
                    break;
            }

            return doShow;
        }
    }

    public void onOk() {
        saveRecord("1");
        PatcherAnalytics.getInstance().logEvent("patcher_event", "event_id", eventId, "button", "ok");
    }

    /**
     * Only logs; unlike onOk it writes no record.
     */
    public void onClose() {
        PatcherAnalytics.getInstance().logEvent("patcher_event", "event_id", eventId, "button", "close");
    }
}
