package kr.co.sysavan.ssiap;

/**
 * A countable item bought and not yet handed out.
 */
public class ProductItem
{
    public final String productId;
    public final String orderId;

    ProductItem(ReceiptEntry receipt)
    {
        productId = receipt.productId;
        orderId = receipt.orderId;
    }
}
