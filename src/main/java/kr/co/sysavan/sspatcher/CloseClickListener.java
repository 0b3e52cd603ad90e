/*
 * Close-button handler for a popup dialog: it records the close through the PopupEvent, which only
 * logs analytics, and reports a refused result to the event listener when one is set.
 */
package kr.co.sysavan.sspatcher;

import android.content.DialogInterface;

class CloseClickListener implements DialogInterface.OnClickListener {
    final PatchManager owner;
    final PopupEvent item;

    CloseClickListener(PatchManager manager, PopupEvent popupEvent) {
        owner = manager;
        item = popupEvent;
    }

    public void onClick(DialogInterface dlg, int i) {
        PatchLogger.debug("sspatcher", "close");
        item.onClose();

        if (null != owner.eventListener)
            owner.eventListener.onEventResult(false);
    }
}
