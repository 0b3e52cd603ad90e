/*
 * Handles the end of one file download. The data is written to item.path only when the request
 * succeeded with HTTP 200, and the file is kept only if its hash matches the expected one. Every
 * result, failed or cancelled ones included, advances the shared downloadedCount. The result that
 * completes the count posts a ToastRunnable to the manager's handler and moves to StateEnd.
 */
package kr.co.sysavan.sspatcher;

import java.io.File;
import java.util.concurrent.ThreadPoolExecutor;

class FileDownloadListener implements DownloadListener {
    final DownloadStarter starter;
    final DownloadItem item;
    final AsyncDownloadTask task;
    final boolean useThreadPool;
    final ThreadPoolExecutor executor;

    FileDownloadListener(DownloadStarter starter, DownloadItem item, AsyncDownloadTask task, boolean useThreadPool, ThreadPoolExecutor executorService) {
        this.starter = starter;
        this.item = item;
        this.task = task;
        this.useThreadPool = useThreadPool;
        this.executor = executorService;
    }

    @Override
    public void onResult(int code, Boolean success, Boolean cancelled) {
        PatchLogger.debug("sspatcher", "Result: " + code + " " + success + " " + cancelled + " " + String.format("download file (%s,%s,%s)", item.url, item.path, item.hash));

        if (success && code == 200) {
            File target = FileUtils.getFile(item.path);
            FileUtils.writeFile(target, task.getData());

            String hash = FileUtils.getFileHash(target);
            // A file that fails the check, or yields no hash, is deleted, so no unverified copy
            // stays at item.path.
            if (null == hash || !hash.equalsIgnoreCase(item.hash)) {
                PatchLogger.debug("sspatcher", String.format("download file but old. delete it (%s,%s,%s)", item.url, item.path, item.hash));
                target.delete();
            }
        }

        ++starter.owner.downloadState.downloadedCount;

        starter.owner.updateProgress(starter.owner.downloadState.downloadedCount, starter.owner.downloadState.downloadList.size());

        if (null != starter.owner.progressListener)
            starter.owner.progressListener.onProgress(starter.owner.downloadState.downloadedCount, starter.owner.downloadState.downloadList.size());

        // This is the same >= test DownloadStarter uses; files that were already present are
        // counted into the same total.
        if (starter.owner.downloadState.downloadedCount >= starter.owner.downloadState.downloadList.size()) {
            starter.owner.handler.post(new ToastRunnable(this));

            PatchLogger.debug("sspatcher", "download finish");
            starter.owner.changeState(PatchState.StateEnd);
        }
    }
}
