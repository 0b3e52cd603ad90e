/*
 * Shows at most one non-cancelable spinner dialog and remembers its message so the dialog can be
 * restored after the activity is recreated. saveState writes the message under "mPbText", and
 * restoreState shows the dialog again only when that key holds a message.
 */
package kr.co.sysavan.ssiap;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;

class ProgressHelper
{
    ProgressDialog progressDialog;
    String message;
    
    /**
     * Clearing message here means a saveState call after dismiss stores null, so restoreState will
     * not bring the dialog back.
     */
    public void dismiss()
    {
        if (progressDialog != null)
        {
            progressDialog.dismiss();
            progressDialog = null;
            message = null;
        }        
    }

    public void restoreState(Activity activity, Bundle savedInstanceState)
    {
        if (savedInstanceState != null) {
            message = savedInstanceState.getString("mPbText");
            if (message != null) {
                show(activity, message);
            }
        }
    }

    public void show(Activity activity, String message)
    {
        // Any dialog already showing is dismissed first, so two never stack.
        if (progressDialog != null)
        {
            progressDialog.dismiss();
            progressDialog = null;
        }
        this.message = message;
        progressDialog = new ProgressDialog(activity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(message);
        progressDialog.show();        
    }

    protected void saveState(Bundle outBundle)
    {
        outBundle.putString("mPbText", message);        
    }
}
