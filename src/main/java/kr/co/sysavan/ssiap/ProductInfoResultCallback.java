/*
 * Wraps the caller's callback for a product query. On success with a collection, each
 * ProductUpdate is stored in manager.itemDetails under its productId, replacing any earlier entry;
 * the caller, if any, then gets the result unchanged.
 */
package kr.co.sysavan.ssiap;

import java.util.Collection;

/**
 * Keeps the product details the store answers with, then hands them to the caller.
 */
class ProductInfoResultCallback implements ResultCallback
{
    final PurchaseManager manager;
    final ResultCallback callback;

    ProductInfoResultCallback(PurchaseManager manager, ResultCallback callback)
    {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onResult(boolean ok, Object result)
    {
        // A failed or non-collection result, such as AlipayStore's false and null, stores nothing.
        if (ok && result instanceof Collection)
        {
            for (Object o : (Collection) result)
            {
                // Every element must be a ProductUpdate or this cast throws.
                ProductUpdate update = (ProductUpdate) o;
                manager.itemDetails.put(update.productId, update);
            }
        }
        if (callback != null)
        {
            callback.onResult(ok, result);
        }
    }
}
