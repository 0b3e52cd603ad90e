/*
 * Ends a receipt sync after the metadata upload by reporting true to the sync's callback, whatever
 * setMeta returned.
 */
package kr.co.sysavan.ssiap;

import kr.co.sysavan.ssapi.SetMetaListener;

class SyncDoneCallback implements SetMetaListener
{
    final ReceiptSyncCallback syncHandler;
    
    SyncDoneCallback(ReceiptSyncCallback callback)
    {
        syncHandler = callback;
    }

    @Override
    public void onSetMetaResult(boolean ok)
    {
        syncHandler.callback.onResult(true);
    }
}
