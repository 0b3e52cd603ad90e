package kr.co.sysavan.sspatcher;

import java.io.File;
import java.util.concurrent.ThreadPoolExecutor;

class FileDownloadListener implements DownloadListener {
    final DownloadStarter downloadTask;
    final DownloadItem item;
    final AsyncDownloadTask task;
    final boolean useThreadPool;
    final ThreadPoolExecutor executor;

    FileDownloadListener(DownloadStarter starter, DownloadItem item, AsyncDownloadTask task, boolean useThreadPool, ThreadPoolExecutor executorService) {
        this.downloadTask = starter;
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
            if (null == hash || !hash.equalsIgnoreCase(item.hash)) {
                PatchLogger.debug("sspatcher", String.format("download file but old. delete it (%s,%s,%s)", item.url, item.path, item.hash));
                target.delete();
            }
        }

        ++downloadTask.owner.downloadState.downloadedCount;

        downloadTask.owner.updateProgress(downloadTask.owner.downloadState.downloadedCount, downloadTask.owner.downloadState.downloadList.size());

        if (null != downloadTask.owner.progressListener)
            downloadTask.owner.progressListener.onProgress(downloadTask.owner.downloadState.downloadedCount, downloadTask.owner.downloadState.downloadList.size());

        if (downloadTask.owner.downloadState.downloadedCount >= downloadTask.owner.downloadState.downloadList.size()) {
            downloadTask.owner.handler.post(new ToastRunnable(this));

            PatchLogger.debug("sspatcher", "download finish");
            downloadTask.owner.changeState(PatchState.StateEnd);
        }
    }
}
