/*
 * Turns an Alipay payment result into local records, analytics events and a PurchaseResult posted
 * to the AlipayStore. A message with what == 1 carries the raw result string, which PayResult
 * parses. On success it sends an event, adds keys to the purchase extras, and for permanent items
 * writes the purchased and history rows through storeHelper. It then re-registers the app and
 * posts SUCCESS. Any other status sends an error event, shows a toast and posts error results.
 * Messages with any other what value are ignored.
 */
package kr.co.sysavan.ssiap;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import kr.co.sysavan.ssiap.store.StoreHelper;
import kr.co.sysavan.sspatcher.PatchLogger;
import kr.co.sysavan.sspatcher.PatcherAnalytics;

import org.json.JSONException;
import org.json.JSONObject;

class PaymentResultHandler extends Handler
{
    final AlipayStore store;
    
    PaymentResultHandler(AlipayStore store)
    {
        super();
        this.store = store;
    }

    @Override
    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
        case 1: // 支付结果
        {
            // The current PendingPurchase supplies the uid, transaction id, store item id, item
            // type and payload used by every step below.
            PendingPurchase pp = PurchaseManager.getInstance().getCurrentPurchase();
            PayResult payResult =new PayResult((String)msg.obj);
            // 判断resultStatus 为“9000”则代表支付成功
            String resultStatus = payResult.getResultStatus();
            if (TextUtils.equals(resultStatus, "9000"))
            {           
                // 上报支付成功事件
                try {
					JSONObject obj = new JSONObject();
					obj.put("event", "rb_btn");
					obj.put("userid", store.getStoreKey());
					obj.put("uid",pp.uid);
					obj.put("tid",pp.transactionId);
					obj.put("sid",pp.storeItemId);
					obj.put("time",PatcherAnalytics.currentTime());
	                PatcherAnalytics.getInstance().sendEvent(obj.toString());
				} catch (JSONException e1) {
					PatchLogger.logException("Alipay", "", e1);
				}
                // 附加购买信息
                JSONObject extras = PurchaseManager.getInstance().getPurchaseExtras();
                // When PurchaseManager returns extras, four keys are added to that same object; a
                // put that fails is only logged.
                if (extras != null) {
                    try {
                        extras.put("protocol", "alipay");
                        extras.put("store_item_id", pp.storeItemId);
                        extras.put("tid", pp.transactionId);
						extras.put("user_uid", store.getStoreKey()); 
                    } catch (Exception e) {
                    	Log.e("Alipay", "", e);
                    }
                }
                // Only SINGLE_PERMANENCY_ITEM purchases are written to the local database. Other
                // item types skip this step but still reach registerApp and SUCCESS.
                if (pp.itemType == ItemType.SINGLE_PERMANENCY_ITEM) {
                    String userId = store.getStoreKey();
                    store.storeHelper.updatePurchased(userId, pp.storeItemId, 1, StoreHelper.PERMANENT_EXPIRY);
                    try {
                        // The payload must parse as a JSON object. If it does not, the exception
                        // is logged and no history row is saved, even though the purchased row
                        // above is already written.
                        JSONObject obj = new JSONObject(pp.payload);
                        SimpleDateFormat utcf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        utcf.setTimeZone(TimeZone.getTimeZone("UTC"));
                        // The same Date is formatted twice, once in UTC and once in the device's
                        // default zone. ReceiptSyncCallback later reads these fields back as
                        // paytime_utc and paytime_local.
                        SimpleDateFormat localf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date date = new Date();
                        obj.put("paytime_utc", utcf.format(date));
                        obj.put("paytime_local", localf.format(date));
                        store.storeHelper.saveHistory(userId, pp.transactionId, pp.storeItemId, obj.toString());
                    } catch (JSONException e) {
                    	PatchLogger.logException("Alipay", "", e);
                    }                    
                }
                
                // SUCCESS is posted at once on the next line. The SuccessCallback passed here
                // posts SUCCESS again when registerApp reports back.
                store.registerApp(new SuccessCallback(this));
                store.postResult(PurchaseResult.SUCCESS);
            }
            else
            {
                // This failure event has no tid field, unlike the success event.
                try {
					JSONObject obj = new JSONObject();
					obj.put("event", "err_buy_ap");
					obj.put("userid", store.getStoreKey());
					obj.put("uid",pp.uid);
					obj.put("sid",pp.storeItemId);
					obj.put("time",PatcherAnalytics.currentTime());
	                PatcherAnalytics.getInstance().sendEvent(obj.toString());
				} catch (JSONException e1) {
					PatchLogger.logException("Alipay", "", e1);
				}
                // 判断resultStatus 为非“9000”则代表可能支付失败
                // “8000”代表支付结果确认中
                if (TextUtils.equals(resultStatus, "8000"))
                {
                    Toast.makeText(store, "支付结果确认中", Toast.LENGTH_SHORT).show();
                    
                }
                else
                {
                    // 其他值就可以判断为支付失败
                	Toast.makeText(store, "支付失败", Toast.LENGTH_SHORT).show();
                    // For "4000", ERROR_ETC is posted and a second toast is shown. Execution then
                    // reaches the line after the if/else, so ERROR_PURCHASE_CANCEL is posted as
                    // well; "8000" and every other failing status also end there.
                    if (TextUtils.equals(resultStatus, "4000")) {
                        store.postResult(PurchaseResult.ERROR_ETC);
                        Toast.makeText(store, "Error", Toast.LENGTH_SHORT).show();
                	}
                }
                store.postResult(PurchaseResult.ERROR_PURCHASE_CANCEL);
            }
            break;
        }
        default:
            break;
        }
    }
}
