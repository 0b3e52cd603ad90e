/*
 * Keeps a consume request's items and callback so the request can be replayed later; run passes
 * the same collection and callback to PurchaseManager.consumeItems again.
 */
package kr.co.sysavan.ssiap;

import java.util.Collection;

/**
 * Asks again to consume items once the manager is free.
 */
class ItemsCallbackTask implements Runnable
{
    final PurchaseManager manager;
    final Collection items;
    final ConsumeCallback callback;

    ItemsCallbackTask(PurchaseManager manager, Collection items, ConsumeCallback callback)
    {
        this.manager = manager;
        this.items = items;
        this.callback = callback;
    }

    @Override
    public void run()
    {
        manager.consumeItems(items, callback);
    }
}
