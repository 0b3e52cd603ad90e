package kr.co.sysavan.anicommon;

/**
 * Runs once the camera is open: a progress dialog shown while opening goes away.
 */
class AfterOpenTask implements Runnable {

    final CameraHelper helper;

    AfterOpenTask(CameraHelper helper) {
        this.helper = helper;
    }

    public void run() {
        if (helper.progressDialog != null) {
            helper.progressDialog.dismiss();
            helper.progressDialog = null;
        }
    }
}
