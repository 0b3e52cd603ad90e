/*
 * A stored purchase: id and productId are the same, source is "default", and the stored expiry
 * replaces the permanent one.
 */
package kr.co.sysavan.ssiap;

import java.util.Date;

import kr.co.sysavan.ssiap.store.StoreApi;

/**
 * A purchase as the store's database keeps it.
 */
public class PurchasedEntry extends PurchaseEntry
{
    public final String productId;

    PurchasedEntry(String productId, int quantity, Date expired)
    {
        super(productId, quantity, StoreApi.DEFAULT_SOURCE);
        this.productId = productId;
        this.expiresAt = expired;
    }
}
