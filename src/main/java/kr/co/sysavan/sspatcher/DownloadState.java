package kr.co.sysavan.sspatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * What the list handler asks for: files to fetch (path relative to the files folder, MD5 hash)
 * and files to delete.
 */
public class DownloadState {
    public final List<DownloadItem> downloadList = new ArrayList<>();
    public final List<String> removeList = new ArrayList<>();
    int downloadedCount = 0;

    public void addDownload(String url, String hash, String path, boolean deleteOld) {
        downloadList.add(new DownloadItem(url, hash, path, deleteOld));
    }
}
