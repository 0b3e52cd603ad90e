/*
 * Camera shutter callback that only reports state 5 to CameraProxy when the shutter fires.
 */
package kr.co.sysavan.anicommon;

import android.hardware.Camera;

class CameraShutterListener implements Camera.ShutterCallback {

    final CameraHelper helper;

    CameraShutterListener(CameraHelper helper) {
        this.helper = helper;
    }

    public void onShutter() {
        CameraProxy.notifyCameraProxyState(5);
    }
}
