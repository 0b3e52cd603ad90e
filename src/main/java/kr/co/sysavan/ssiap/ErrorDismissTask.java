package kr.co.sysavan.ssiap;

/**
 * Ends a request that had no message to show, as FinishTask does.
 */
class ErrorDismissTask implements Runnable
{
    final PurchaseManager manager;

    ErrorDismissTask(PurchaseManager manager)
    {
        this.manager = manager;
    }

    @Override
    public void run()
    {
        manager.refreshRunnable.run();
    }
}
