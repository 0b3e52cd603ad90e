/*
 * Drives one Android camera for a photo screen: start records the container, preview rectangle and
 * which camera to use, onResume opens it into a fresh preview view, and onPause closes it.
 * takePhoto captures a picture into a file under a temp folder, with shutter and save handled by
 * callback objects that hold this helper. Progress is reported to CameraProxy as numeric states.
 * The Previewing state gates captures, camera switches and opening.
 */
package kr.co.sysavan.anicommon;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.hardware.Camera;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

class CameraHelper {

    /**
     * What start takes to hear about the camera; the game hears through CameraProxy.
     */
    interface OnCameraHelperListener {
    }

    /**
     * Previewing is required by takePhoto, switchCamera and openCamera; takePhoto moves it to
     * TakingPicture.
     */
    CameraState state;
    RectF previewRect;
    ViewGroup container;
    CameraPreviewView previewView;

    ProgressDialog progressDialog;
    /**
     * Posted to CameraProxy's handler after each successful open.
     */
    Runnable afterOpenTask;
    Camera.CameraInfo cameraInfo;
    OnCameraHelperListener listener;
    Camera camera;

    /**
     * Last Surface rotation constant applied; -1 until the first orientation update.
     */
    int displayRotation;
    /**
     * Degrees passed to setDisplayOrientation and to the preview view.
     */
    int displayOrientation;
    int cameraId;
    int cameraCount;
    File tempDir;

    CameraHelper() {
        this.container = null;
        this.progressDialog = null;
        this.cameraInfo = null;
        this.listener = null;
        this.displayRotation = -1;
        this.displayOrientation = 0;
        this.state = CameraState.Previewing;
        this.afterOpenTask = new AfterOpenTask(this);
    }

    public void releasePreview() {
        if(this.previewView != null) {
            this.previewView.setCamera(null);
        }
    }

    /**
     * Picks the first camera whose facing matches frontFacing; if none matches,
     * camera 0 is used. Only settings are recorded here; openCamera does the opening.
     */
    public void start(ViewGroup container, RectF rect, boolean frontFacing, OnCameraHelperListener listener) {
        this.container = container;
        this.listener = listener;
        this.previewRect = new RectF(rect);
        this.cameraCount = Camera.getNumberOfCameras();
        // With zero cameras the loop does not run and the id stays 0.
        this.cameraId = 0;

        for(int index = 0; index < this.cameraCount; ++index) {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(index, cameraInfo);
            if(cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT && frontFacing || cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK && !frontFacing) {
                this.cameraId = index;
                break;
            }
        }

        this.setState(CameraState.Previewing);
        // Uses the container's context, so container must be non-null.
        this.tempDir = new File(this.container.getContext().getFilesDir(), "temp_camera");
        this.tempDir.mkdirs();
    }

    /**
     * Ignored unless previewing with an open camera, so a second call during a capture, or one
     * after a failed open, starts nothing. A null or empty name falls back to tempSavedCamera.jpg.
     */
    public void takePhoto(String fileName) {
        if(this.state == CameraState.Previewing && this.camera != null) {
            // Reports state 4 before the capture starts; the shutter later reports 5.
            CameraProxy.notifyCameraProxyState(4);
            this.setState(CameraState.TakingPicture);
            this.capturePicture(TextUtils.isEmpty(fileName)?"tempSavedCamera.jpg":fileName);
        }
    }

    void switchCamera() {
        // With one camera there is nothing to switch to; with several, ids cycle, e.g. with 2
        // cameras id 1 wraps to 0.
        if(this.cameraCount != 1) {
            if(this.state == CameraState.Previewing) {
                // Closing first releases the current camera so Camera.open can take the next one.
                this.closeCamera();
                this.cameraId = (this.cameraId + 1) % this.cameraCount;
                this.openCamera();
            }

        }
    }

