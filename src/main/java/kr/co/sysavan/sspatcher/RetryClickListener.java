/*
 * Retry button of the connection-failure dialog: it asks the task's PatchManager to retry with
 * that manager's activity.
 */
package kr.co.sysavan.sspatcher;

import android.content.DialogInterface;

class RetryClickListener implements DialogInterface.OnClickListener {
    final VersionCheckTask owner;

    RetryClickListener(VersionCheckTask task) {
        owner = task;
    }

    public void onClick(DialogInterface dlg, int i) {
        owner.owner.retry(owner.owner.activity);
    }
}
