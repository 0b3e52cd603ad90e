/*
 * Runs one HTTP call as a background task: configure sets the URL, optional body and callback,
 * then doInBackground sends a POST when a body is set or a GET otherwise. The callback hears true
 * with the response text for a 2xx status, and false with null for no network, a non-2xx status or
 * any exception.
 */
package kr.co.sysavan.ssapi;

import android.content.Context;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;

import kr.co.sysavan.sspatcher.CompatAsyncTask;
import kr.co.sysavan.sspatcher.NetworkHelper;
import kr.co.sysavan.sspatcher.PatchLogger;

class HttpRequestTask extends CompatAsyncTask {

    private Context context;
    private RequestBody requestParams = null;
    private String url = "";
    private ResponseCallback callback = null;

    private OkHttpClient client = null;


    public HttpRequestTask(Context context, OkHttpClient client) {
        this.context = context;
        this.client = client;
    }

    protected Long runRequest(Long... params) {
        try {

            // A null context skips the network check and goes straight to the request.
            if(this.context!=null&&!NetworkHelper.isNetworkAvailable(this.context)) throw new IllegalStateException("Network is not available");


            Request.Builder requestBuilder = new Request.Builder().url(this.url);
            if(requestParams!=null) requestBuilder.post(this.requestParams);
            Response response = this.client.newCall(requestBuilder.build()).execute();
            if(!response.isSuccessful()){
                throw new IOException("Unexpected HTTP response: " + response.code() + " " + response.message());
            }
            this.callback.onResponse(true, response.body().string());
        } catch (Exception e) {
            PatchLogger.debug("ssapi", String.format("httpRequest exception : %s", e.getMessage()));

            try {
                // Errors from the callback here are swallowed so the task still ends normally.
                this.callback.onResponse(false, null);
            } catch (Exception ignored) {

            }
        }

        return null;
    }


    public void configure(String url, RequestBody requestParams, ResponseCallback callback) {
        this.requestParams = requestParams;
        this.url = url;
        this.callback = callback;
    }

    protected Object doInBackground(Object[] params) {
        // Returns null in every case; results go only through the callback.
        return this.runRequest((Long[])params);
    }
}
