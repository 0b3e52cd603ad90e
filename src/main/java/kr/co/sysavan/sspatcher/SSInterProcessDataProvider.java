/*
 * Values live in private SharedPreferences and change only through putString in the owning app,
 * since insert, update and delete do nothing. Other apps reach them through query(), which answers
 * any key. queryOtherApps() walks the installed copies of this provider and reads a key from the
 * first app that has it.
 */
package kr.co.sysavan.sspatcher;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

/**
 * Shares small values between this maker's apps. Each app keeps its own values in preferences;
 * content://AUTHORITY/KEY answers one of them as a row (key, value) to the other apps.
 */
public class SSInterProcessDataProvider extends ContentProvider {

    private static final String PREFS = "ss_interprocess_data";

    public static class QueryResult {
        private final ContentValues values = new ContentValues();

        public ContentValues getValues() {
            return values;
        }
    }

    private static SharedPreferences prefs(Context ctx) {
        return ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getString(Context ctx, String key) {
        return prefs(ctx).getString(key, null);
    }

    public static void putString(Context ctx, String key, String value) {
        // commit() writes synchronously, so query() sees the value once this returns.
        prefs(ctx).edit().putString(key, value).commit();
    }

    /**
     * Asks the same provider of every other installed app; the first value found is kept.
     */
    public static QueryResult queryOtherApps(Context ctx, String key) {
        // Values stay empty when no other app has the key.
        QueryResult result = new QueryResult();
        // A null process name lists every provider on the device; only those declaring this class
        // in another package are asked.
        for (ProviderInfo info : ctx.getPackageManager().queryContentProviders(null, 0, 0)) {
            if (!SSInterProcessDataProvider.class.getName().equals(info.name) || ctx.getPackageName().equals(info.packageName))
                continue;
            Uri uri = Uri.parse("content://" + info.authority + "/" + key);
            try (Cursor cursor = ctx.getContentResolver().query(uri, null, null, null, null)) {
                // Column 1 holds the value; query() always returns a row, so a null value means
                // that app lacks the key and the search goes on.
                if (cursor != null && cursor.moveToFirst() && cursor.getString(1) != null) {
                    result.values.put(key, cursor.getString(1));
                    return result;
                }
            } catch (Exception e) {
                // An app that fails to answer is logged and skipped.
                PatchLogger.error("sspatcher", "", e);
            }
        }
        return result;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String key = uri.getLastPathSegment();
        MatrixCursor cursor = new MatrixCursor(new String[]{"key", "value"});
        // An unknown key still gives one row, with a null value.
        cursor.addRow(new Object[]{key, getString(getContext(), key)});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
