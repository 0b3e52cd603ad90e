/*
 * Rebuilds the download plan in the shared downloadState after clearing it. The latest and
 * previous list data go to one of three consumers: a raw-data listener, a custom handler, or the
 * default listHandler. Only the default path also queues image popups and moves the manager to
 * StateCheckFileAndDownload; the other two return without changing state.
 */
package kr.co.sysavan.sspatcher;

class PatchStateRefresher implements Runnable {
    final PatchManager owner;

    PatchStateRefresher(PatchManager manager) {
        owner = manager;
    }

    public void run() {
        // Cleared first so entries from an earlier pass do not carry into this one.
        owner.downloadState.downloadedCount = 0;
        owner.downloadState.downloadList.clear(); // 다운받을 파일 리스트.
        owner.downloadState.removeList.clear(); // 지울 파일 리스트

        if (owner.listDataOnly) {
            if (null != owner.listDataListener) {
                // Completes the one-step bar that CheckUpdateTask set up.
                if (owner.progressDialog != null && owner.progressType == ProgressType.ProgressBarType)
                    owner.progressDialog.setProgress(1);
                owner.listDataListener.onListData(owner.latestListConfig.data, owner.prevListConfig.data);
            }
        } else {
            if (null != owner.customListHandler) {
                if (owner.progressDialog != null && owner.progressType == ProgressType.ProgressBarType)
                    owner.progressDialog.setProgress(1);
                owner.customListHandler.onListUpdated(owner.latestListConfig.data, owner.prevListConfig.data, owner.downloadState);
            } else {
                if (null != owner.listHandler) {
                    // Both lists must be loaded; if either is missing, the handler is skipped but
                    // image events are still queued.
                    if (owner.latestListConfig != null && owner.prevListConfig != null) {
                        PatchLogger.debug("sspatcher", "mLatestListConfig != null && mPrevListConfig != null");

                        if (owner.progressDialog != null && owner.progressType == ProgressType.ProgressBarType)
                            owner.progressDialog.setProgress(1);

                        owner.listHandler.onListUpdated(owner.latestListConfig.data, owner.prevListConfig.data, owner.downloadState);
                    }

                    // Image popups with URL, path and hash all set are queued with true as the
                    // last argument, so their images pass through the same hash check and download
                    // as list files.
                    if (null != owner.versionInfo.events) {
                        for (PopupEvent item : owner.versionInfo.events) {
                            if (item.action.type == ContentType.Image && item.action.imageUrl != null && item.action.imagePath != null && item.action.imageHash != null)    // 이미지인 경우에만 검사한다.
                                owner.downloadState.addDownload(item.action.imageUrl, item.action.imageHash, item.action.imagePath, true);
                        }
                    }
                }

                // Reached even when listHandler is null, in which case nothing was queued and
                // downloadState stays empty.
                owner.changeState(PatchState.StateCheckFileAndDownload);
            }
        }
    }
}
