/*
 * Every public entry posts its work to the main looper, so helper is only read and replaced on the
 * UI thread. startCamera always builds a fresh CameraHelper after pausing any old one.
 * setPlaceHolder must come before startCamera or registerPhotoAlbum, and setQueueMessage before
 * any state is reported. States reach native code by hopping onto the GL queue.
 */
package kr.co.sysavan.anicommon;

import android.content.Context;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import kr.co.sysavan.ssgamelib.CommonGLQueueMessage;

/**
 * Where the game's native side drives the camera. Its entries run on the UI thread; states go
 * back through the queue: 1 closed, 2 opening, 3 previewing, 4 taking a picture, 5 shutter,
 * 6 picture saved, 7 open failed, 8 no camera permission, 9 picture not saved.
 */
public class CameraProxy {

    static Context gAppContext;
    static final Handler gHandler = new Handler(Looper.getMainLooper());
    static ViewGroup placeHolder;
    static CommonGLQueueMessage queueMessage;
    static CameraHelper helper;

    public static void setPlaceHolder(ViewGroup holder) {
        placeHolder = holder;
        // The application context is kept for PhotoAlbumRegistrar's content resolver, so it
        // outlives the activity.
        gAppContext = holder.getContext().getApplicationContext();
    }

    public static void setQueueMessage(CommonGLQueueMessage queue) {
        queueMessage = queue;
    }

    static void notifyCameraProxyState(final int state) {
        // Native code expects its callbacks on the GL thread, so the state is queued there rather
        // than sent from the UI thread.
        queueMessage.run(new Runnable() {
            public void run() {
                nativeNotifyOnCameraProxyState(state);
            }
        });
    }

    static native void nativeNotifyOnCameraProxyState(int state);

    static native void nativeNotifyOnCameraProxyRegisterPhotoAlbumComplete(String albumName, int result);

    public static void startCamera(final float x, final float y, final float width, final float height, final boolean frontFacing) {
        gHandler.post(new Runnable() {
            public void run() {
                // An open helper is paused first so two helpers never hold the camera at once.
                if (helper != null) {
                    helper.onPause();
                }
                helper = new CameraHelper();
                // Width and height turn into right and bottom edges; e.g. x 10, y 20, width 300,
                // height 400 gives RectF(10, 20, 310, 420).
                helper.start(placeHolder, new RectF(x, y, x + width, y + height), frontFacing, null);
                helper.onResume();
            }
        });
    }

    public static void takePhoto(final String fileName) {
        gHandler.post(new Runnable() {
            public void run() {
                if (helper != null) {
                    helper.takePhoto(fileName);
                }
            }
        });
    }

    public static void switchCamera() {
        gHandler.post(new Runnable() {
            public void run() {
                if (helper != null) {
                    helper.switchCamera();
                }
            }
        });
    }

    public static void pauseCamera() {
        gHandler.post(new Runnable() {
            public void run() {
                if (helper != null) {
                    helper.onPause();
                    // Clearing the helper turns later takePhoto and switchCamera calls into no-ops
                    // until startCamera runs again.
                    helper = null;
                }
            }
        });
    }

    public static void registerPhotoAlbum(String path, String albumName) {
        gHandler.post(new PhotoAlbumRegistrar(path, albumName));
    }
}
