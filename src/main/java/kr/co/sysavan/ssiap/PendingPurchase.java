/*
 * Built from a ProductInfo when a purchase starts: ids, name, price and type are copied, a fresh
 * order id is made, and uid, store id and order id are packed into a JSON payload.
 */
package kr.co.sysavan.ssiap;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The purchase in progress, with the order id sent to Alipay.
 */
public class PendingPurchase
{
    public final String productId;
    public final String storeItemId;
    public final String uid;
    public final String itemName;
    public final String itemPrice;
    public final ItemType itemType;
    public final String transactionId;
    public final String payload;

    PendingPurchase(ProductInfo info)
    {
        productId = info.productId;
        // The store item id is the product id itself.
        storeItemId = info.productId;
        uid = info.itemName;
        // The display title wins over the uid, and a missing price becomes "".
        itemName = info.title != null ? info.title : info.itemName;
        itemPrice = info.priceText != null ? info.priceText : "";
        itemType = info.itemType;
        // A random UUID without dashes: 32 hex characters, new for each purchase.
        transactionId = UUID.randomUUID().toString().replace("-", "");
        JSONObject json = new JSONObject();
        try
        {
            json.put("uid", uid).put("sid", storeItemId).put("tid", transactionId);
        }
        catch (JSONException ignored)
        {
        }
        // e.g. {"uid":"gem","sid":"gem_100","tid":"<order id>"}.
        payload = json.toString();
    }
}
