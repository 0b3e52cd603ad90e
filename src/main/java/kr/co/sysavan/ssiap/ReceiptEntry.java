/*
 * A fixed history row: the order and product ids, payload, signature and raw receipt; ProductItem
 * copies only the product and order ids.
 */
package kr.co.sysavan.ssiap;

/**
 * One row of the purchase history.
 */
public class ReceiptEntry
{
    public final String orderId;
    public final String productId;
    public final String payload;
    public final String signature;
    public final String receipt;

    ReceiptEntry(String orderId, String productId, String payload, String signature, String receipt)
    {
        this.orderId = orderId;
        this.productId = productId;
        this.payload = payload;
        this.signature = signature;
        this.receipt = receipt;
    }
}
