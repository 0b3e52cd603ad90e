/*
 * An activity PurchaseManager opens per request. onCreate starts the player service, takes the
 * player, registers as the manager's store listener and then asks the manager to run its pending
 * request, which calls back into checkPurchases or requestPurchase. Both register the player first
 * and set its public key as the database's user id. Results go back through postResult, which
 * hands them to the manager on the UI thread.
 */
package kr.co.sysavan.ssiap;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

import java.util.Collection;

import kr.co.sysavan.ssapi.RegisterListener;
import kr.co.sysavan.ssapi.ServiceApi;
import kr.co.sysavan.ssapi.SsApiPlayer;

import org.json.JSONObject;

/**
 * The store screen PurchaseManager starts for each request. Purchases go through Alipay; the
 * player service keeps the receipts under the player's "alipay" meta.
 */
public class AlipayStore extends Activity implements StoreView
{
    static final String RECEIPT_META_KEY = "alipay";

    PurchaseDatabase storeHelper;
    SsApiPlayer billing;
    private final ProgressHelper progress = new ProgressHelper();
    private PaymentResultHandler resultHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The service is started before the player instance is taken from it.
        ServiceApi.init(getApplicationContext());
        billing = SsApiPlayer.getInstance("ssiap_alipay");
        resultHandler = new PaymentResultHandler(this);
        PurchaseManager manager = PurchaseManager.getInstance();
        // The manager's store api must be a PurchaseDatabase, as StoreImpl_Main builds; any other
        // type fails this cast.
        storeHelper = (PurchaseDatabase) manager.getStoreApi();
        // Brings back the progress state saved in onSaveInstanceState when the activity is
        // recreated.
        progress.restoreState(this, savedInstanceState);
        // The listener is set before the request runs so the request can reach this screen.
        manager.setStoreListener(this);
        manager.postProcessRequest();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        progress.saveState(outState);
    }

    @Override
    protected void onDestroy()
    {
        // The dialog is dismissed before the window it belongs to goes away.
        progress.dismiss();
        super.onDestroy();
    }

    String getStoreKey()
    {
        return billing.getPublicKey();
    }

    void postResult(final PurchaseResult result)
    {
        // Register callbacks may come off the UI thread; the manager is only told on it.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                PurchaseManager.getInstance().onStoreActivityResult(result, null);
            }
        });
    }

    /**
     * Registers the player, then merges its receipts meta with the local records.
     */
    void registerApp(final ResultCallback2 callback)
    {
        billing.register(new RegisterListener()
        {
            @Override
            public void onRegisterResult(boolean success, boolean isNew)
            {
                // Without registration no receipts are read and the callback gets false.
                if (!success)
                {
                    callback.onResult(false);
                    return;
                }
                // The user id must be set before the receipts meta is merged with local records.
                storeHelper.setUserId(getStoreKey());
                billing.getMeta(RECEIPT_META_KEY, new ReceiptSyncCallback(AlipayStore.this, RECEIPT_META_KEY, callback));
            }
        });
    }

    @Override
    public void checkPurchases()
    {
        showMessage(StoreStrings.checkBoughtHistory);
        registerApp(new PurchaseCheckCallback(this));
    }

    @Override
    public Activity getActivity()
    {
        return this;
    }

    /**
     * Registers the player (its key is the store's user id), then pays on the request's worker
     * thread; Alipay's answer reaches PaymentResultHandler as message 1.
     */
    @Override
    public void requestPurchase(final PendingPurchase purchase, JSONObject extras)
    {
        showMessage(PurchaseManager.getInstance().replacePlaceholders(StoreStrings.processingPurchase));
        // e.g. transaction "ab12", item "Gem Pack", store id "gem_100", price "6.00" gives
        // out_trade_no="ab12"&subject="Gem Pack"&body="gem_100"&total_fee="6.00".
        final String orderInfo = "out_trade_no=\"" + purchase.transactionId + "\"&subject=\"" + purchase.itemName
                + "\"&body=\"" + purchase.storeItemId + "\"&total_fee=\"" + purchase.itemPrice + "\"";
        billing.register(new RegisterListener()
        {
            @Override
            public void onRegisterResult(boolean success, boolean isNew)
            {
                if (!success)
                {
                    // A failed registration is reported to the manager as a timeout.
                    postResult(PurchaseResult.ERROR_TIMEOUT);
                    return;
                }
                storeHelper.setUserId(getStoreKey());
                // pay blocks until Alipay returns its raw result string; true lets Alipay show its
                // own loading view.
                String result = new PayTask(AlipayStore.this).pay(orderInfo, true);
                resultHandler.sendMessage(Message.obtain(resultHandler, 1, result));
            }
        });
    }

    /**
     * Alipay keeps nothing to consume: the items are handed back as consumed.
     */
    @Override
    public void onItemsLoaded(Collection items)
    {
        // Every loaded item counts as consumed, then the request ends as a success.
        PurchaseManager.getInstance().consumedItems.addAll(items);
        postResult(PurchaseResult.SUCCESS);
    }

    @Override
    public void finishStore()
    {
        // Only the dialog goes here; FinishTask closes the activity.
        progress.dismiss();
    }

    @Override
    public void showMessage(String message)
    {
        progress.show(this, message);
    }

    /**
     * Alipay has no product catalogue to ask.
     */
    @Override
    public void queryStoreItems(Context context, Collection productIds, ProductInfoResultCallback callback)
    {
        // With false and null, ProductInfoResultCallback stores no details and passes the failure
        // on.
        callback.onResult(false, null);
    }
}
