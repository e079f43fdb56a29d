/*
 * Opens the camera as soon as it is built, starts the preview once its surface exists, and
 * measures itself to the preview's aspect inside the space the parent offers; stop() ends the
 * preview and lets the camera go. The camera reference is static, so every class sees the one most
 * recently opened, and it is null after stop().
 */
package com.renlavex.hairsalonphotoeditor;

import android.app.Activity;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/** Live preview of one camera; the opened camera stays in mCamera for the shutter. */
public class CamPreview extends SurfaceView implements SurfaceHolder.Callback {

    public enum LayoutMode {
        FitToParent // the whole preview fits into the parent, keeping its aspect
    }

    /**
     * Set by each new CamPreview and null after stop(); onMeasure checks for null before asking it
     * for the preview size.
     */
    public static Camera mCamera;
    private final LayoutMode mLayoutMode;

    public CamPreview(Activity activity, int cameraId, LayoutMode mode) {
        super(activity);
        mLayoutMode = mode;
        mCamera = Camera.open(cameraId);
        // The screen is portrait and the sensor landscape.
        mCamera.setDisplayOrientation(90);
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // On an IOException the preview simply does not start; only the log line shows it.
        try {
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
        } catch (IOException e) {
            Log.e("CamPreview", "no preview", e);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (mLayoutMode == LayoutMode.FitToParent && mCamera != null) {
            Camera.Size size = mCamera.getParameters().getPreviewSize();
            // Turned by 90 degrees: the preview's height runs across the screen.
            if (width * size.width > height * size.height) {
                width = height * size.height / size.width;
            } else {
                height = width * size.width / size.height;
            }
        }
        setMeasuredDimension(width, height);
    }

    /**
     * mCamera must be non-null here, so a second call without a new CamPreview in between fails.
     */
    public void stop() {
        mCamera.stopPreview();
        mCamera.release();
        mCamera = null;
    }
}
