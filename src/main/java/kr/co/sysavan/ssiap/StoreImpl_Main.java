/*
 * Factory for the Alipay store: names AlipayStore as the screen class, reports StoreType.Alipay
 * and builds a PurchaseDatabase for the local records; init has nothing to set up.
 */
package kr.co.sysavan.ssiap;

import android.content.Context;

import kr.co.sysavan.ssiap.store.StoreHelper;

/**
 * The Alipay store, which PurchaseManager loads by this name.
 */
public class StoreImpl_Main implements StoreFactory
{
    @Override
    public void init(Context context)
    {
    }

    @Override
    public Class getStoreClass(Context context)
    {
        return AlipayStore.class;
    }

    @Override
    public StoreType getInfo()
    {
        return StoreType.Alipay;
    }

    @Override
    public StoreHelper createStore(Context context)
    {
        // AlipayStore.onCreate casts the manager's store api to PurchaseDatabase, which this
        // return meets.
        return new PurchaseDatabase(context);
    }
}
