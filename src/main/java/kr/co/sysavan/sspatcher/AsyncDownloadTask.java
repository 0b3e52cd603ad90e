/*
 * Downloads a single URL into a byte array, either synchronously through download() or as a
 * background task that reports to the listener; prepare() must be called before either.
 */
package kr.co.sysavan.sspatcher;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches one URL into memory; the listener hears the HTTP code on the main thread.
 */
class AsyncDownloadTask extends CompatAsyncTask {
    private String url;
    private int connectTimeout;
    private int readTimeout;
    private DownloadListener listener;
    private byte[] data;
    private int code = 0;

    void prepare(String url, int connectTimeout, int readTimeout) {
        this.url = url;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }

    void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    byte[] getData() {
        return data;
    }

    /**
     * Runs on the calling thread; true when the server answered 200 with a body.
     */
    boolean download() {
        // Only a 200 answer has its body read; any other code, e.g. 404, leaves data null, so the
        // result is false while code still tells the listener why.
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            code = connection.getResponseCode();
            if (code == 200) {
                try (InputStream in = connection.getInputStream()) {
                    data = in.readAllBytes();
                }
            }
            connection.disconnect();
        } catch (Exception e) {
            PatchLogger.debug("sspatcher", "download failed " + url + " " + e);
        }
        return code == 200 && data != null;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return download();
    }

    @Override
    protected void onPostExecute(Object result) {
        // cancelled is always false here; result is the Boolean that download() returned.
        if (listener != null)
            listener.onResult(code, (Boolean) result, false);
    }
}
