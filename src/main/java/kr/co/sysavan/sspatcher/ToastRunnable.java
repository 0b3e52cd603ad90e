/*
 * Checks each listed download against its expected MD5 and shows at most one toast, for the first
 * file that is missing or differs.
 */
package kr.co.sysavan.sspatcher;

import android.widget.Toast;

/**
 * After the last download: tells the user when a listed file is still missing or invalid.
 */
class ToastRunnable implements Runnable {
    final FileDownloadListener owner;

    ToastRunnable(FileDownloadListener listener) {
        owner = listener;
    }

    public void run() {
        // Reaches the manager through the listener's starter.
        PatchManager manager = owner.starter.owner;
        for (DownloadItem item : manager.downloadState.downloadList) {
            String hash = FileUtils.getFileHash(FileUtils.getFile(item.path));
            // Hashes compare case-insensitively; a missing file gives a null hash.
            if (null == hash || !hash.equalsIgnoreCase(item.hash)) {
                // A missing file and a mismatched file get different messages; the first bad file
                // ends the check.
                int message = null == hash ? StringIds.sspatcher_network_file_not_downloaded : StringIds.sspatcher_network_file_invalid;
                Toast.makeText(manager.context, message, Toast.LENGTH_LONG).show();
                return;
            }
        }
    }
}
