/*
 * One file to fetch: its URL, the expected MD5 in hex, and its path under the files folder.
 */
package kr.co.sysavan.sspatcher;

public class DownloadItem {
    public final String url;
    public final String hash;
    public final String path;
    public final boolean deleteOld;

    DownloadItem(String url, String hash, String path, boolean deleteOld) {
        this.url = url;
        this.hash = hash;
        this.path = path;
        this.deleteOld = deleteOld;
    }
}
