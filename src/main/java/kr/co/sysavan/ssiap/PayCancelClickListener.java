/*
 * Dialog button handler that ends the purchase as cancelled: the processor's manager gets
 * ERROR_PURCHASE_CANCEL with no data.
 */
package kr.co.sysavan.ssiap;

import android.content.DialogInterface;

class PayCancelClickListener implements DialogInterface.OnClickListener
{
    final RequestProcessor processor;

    PayCancelClickListener(RequestProcessor processor)
    {
        this.processor = processor;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        processor.manager.onStoreActivityResult(PurchaseResult.ERROR_PURCHASE_CANCEL, null);
    }
}
