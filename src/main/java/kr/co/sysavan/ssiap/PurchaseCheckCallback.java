/*
 * Turns the boolean result of a receipt sync into a PurchaseResult for the store. A successful
 * sync with an empty purchased list becomes SUCCESS_BUT_NO_PURCHASED_ITEM, any other success
 * becomes SUCCESS, and a failure becomes ERROR_ETC.
 */
package kr.co.sysavan.ssiap;

class PurchaseCheckCallback implements ResultCallback2
{
    final AlipayStore store;
    
    PurchaseCheckCallback(AlipayStore store)
    {
        this.store = store;
    }

    @Override
    public void onResult(boolean ok)
    {
        if(ok)
        {
            if (store.storeHelper.getPurchasedItems().isEmpty()) {
                store.postResult(PurchaseResult.SUCCESS_BUT_NO_PURCHASED_ITEM);
            } else {
                store.postResult(PurchaseResult.SUCCESS);
            }
        }
        else
        {
            store.postResult(PurchaseResult.ERROR_ETC);
        }
    }
}
