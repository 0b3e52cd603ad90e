/*
 * Acts as the Alipay StoreHelper, keeping purchases in SQLite through DatabaseHelper. The
 * purchased table holds one row per user and product with a quantity and an expiry date. The
 * history table holds one row per user and order with its product and payload. The current user id
 * is remembered in the "alipaydb" preferences under "lastUserId", so a new instance starts with
 * the last user. The read methods return only that user's rows.
 */
package kr.co.sysavan.ssiap;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.TimeZone;

import kr.co.sysavan.ssiap.store.StoreHelper;

public class PurchaseDatabase extends StoreHelper
{
    private static final String[] HISTORY_COLUMNS = {
        "userId", BaseColumns._ID, "productId", "payload"
    };
    private static final String[] PURCHASED_COLUMNS = {
        "userId", BaseColumns._ID, "quantity", "expired"
    };
    
    private DatabaseHelper dbHelper;
    private SQLiteDatabase db;
    private Context appContext;
    private String userId;
    
    public PurchaseDatabase(Context context)
    {
        super();
        dbHelper = new DatabaseHelper(this, context);
        db = dbHelper.getWritableDatabase();
        // dateFormat comes from StoreHelper. Expiry dates are stored and parsed in UTC, so what
        // updatePurchased writes is what getPurchasedItems reads back.
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        appContext = context.getApplicationContext();
        SharedPreferences pref = appContext.getSharedPreferences("alipaydb", Context.MODE_PRIVATE);
        userId = pref.getString("lastUserId", null);
    }

    @Override
    public void close()
    {
        dbHelper.close();
    }

    public void setUserId(String userId)
    {
        // Preferences are written only for a non-null id that differs from the current one.
        // Setting null clears the in-memory id but keeps the stored one, so the next instance
        // starts with the previous user again.
        if(userId != null && !userId.equals(this.userId)) {
            SharedPreferences pref = appContext.getSharedPreferences("alipaydb", Context.MODE_PRIVATE);
            SharedPreferences.Editor e = pref.edit();
            e.putString("lastUserId", userId);
            e.commit();
        }
        this.userId = userId;
    }

    public synchronized void updatePurchased(
            String userId,
            String productId,
            int quantity,
            Date expired)
    {
        // expired is formatted before the quantity is checked, so a null date is rejected even
        // when the row is being deleted.
        if (expired == null)
        {
            throw new IllegalStateException("expiredDate !");
        }
        String expiredDate = dateFormat.format(expired);
        // A quantity of 0 deletes the row. Any other quantity replaces the row keyed by user and
        // product, so repeated calls keep one row per product.
        if (quantity == 0)
        {
            db.delete("purchased", "_id=? and userId=?", new String[] { productId, userId });
        }
        else
        {
            ContentValues values = new ContentValues();
            values.put("userId", this.userId);
            values.put(BaseColumns._ID, productId);
            values.put("quantity", quantity);
            values.put("expired", expiredDate);
            db.replace("purchased", null, values);
        }
    }
    
    public synchronized void saveHistory(
            String userId,
            String cpOrderId,
            String productId,
            String payload)
    {
        ContentValues values = new ContentValues();
        values.put("userId", userId);
        values.put(BaseColumns._ID, cpOrderId);
        values.put("productId", productId);
        values.put("payload", payload);
        db.replace("history", null, values);
    }
    
    public Cursor queryPurchased(String userId) {
        // With no user id this returns null instead of a cursor, and callers must check for that.
        return userId != null ? db.query("purchased", PURCHASED_COLUMNS, "userId=?", new String[] { userId }, null, null, null) : null;
    }
    
    public String getUserId() {
        return userId;
    }
    
    @Override
    public Collection getPurchasedItems()
    {
        ArrayList arrayList = new ArrayList();
        Cursor c = queryPurchased(userId);
        if (c != null)
        {
            // The columns follow PURCHASED_COLUMNS: 1 is the product id, 2 is the quantity and 3
            // is the expiry date.
            while (c.moveToNext())
            {
            	Date expiredDate = null;
                try
                {
                    String d = c.getString(3);
                    expiredDate = dateFormat.parse(d);
                }
                catch (Exception ex)
                {
                    // An expiry that cannot be parsed stops the whole read with an exception
                    // instead of skipping the row.
                    throw new IllegalStateException("parsing error in expired date");
                }
                PurchasedEntry item = new PurchasedEntry(c.getString(1), c.getInt(2), expiredDate);
                arrayList.add(item);
            }
            c.close();
        }
    	
    	
        return arrayList;
    }
    
    public Collection getHistory() {
        ArrayList list = new ArrayList();
        // Without a user id the result is an empty list.
        if (userId != null) {
            Cursor c = db.query("history", HISTORY_COLUMNS, "userId=?", new String[] { userId }, null, null, null);
            while (c.moveToNext()) {
                //1, _id, 2, productId, 3, payload
                ReceiptEntry re = new ReceiptEntry(c.getString(1), c.getString(2), c.getString(3), "", "");
                list.add(re);
            }
            c.close();
        }
        return list;
    }

    @Override
    public ArrayList getCountableItems()
    {
    	ArrayList items = new ArrayList();
    	// Each history row whose product PurchaseManager knows as COUNTABLE_ITEM gives one
    	// ProductItem. Two orders of the same product therefore give two items, and products it
    	// does not know are skipped.
    	for (Object o : getHistory()) {
    		ReceiptEntry re = (ReceiptEntry)o;
    		ProductInfo pi = PurchaseManager.getInstance().getStoreItem(re.productId);
    		if(pi!=null && pi.itemType==ItemType.COUNTABLE_ITEM) {
                items.add(new ProductItem(re));
    		}
    	}
        return items;
    }
}
