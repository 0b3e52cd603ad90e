/*
 * Confirm-button handler for a popup that links out: it records the OK, reports acceptance to the
 * optional listener, then opens the URL with a view intent.
 */
package kr.co.sysavan.sspatcher;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class OpenLinkClickListener implements DialogInterface.OnClickListener {
    final PatchManager owner;
    final PopupEvent item;
    final String url;

    OpenLinkClickListener(PatchManager manager, PopupEvent popupEvent, String urlText) {
        owner = manager;
        item = popupEvent;
        url = urlText;
    }

    public void onClick(DialogInterface dlg, int i) {
        item.onOk();

        if (null != owner.eventListener)
            owner.eventListener.onEventResult(true);

        // 이제 브라우저 열기
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Required when owner.context is not an Activity, because starting an activity from such a
        // context needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        owner.context.startActivity(intent);
    }
}
