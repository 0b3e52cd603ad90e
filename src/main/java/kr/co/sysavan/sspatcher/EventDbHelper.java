package kr.co.sysavan.sspatcher;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * One row per event: _data is what advance() or onOk() recorded, _attime when.
 */
class EventDbHelper extends SQLiteOpenHelper {

    EventDbHelper(Context context) {
        super(context, "sspatcher_event.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + EventTableName.getTableName() + " (_event_id TEXT PRIMARY KEY, _data TEXT, _attime TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
