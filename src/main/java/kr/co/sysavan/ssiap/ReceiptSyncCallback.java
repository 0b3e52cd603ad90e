/*
 * Merges local purchases into the metadata object returned by the ssapi layer and pushes the
 * merged object back when it changed. History rows are added under "receipts" and purchased rows
 * under "plist", each keyed by the product id with dots turned into underscores. Every plist
 * entry, including entries that came from the server, is then written locally as a permanent
 * purchase. If the JSON text differs from the snapshot taken before merging, billing.setMeta
 * uploads it and SyncDoneCallback reports back. Otherwise the callback gets the sync result
 * directly.
 */
package kr.co.sysavan.ssiap;

import android.text.TextUtils;

import java.util.Collection;

import kr.co.sysavan.ssiap.store.StoreHelper;
import kr.co.sysavan.sspatcher.PatchLogger;
import kr.co.sysavan.sspatcher.PatcherAnalytics;
import kr.co.sysavan.ssapi.JsonValue;
import kr.co.sysavan.ssapi.MetaCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ReceiptSyncCallback implements MetaCallback
{
    final AlipayStore store;
    final String originalJson;
    final ResultCallback2 callback;

    ReceiptSyncCallback(AlipayStore paper, String arg, ResultCallback2 r)
    {
        store = paper;
        originalJson = arg;
        callback = r;
    }

    @Override
    public void onMetaResult(boolean ok, JsonValue out)
    {  
        if (ok)
        {
            JSONObject localMetaObj = out.getObject();
            // The snapshot is taken before the missing containers are added, so adding only an
            // empty "receipts" or "plist" already counts as a change that gets uploaded.
            String newMetaJson = localMetaObj.toString();
            JSONObject receipts = localMetaObj.optJSONObject("receipts");
            JSONObject plist = localMetaObj.optJSONObject("plist");
            if (receipts == null)
            {
                receipts = new JSONObject();
                try
                {
                    localMetaObj.put("receipts", receipts);
                }
                catch (JSONException e)
                {                    
                }
            }
            if (plist == null)
            {
                plist = new JSONObject();
                try
                {
                    localMetaObj.put("plist", plist);
                }
                catch (JSONException e)
                {                    
                }
            }
            boolean syncOk = true;
            try {
                Collection list = store.storeHelper.getHistory();
                for (Object obj : list) {
                    ReceiptEntry entry = (ReceiptEntry)obj;
                    if (!TextUtils.isEmpty(entry.productId)) {
                        // Product "com.a.b" is stored under key "com_a_b". The "sid" field inside
                        // keeps the original "com.a.b", and the write-back below uses that field.
                        String sid = entry.productId.replace(".", "_");
                        // Existing entries win, so a receipt already present in the metadata is
                        // never overwritten from local history.
                        if (!receipts.has(sid)) {
                            String time_utc = "";
                            String time_local = "";
                            if (!TextUtils.isEmpty(entry.payload)) {
                                // A payload that is not valid JSON throws here. That ends both
                                // loops, marks the sync as failed and sends an err_ssiap_sync
                                // event.
                                JSONObject obj2 = new JSONObject(entry.payload);
                                time_utc = obj2.optString("paytime_utc", "");
                                time_local = obj2.optString("paytime_local", "");
                            }
                            JSONObject sync = new JSONObject();
                            sync.put("sid", entry.productId);
                            sync.put("cpOrderId", entry.orderId);                        
                            sync.put("time_utc", time_utc);
                            sync.put("time_local", time_local);
                            receipts.put(sid, sync);
                        }
                    }
                }
                list = store.storeHelper.getPurchasedItems();
                for (Object obj : list) {
                    PurchasedEntry entry = (PurchasedEntry)obj;
                    if (!TextUtils.isEmpty(entry.productId)) {
                        String sid = entry.productId.replace(".", "_");
                        if (!plist.has(sid)) {
                            JSONObject sync = new JSONObject();
                            sync.put("sid", entry.productId);                            
                            plist.put(sid, sync);
                        }
                    }
                }
            } catch (Exception e) {
				PatchLogger.logException("Alipay", "", e);
				syncOk = false;
				try {
					JSONObject obj = new JSONObject();
					obj.put("event", "err_ssiap_sync");
					obj.put("msg1", e.getMessage());
					obj.put("time",PatcherAnalytics.currentTime());
	                PatcherAnalytics.getInstance().sendEvent(obj.toString());
				} catch (JSONException e1) {
					
				}
			}
            // This runs even when the merge above failed, so server plist entries still become
            // permanent local purchases. A single bad entry is logged and skipped.
            JSONArray names = plist.names();
            if (names != null) {
                for (int i=0; i<names.length(); i++) {
                    try {
                        JSONObject obj = plist.getJSONObject(names.getString(i));
                        store.storeHelper.updatePurchased(store.getStoreKey(), obj.getString("sid"), 1, StoreHelper.PERMANENT_EXPIRY);
					} catch (Exception e) {
						PatchLogger.logException("Alipay", "", e);
					}
                }
            }
            String newJson = localMetaObj.toString();
            // Nothing is uploaded after a failed merge. The callback then gets false, or true when
            // nothing changed.
            if (syncOk && !newJson.equals(newMetaJson)) {
                PatchLogger.log("Alipay", "send to ssplayer\n" +newJson);
                // The original JSON string is passed with the merged object. The callback is
                // answered later from SyncDoneCallback instead of here.
                store.billing.setMeta(originalJson, JsonValue.wrap(localMetaObj), new SyncDoneCallback(this));
                return;
            }
            callback.onResult(syncOk);
        }
        else
        {
            callback.onResult(false);
        }                
    }
}
