/*
 * Confirm button handler: hands the manager's current purchase and its app payload to the store
 * screen's requestPurchase, which registers the player and pays.
 */
package kr.co.sysavan.ssiap;

import android.content.DialogInterface;

class PayConfirmClickListener implements DialogInterface.OnClickListener
{
    final RequestProcessor processor;

    PayConfirmClickListener(RequestProcessor processor)
    {
        this.processor = processor;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        PurchaseManager manager = processor.manager;
        manager.storeListener.requestPurchase(manager.currentPurchase, manager.purchaseAppPayload);
    }
}
