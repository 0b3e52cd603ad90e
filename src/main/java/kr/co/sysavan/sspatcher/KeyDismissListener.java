/*
 * Closes a popup shown inside a layout when the back key is used. On key release it records the
 * close, removes the layout and reports a refused result to the optional listener.
 */
package kr.co.sysavan.sspatcher;

import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

class KeyDismissListener implements View.OnKeyListener {
    final PatchManager owner;
    final PopupEvent item;
    final RelativeLayout layout;

    KeyDismissListener(PatchManager manager, PopupEvent popupEvent, RelativeLayout relativeLayout) {
        owner = manager;
        item = popupEvent;
        layout = relativeLayout;
    }

    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                item.onClose();

                owner.removeEventLayout(layout);

                if (null != owner.eventListener)
                    owner.eventListener.onEventResult(false);
            }
        } else {
            return false;
        }

        // Both the press and the release of back are consumed, so the press does not reach other
        // handlers; every other key returns false above.
        return true;
    }
}
