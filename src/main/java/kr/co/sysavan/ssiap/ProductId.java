package kr.co.sysavan.ssiap;

/**
 * A restored item: itemName the app id, itemId the stored uid; storeName and extraData (the
 * product id) are filled in once it is registered.
 */
class ProductId
{
    String itemName;
    String itemId;
    String storeName;
    String extraData;
}
