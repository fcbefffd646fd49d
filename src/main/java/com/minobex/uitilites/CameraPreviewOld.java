/*
 * Owns one android.hardware.Camera from construction until stop(). The constructor opens it, the
 * surface callbacks attach it to this view and restart the preview with the computed orientation,
 * and onMeasure uses its preview size. If opening fails, the camera stays null and each method
 * returns early, leaving an empty view of the full given size.
 */
package com.minobex.uitilites;

import android.app.Activity;
import android.hardware.Camera;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * The camera preview the record screens put behind their controls: it opens the camera with the
 * given id, shows its preview on this surface turned upright for the display (plus the extra
 * rotation in degrees given last), and sizes itself to the preview's aspect ratio inside the
 * parent. stop() releases the camera.
 */
public class CameraPreviewOld extends SurfaceView implements SurfaceHolder.Callback {

    public enum LayoutMode {FitToParent}

    private static final String TAG = "CameraPreviewOld";
    private final Activity activity;
    private final int cameraId;
    private final int extraRotation;
    private Camera mCamera;

    public CameraPreviewOld(Activity activity, int cameraId, LayoutMode layoutMode, int extraRotation) {
        super(activity);
        this.activity = activity;
        this.cameraId = cameraId;
        this.extraRotation = extraRotation;
        try {
            mCamera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            Log.e(TAG, "camera " + cameraId + " cannot be opened", e);
        }
        getHolder().addCallback(this);
    }

    public Camera getmCamera() {
        return mCamera;
    }

    public void setFlashLight(boolean on) {
        if (mCamera == null) return;
        // The parameters are read, changed and written back as a whole object.
        Camera.Parameters parameters = mCamera.getParameters();
        parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        mCamera.setParameters(parameters);
    }

    public void stop() {
        // The callback is removed before release so later surface events do not reach a released
        // camera; mCamera is then cleared so every other method returns early.
        getHolder().removeCallback(this);
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    private int displayOrientation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees = 0;
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90: degrees = 90; break;
            case Surface.ROTATION_180: degrees = 180; break;
            case Surface.ROTATION_270: degrees = 270; break;
        }
        // Front cameras are mirrored, so their sum is turned the other way. Example: a back sensor
        // at 90 on a display at ROTATION_0 gives 90; a front sensor at 270 at ROTATION_90 gives
        // (360 - 0) % 360 = 0. extraRotation is then added, e.g. 90 + 180 = 270.
        int result = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? (360 - (info.orientation + degrees) % 360) % 360
                : (info.orientation - degrees + 360) % 360;
        return (result + extraRotation) % 360;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        Camera.Size size = mCamera == null ? null : mCamera.getParameters().getPreviewSize();
        if (size == null || size.width == 0 || size.height == 0 || width == 0 || height == 0) {
            setMeasuredDimension(width, height);
            return;
        }
        // At 90 or 270 degrees the preview's width and height swap. Example: a 1920x1080 preview
        // at 90 in a 1080x1500 parent becomes 1080x1920, and scale min(1, 0.78125) gives 843x1500,
        // keeping the ratio inside the parent.
        boolean upright = displayOrientation() % 180 != 0;
        float previewWidth = upright ? size.height : size.width;
        float previewHeight = upright ? size.width : size.height;
        float scale = Math.min(width / previewWidth, height / previewHeight);
        setMeasuredDimension((int) (previewWidth * scale), (int) (previewHeight * scale));
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mCamera == null) return;
        try {
            mCamera.setPreviewDisplay(holder);
        } catch (IOException e) {
            Log.e(TAG, "preview display", e);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (mCamera == null) return;
        // The preview is stopped before the orientation is set and started again after it.
        mCamera.stopPreview();
        mCamera.setDisplayOrientation(displayOrientation());
        mCamera.startPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mCamera != null) mCamera.stopPreview();
    }
}
