package kr.co.sysavan.ssiap.store;

import java.util.ArrayList;
import java.util.Collection;

/**
 * What PurchaseManager asks of a store's local purchase records.
 */
public interface StoreApi
{
    String DEFAULT_SOURCE = "default";

    Collection getPurchasedItems();

    ArrayList getStoreItemList();

    void release();
}
