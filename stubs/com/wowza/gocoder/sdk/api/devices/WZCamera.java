package com.wowza.gocoder.sdk.api.devices;

import android.graphics.PointF;

/**
 * Stand-in for the streaming SDK's camera: plain state, no camera hardware. The back camera has a
 * torch and the focus modes, the front camera neither (as on most phones).
 */
public class WZCamera {

    public static final int DIRECTION_BACK = 0;
    public static final int DIRECTION_FRONT = 1;

    /** Capabilities, also the values of setFocusMode for the focus ones. */
    public static final int TORCH = 1;
    public static final int FOCUS_MODE_AUTO = 2;
    public static final int FOCUS_MODE_CONTINUOUS = 3;

    private final int direction;
    private boolean torchOn;
    private int focusMode = FOCUS_MODE_AUTO;
    private PointF focusPoint;

    public WZCamera(int direction) {
        this.direction = direction;
    }

    public boolean hasCapability(int capability) {
        return direction == DIRECTION_BACK
                && (capability == TORCH || capability == FOCUS_MODE_AUTO || capability == FOCUS_MODE_CONTINUOUS);
    }

    public boolean isTorchOn() {
        return torchOn;
    }

    public void setTorchOn(boolean torchOn) {
        this.torchOn = torchOn && hasCapability(TORCH);
    }

    public void setFocusMode(int focusMode) {
        if (hasCapability(focusMode)) this.focusMode = focusMode;
    }

    /** Focuses once at the point (view coordinates): the camera leaves continuous focus. */
    public void setFocusPoint(PointF point) {
        focusPoint = point;
        if (hasCapability(FOCUS_MODE_AUTO)) focusMode = FOCUS_MODE_AUTO;
    }

    public PointF getFocusPoint() {
        return focusPoint;
    }
}
