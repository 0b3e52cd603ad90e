/*
 * Click handler for a popup shown inside a layout: it records the close, asks the manager to
 * remove that popup's layout, and reports a refused result to the optional event listener.
 */
package kr.co.sysavan.sspatcher;

import android.view.View;
import android.widget.RelativeLayout;

class DismissClickListener implements View.OnClickListener {
    final PatchManager owner;
    final PopupEvent item;
    final RelativeLayout layout;

    DismissClickListener(PatchManager manager, PopupEvent popupEvent, RelativeLayout relativeLayout) {
        owner = manager;
        item = popupEvent;
        layout = relativeLayout;
    }

    public void onClick(View v) {
        item.onClose();

        owner.removeEventLayout(layout);

        if (null != owner.eventListener)
            owner.eventListener.onEventResult(false);
    }
}
