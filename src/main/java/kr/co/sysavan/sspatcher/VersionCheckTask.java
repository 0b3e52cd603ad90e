/*
 * Decides whether the patcher can proceed using local version data. It loads version.json, and the
 * list file it names, into the manager only when they are not loaded yet. It then either shows a
 * retry dialog or, when version data exists, logs startup analytics, closes the progress dialog,
 * optionally shows events and reports the finished patch.
 */
package kr.co.sysavan.sspatcher;

import android.app.AlertDialog;
import android.text.TextUtils;

import java.io.File;

class VersionCheckTask implements Runnable {
    final PatchManager owner;

    VersionCheckTask(PatchManager manager) {
        owner = manager;
    }

    public void run() {
        // 먼저 기존 version.json 을 읽어본다.
        if (null == owner.versionInfo) {
            File versionFile = FileUtils.getFile("version.json");
            String versionString = FileUtils.readString(versionFile);
            if (!TextUtils.isEmpty(versionString))
                owner.versionInfo = owner.parseVersionInfo(versionString);
        }

        // 리스트 읽어들이자.
        if (null != owner.versionInfo && null == owner.latestListConfig) {
            owner.latestListConfig = owner.readList(FileUtils.getFile(owner.versionInfo.listFile));
        }

        // 다운로드 실패.
        if (!owner.ignoreConnectionError && (null == owner.versionInfo || (!(TextUtils.isEmpty(owner.versionInfo.listUrl) || null != owner.latestListConfig)))) {
            // 다운로드 실패. 재시도 다이얼로그를 보여주자.
            AlertDialog.Builder builder = new AlertDialog.Builder(owner.activity);
            builder.setMessage(StringIds.sspatcher_fatal_failed_to_connect_to_server);
            builder.setTitle(StringIds.sspatcher_fatal_dlg_title);
            builder.setPositiveButton(StringIds.sspatcher_dlg_confirm, new RetryClickListener(this));
            PatcherAnalytics.getInstance().logEvent("patcher_error", "msg", "first_connection_failed");
            builder.show();
        } else {
            if (null != owner.versionInfo) {
                final boolean isPaidUser = PaidChecker.isPaid(owner.context);

                PatcherAnalytics.getInstance().logEvent("start_app", "pu", isPaidUser ? "y" : "n");
                PatcherAnalytics.getInstance().flush();
                PatcherAnalytics.getInstance().setState(1);

                // Dismiss errors are logged and the reference is cleared anyway, so later steps
                // see no dialog.
                if (owner.progressDialog != null) {
                    try {
                        owner.progressDialog.dismiss();
                    } catch (Exception e) {
                        PatchLogger.error("sspatcher", "", e);
                    }
                    owner.progressDialog = null;
                }

                boolean isContinue = true;
                // showEvents decides whether onPatchFinished is called; a false result holds it
                // back.
                if (owner.showEventsOnStart)
                    isContinue = owner.showEvents(owner.activity);

                if (null != owner.patchListener && isContinue)
                    owner.patchListener.onPatchFinished();
            }
        }
    }
}
