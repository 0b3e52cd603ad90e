/*
 * Runs the download phase from the plan in downloadState. It deletes every path in removeList,
 * skips items whose existing file already has the expected hash, and starts one AsyncDownloadTask
 * per remaining item on an executor shared by the whole run. downloadedCount is the shared
 * completion counter: this method increments it for files already present, FileDownloadListener
 * increments it for finished tasks, and whichever brings it up to the list size moves the manager
 * to StateEnd.
 */
package kr.co.sysavan.sspatcher;

import android.os.Build;
import android.text.TextUtils;

import java.io.File;
import java.util.concurrent.ThreadPoolExecutor;

class DownloadStarter implements Runnable {
    final PatchManager owner;

    DownloadStarter(PatchManager manager) {
        owner = manager;
    }

    public void run() {
        // 다운로드를 시작한다.
        PatchLogger.debug("sspatcher", String.format("download list cnt(%d)", owner.downloadState.downloadList.size()));

        // 필요 없는 기존 파일들 삭제
        for (String item : owner.downloadState.removeList) {
            PatchLogger.debug("sspatcher", String.format("remove file(%s)", item));
            FileUtils.getFile(item).delete();
        }

        // Progress starts at 0 of the full list size, and skipped files count toward that same
        // total.
        owner.updateProgress(0, owner.downloadState.downloadList.size());    // 0부터 시작하자.

        if (null != owner.progressListener)
            owner.progressListener.onProgress(0, owner.downloadState.downloadList.size()); // 0부터 시작하자.

        // 스레드풀 사용이 설정되어 있고 API 14 이상일 때만 스레드풀을 쓴다.
        final boolean useThreadPool = owner.useThreadPool && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
        // One executor is chosen for the run and handed to every task and its listener.
        final ThreadPoolExecutor executor = useThreadPool ? new SerialExecutor() : ExecutorFactory.getExecutor();

        for (DownloadItem item : owner.downloadState.downloadList) {
            Boolean needDown = true;
            File current = FileUtils.getFile(item.path);
            String hash = FileUtils.getFileHash(current);
            // An empty or null hash skips the comparison, so the item is downloaded.
            if (!TextUtils.isEmpty(hash)) {
                // The comparison ignores case, so hex digests written in either case still match.
                if (hash.toLowerCase().equals(item.hash.toLowerCase())) {
                    PatchLogger.debug("sspatcher", String.format("already downloaded(%s,%s,%s)", item.url, item.path, item.hash));
                    ++owner.downloadState.downloadedCount;

                    owner.updateProgress(owner.downloadState.downloadedCount, owner.downloadState.downloadList.size());

                    if (null != owner.progressListener)
                        owner.progressListener.onProgress(owner.downloadState.downloadedCount, owner.downloadState.downloadList.size());

                    needDown = false;
                } else {
                    // When deleteOld is set, the stale file is removed before the new one is
                    // fetched.
                    if (item.deleteOld) {
                        PatchLogger.debug("sspatcher", String.format("old file. delete(%s,%s,%s)", item.url, item.path, item.hash));
                        FileUtils.getFile(item.path).delete();
                    }
                }
            }

            if (needDown) {
                AsyncDownloadTask task = new AsyncDownloadTask();
                task.prepare(item.url, 5000, 3000);
                task.setListener(new FileDownloadListener(this, item, task, useThreadPool, executor));
                task.execute(executor, new Long[0]);
            }
        }

        // Covers runs where nothing needed downloading, including an empty list (0 >= 0). For
        // example, with 3 items of which 2 already match, the count stops at 2 here, so ending the
        // run is left to the listener of the third download.
        if (owner.downloadState.downloadedCount >= owner.downloadState.downloadList.size()) {
            PatchLogger.debug("sspatcher", "download finish");
            owner.changeState(PatchState.StateEnd);
        }
    }
}
