/*
 * Posts SUCCESS to the payment handler's store, whatever value registerApp reports.
 */
package kr.co.sysavan.ssiap;

class SuccessCallback implements ResultCallback2
{
    final PaymentResultHandler handler;

    SuccessCallback(PaymentResultHandler handler)
    {
        this.handler = handler;
    }

    @Override
    public void onResult(boolean done)
    {
        handler.store.postResult(PurchaseResult.SUCCESS);
    }
}
