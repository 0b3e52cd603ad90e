package kr.co.sysavan.ssiap;

import android.content.Context;

import kr.co.sysavan.ssiap.store.StoreHelper;

public interface StoreFactory
{
    void init(Context context);

    Class getStoreClass(Context context);
    StoreType getInfo();

    /**
     * 각 앱스토어에 대한 구현객체를 리턴한다.
     * @param context
     * @return 구현객체
     * @see StoreHelper
     */
    StoreHelper createStore(Context context);
}
