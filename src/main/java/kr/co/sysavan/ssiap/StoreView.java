/*
 * AlipayStore implements this. PurchaseManager keeps the current screen as storeListener;
 * PayConfirmClickListener calls requestPurchase on it and FinishTask closes it through
 * getActivity.
 */
package kr.co.sysavan.ssiap;

import android.app.Activity;
import android.content.Context;

import java.util.Collection;

import org.json.JSONObject;

/**
 * The store's screen, through which PurchaseManager carries out each request.
 */
interface StoreView
{
    void checkPurchases();

    Activity getActivity();

    void requestPurchase(PendingPurchase purchase, JSONObject extras);

    void onItemsLoaded(Collection items);

    void finishStore();

    void showMessage(String message);

    void queryStoreItems(Context context, Collection productIds, ProductInfoResultCallback callback);
}
