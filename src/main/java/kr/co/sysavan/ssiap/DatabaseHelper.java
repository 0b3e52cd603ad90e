/*
 * Opens the SQLite file "ssiapforalipay.db" at version 1 for PurchaseDatabase and creates its two
 * tables, history and purchased. Both tables are keyed by (userId, _id), so a second row with the
 * same user and id replaces the first one rather than adding to it.
 */
package kr.co.sysavan.ssiap;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class DatabaseHelper extends SQLiteOpenHelper
{
    final PurchaseDatabase owner;
    
    public DatabaseHelper(PurchaseDatabase owner, Context context)
    {
        super(context, "ssiapforalipay.db", null, 1);
        this.owner = owner;
    }

    private void createTables(SQLiteDatabase db) {
        // Each CREATE runs in its own try, so if one table already exists or fails to be created,
        // the other is still attempted.
        try {
            String createPurchaseHistory = "CREATE TABLE history(userId TEXT,_id TEXT, productId TEXT, payload TEXT, PRIMARY KEY (userId,_id) )";
            db.execSQL(createPurchaseHistory);
        } catch (Exception e) {}
        try {
            String createPurchased = "CREATE TABLE purchased(userId TEXT,_id TEXT, quantity INTEGER, expired TEXT,PRIMARY KEY (userId,_id) )";
            db.execSQL(createPurchased);
        } catch (Exception e) {}
    }
    
    @Override
    public void onCreate(SQLiteDatabase db)
    {
        createTables(db);
    }

    /**
     * The schema stays at version 1, so this never does anything yet.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    }
}
