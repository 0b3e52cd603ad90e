/*
 * Handles cancellation of a popup dialog: it records the close through the PopupEvent and then
 * reports a refused result to the event listener, if one is set.
 */
package kr.co.sysavan.sspatcher;

import android.content.DialogInterface;

class CancelDismissListener implements DialogInterface.OnCancelListener {
    final PatchManager owner;
    final PopupEvent item;

    CancelDismissListener(PatchManager manager, PopupEvent popupEvent) {
        owner = manager;
        item = popupEvent;
    }

    public void onCancel(DialogInterface dialog) {
        PatchLogger.debug("sspatcher", "cancel");
        item.onClose();

        if (null != owner.eventListener)
            owner.eventListener.onEventResult(false);
    }
}
