/*
 * An owned item: id, count and source; expiresAt starts at StoreHelper.PERMANENT_EXPIRY, so it
 * never expires unless set.
 */
package kr.co.sysavan.ssiap;

import java.util.Date;

import kr.co.sysavan.ssiap.store.StoreHelper;

public class PurchaseEntry
{
    public final String id;
    public final int quantity;
    public final String source;
    public Date expiresAt = StoreHelper.PERMANENT_EXPIRY;

    PurchaseEntry(String id, int quantity, String source)
    {
        this.id = id;
        this.quantity = quantity;
        this.source = source;
    }
}
