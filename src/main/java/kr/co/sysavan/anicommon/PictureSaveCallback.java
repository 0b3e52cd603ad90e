/*
 * Runs when the camera delivers the picture's bytes, decodes and saves them, reports the result,
 * then restarts the preview.
 */
package kr.co.sysavan.anicommon;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;

import java.io.File;

/**
 * Saves the taken picture in tempDir, reports 6 (saved) or 9 (not saved), and goes back to the
 * preview.
 */
class PictureSaveCallback implements Camera.PictureCallback {

    final CameraHelper helper;
    final String fileName;

    PictureSaveCallback(CameraHelper helper, String fileName) {
        this.helper = helper;
        this.fileName = fileName;
    }

    public void onPictureTaken(byte[] data, Camera camera) {
        // No bytes, or bytes that do not decode, give a null bitmap and so report 9.
        Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
        // The file goes to helper.tempDir under the name the game asked for, e.g.
        // tempDir/shot.jpg.
        boolean saved = bitmap != null && CameraHelper.saveBitmap(bitmap, new File(helper.tempDir, fileName).getPath());
        CameraProxy.notifyCameraProxyState(saved ? 6 : 9);
        helper.setState(CameraState.Previewing);
        // The preview stops after a picture, so it must be restarted; the check covers a camera
        // closed meanwhile.
        if (helper.camera != null) {
            helper.camera.startPreview();
        }
    }
}
