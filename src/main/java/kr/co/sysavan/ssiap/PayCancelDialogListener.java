/*
 * Handles the dialog being cancelled by back or an outside touch, reporting ERROR_PURCHASE_CANCEL
 * to the manager, as the cancel button does.
 */
package kr.co.sysavan.ssiap;

import android.content.DialogInterface;

class PayCancelDialogListener implements DialogInterface.OnCancelListener
{
    final RequestProcessor processor;

    PayCancelDialogListener(RequestProcessor processor)
    {
        this.processor = processor;
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        processor.manager.onStoreActivityResult(PurchaseResult.ERROR_PURCHASE_CANCEL, null);
    }
}
