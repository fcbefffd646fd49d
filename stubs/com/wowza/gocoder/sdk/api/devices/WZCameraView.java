package com.wowza.gocoder.sdk.api.devices;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the streaming SDK's camera preview view: a plain dark FrameLayout that shows no
 * picture. It holds a back and a front camera (the back one active), switches between them and
 * keeps whether the preview runs.
 */
public class WZCameraView extends FrameLayout {

    private final WZCamera[] cameras = {new WZCamera(WZCamera.DIRECTION_BACK), new WZCamera(WZCamera.DIRECTION_FRONT)};
    private int active;
    private boolean previewing;

    public WZCameraView(Context context) {
        this(context, null);
    }

    public WZCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.DKGRAY);
    }

    public WZCamera[] getCameras() {
        return cameras.clone();
    }

    public WZCamera getCamera() {
        return cameras[active];
    }

    /** Turns the active camera's torch off and makes the next camera the active one. */
    public WZCamera switchCamera() {
        cameras[active].setTorchOn(false);
        active = (active + 1) % cameras.length;
        return cameras[active];
    }

    public void startPreview() {
        previewing = true;
    }

    public void stopPreview() {
        previewing = false;
    }

    public boolean isPreviewing() {
        return previewing;
    }
}