    static boolean saveBitmap(Bitmap bitmap, String path) {
        Log.d("CameraHelper", "saveBitmapFile :" + path);
        boolean saved;
        OutputStream stream = null;
        try {
            stream = new BufferedOutputStream(new FileOutputStream(path));
            // The format follows the extension: a path ending in png is PNG, anything else JPEG,
            // at quality 85 (ignored for PNG).
            saved = bitmap.compress(path.endsWith("png")?Bitmap.CompressFormat.PNG:Bitmap.CompressFormat.JPEG, 85, stream);
        } catch (Exception e) {
            Log.e("CameraHelper", "", e);
            saved = false;
        } finally {
            if(stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    // A file that could not be flushed is treated as not saved.
                    saved = false;
                }
            }
        }

        Log.d("CameraHelper", "saveBitmapFile finish");
        // A failed save deletes whatever part of the file was written.
        if(!saved) {
            (new File(path)).delete();
        }

        return saved;
    }

    void setState(CameraState newState) {
        this.state = newState;
    }

    public void onResume() {
        Log.i("CameraHelper", "onResume()");
        this.openCamera();
    }

    void capturePicture(String fileName) {
        (new File(this.tempDir, fileName)).delete();
        // Precondition: camera is open; takePhoto checks this.
        this.camera.takePicture(new CameraShutterListener(this), null, new PictureSaveCallback(this, fileName));
    }

    public void onPause() {
        this.closeCamera();
    }

    void openCamera() {
        // Only opens while previewing, so a resume during a capture does nothing.
        if(this.state == CameraState.Previewing) {
            if(this.previewView != null) {
                // The old preview view drops its camera before being replaced.
                this.previewView.setCamera(null);
            }

            this.previewView = new CameraPreviewView(CameraProxy.gAppContext, this.previewRect);
            // The container holds only the new preview view, filled to its size.
            this.container.removeAllViews();
            this.container.addView(this.previewView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // States: 2 before opening, 3 on success; on failure 8 if camera permission is denied,
            // else 7.
            CameraProxy.notifyCameraProxyState(2);

            try {
                this.camera = Camera.open(this.cameraId);
                this.cameraInfo = new Camera.CameraInfo();
                // cameraInfo must be read before updateDisplayOrientation, which uses its facing
                // and mounting orientation.
                Camera.getCameraInfo(this.cameraId, this.cameraInfo);
                this.updateDisplayOrientation();
                this.previewView.setCamera(this.camera, this.displayOrientation);
                CameraProxy.notifyCameraProxyState(3);
                CameraProxy.gHandler.post(this.afterOpenTask);
            } catch (Exception e) {
                if(CameraProxy.gAppContext.checkCallingOrSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
                    CameraProxy.notifyCameraProxyState(8);
                    return;
                }

                CameraProxy.notifyCameraProxyState(7);
            }

        }
    }

    void updateDisplayOrientation() {
        if(this.camera != null) {
            int rotation = ((WindowManager)CameraProxy.gAppContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
            int degrees = 0;
            switch(rotation) {
                case Surface.ROTATION_0:
                    degrees = 0;
                    break;
                case Surface.ROTATION_90:
                    degrees = 90;
                    break;
                case Surface.ROTATION_180:
                    degrees = 180;
                    break;
                case Surface.ROTATION_270:
                    degrees = 270;
            }

            int orientation;
            // Front-facing cameras are mirrored, so their rotation runs the other way.
            if(this.cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                // Example: front camera mounted at 270, display at 0: (360 - 270) % 360 = 90; back
                // camera at 90, display at 270: (90 - 270 + 360) % 360 = 180.
                orientation = (360 - (this.cameraInfo.orientation + degrees) % 360) % 360;
            } else {
                orientation = (this.cameraInfo.orientation - degrees + 360) % 360;
            }

            this.camera.setDisplayOrientation(orientation);
            this.displayRotation = rotation;
            this.displayOrientation = orientation;
        }
    }

    void closeCamera() {
        // State 1 is reported even when no camera is open.
        CameraProxy.notifyCameraProxyState(1);
        if(this.camera != null) {
            // The preview drops the camera before it is stopped and released, and the field is
            // nulled so takePhoto and a second close skip it.
            this.previewView.setCamera(null, 0);
            this.camera.stopPreview();
            this.camera.release();
            this.camera = null;
        }
    }
}
