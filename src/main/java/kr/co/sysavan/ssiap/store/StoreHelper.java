package kr.co.sysavan.ssiap.store;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;

/**
 * Base of a store's local records; expiry dates are kept as text in dateFormat.
 */
public abstract class StoreHelper implements StoreApi
{
    // Purchases that never expire: 2100-01-01 UTC.
    public static final Date PERMANENT_EXPIRY = new Date(4102444800000L);

    protected final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    public abstract void close();

    public abstract Collection getPurchasedItems();

    // Items bought more than once (countable) that the game still has to hand out.
    public abstract ArrayList getCountableItems();

    public ArrayList getStoreItemList()
    {
        return getCountableItems();
    }

    public void release()
    {
        close();
    }
}
