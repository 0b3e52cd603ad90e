/*
 * Starts the update check. When showProgress is set, it builds a progress dialog and stores it on
 * the manager, where later steps reuse it, then moves the manager to StateCheckAirplainMode.
 */
package kr.co.sysavan.sspatcher;

import android.app.ProgressDialog;

class CheckUpdateTask implements Runnable {
    final PatchManager owner;

    CheckUpdateTask(PatchManager manager) {
        owner = manager;
    }

    public void run() {
        // AsyncDownloadTask 클래스를 이 스레드에서 먼저 초기화한다.
        AsyncDownloadTask task = new AsyncDownloadTask();
        task.getStatus();

        // progress dialog 를 보여주자.
        if (owner.showProgress) {
            if (owner.progressType == ProgressType.SpinType) {
                // The dialog is kept on the manager so VersionCheckTask can dismiss it and
                // PatchStateRefresher can advance it.
                owner.progressDialog = new ProgressDialog(owner.activity);
                owner.progressDialog.setMessage(owner.context.getString(StringIds.sspatcher_check_update));
            } else if (owner.progressType == ProgressType.ProgressBarType) {
                owner.progressDialog = new ProgressDialog(owner.activity);
                owner.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                // A maximum of 1 lets PatchStateRefresher fill the bar with a single
                // setProgress(1).
                owner.progressDialog.setMax(1);
                owner.progressDialog.setProgress(0);
                owner.progressDialog.setMessage(owner.context.getString(StringIds.sspatcher_check_update));
            }

            // Touches outside the dialog must not close it while the check runs.
            owner.progressDialog.setCanceledOnTouchOutside(false);
            owner.progressDialog.show();
        }

        owner.changeState(PatchState.StateCheckAirplainMode);
    }
}
