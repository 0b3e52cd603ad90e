/*
 * Receives a download's HTTP code (0 when none arrived), its success, and whether it was
 * cancelled.
 */
package kr.co.sysavan.sspatcher;

interface DownloadListener {
    void onResult(int code, Boolean success, Boolean cancelled);
}
