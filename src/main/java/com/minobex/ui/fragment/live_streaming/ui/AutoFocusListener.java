/*
 * Gesture callbacks that steer the preview camera's focus: each one fetches the current camera
 * from the view at tap time and acts only when that camera reports the needed focus capability.
 */
package com.minobex.ui.fragment.live_streaming.ui;

import android.content.Context;
import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.wowza.gocoder.sdk.api.devices.WZCamera;
import com.wowza.gocoder.sdk.api.devices.WZCameraView;

/**
 * Tap to focus on the broadcast preview: a single tap focuses at the touched point, a double tap
 * turns continuous focus back on.
 */
public class AutoFocusListener extends GestureDetector.SimpleOnGestureListener {

    private final WZCameraView cameraView;

    public AutoFocusListener(Context context, WZCameraView cameraView) {
        this.cameraView = cameraView;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        WZCamera camera = cameraView.getCamera();
        // With no camera or no auto focus this returns false, leaving the tap unhandled; otherwise
        // the tap's view coordinates become the focus point.
        if (camera == null || !camera.hasCapability(WZCamera.FOCUS_MODE_AUTO))
            return false;
        camera.setFocusPoint(new PointF(e.getX(), e.getY()));
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        WZCamera camera = cameraView.getCamera();
        // The same guard applies for continuous focus.
        if (camera == null || !camera.hasCapability(WZCamera.FOCUS_MODE_CONTINUOUS))
            return false;
        camera.setFocusMode(WZCamera.FOCUS_MODE_CONTINUOUS);
        return true;
    }
}
