package kr.co.sysavan.ssiap;

/**
 * Product details read back from the store.
 */
public class ProductUpdate
{
    public String productId;
    public String price;
    public String localizedTitle;
}
