/*
 * Lets callers run an AsyncTask on an executor they choose instead of the default serial one.
 */
package kr.co.sysavan.sspatcher;

import android.os.AsyncTask;

import java.util.concurrent.Executor;

@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class CompatAsyncTask extends AsyncTask {

    // Forwards to executeOnExecutor, so the task runs on the given pool.
    public AsyncTask execute(Executor executor, Object[] params) {
        return executeOnExecutor(executor, params);
    }
}
