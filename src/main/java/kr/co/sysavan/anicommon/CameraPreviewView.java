/*
 * Shows the camera's preview in a SurfaceView placed and sized by a copy of the given rectangle,
 * so later changes to the caller's RectF move nothing. setCamera starts the preview at once, and
 * surfaceCreated starts it again, because a camera may be handed over before the surface exists.
 * Surface size changes and destruction are ignored.
 */
package kr.co.sysavan.anicommon;

import android.content.Context;
import android.graphics.RectF;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Shows the camera's preview in the rectangle the game gives.
 */
class CameraPreviewView extends SurfaceView implements SurfaceHolder.Callback {

    private final RectF rect;
    private Camera camera;

    CameraPreviewView(Context context, RectF rect) {
        super(context);
        this.rect = new RectF(rect);
        setX(rect.left);
        setY(rect.top);
        getHolder().addCallback(this);
    }

    void setCamera(Camera camera) {
        setCamera(camera, 0);
    }

    // The orientation is already set on the camera; a null camera detaches the preview.
    void setCamera(Camera camera, int orientation) {
        this.camera = camera;
        startPreview();
    }

    private void startPreview() {
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(getHolder());
            camera.startPreview();
        } catch (IOException e) {
            Log.e("CameraPreviewView", "", e);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size is the rectangle's width and height cut to whole pixels, ignoring the parent's
        // specs; e.g. a 320.7 by 240.2 rect measures 320 by 240.
        setMeasuredDimension((int) rect.width(), (int) rect.height());
    }

    public void surfaceCreated(SurfaceHolder holder) {
        startPreview();
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
