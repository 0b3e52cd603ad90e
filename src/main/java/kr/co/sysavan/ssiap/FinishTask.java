package kr.co.sysavan.ssiap;

/**
 * Ends the current request: purchases are read again and the store screen closes.
 */
class FinishTask implements Runnable
{
    final PurchaseManager manager;

    FinishTask(PurchaseManager manager)
    {
        this.manager = manager;
    }

    @Override
    public void run()
    {
        manager.refreshPurchases();
        StoreView store = manager.storeListener;
        manager.finishRequest();
        if (store != null)
        {
            store.getActivity().finish();
        }
    }
}
