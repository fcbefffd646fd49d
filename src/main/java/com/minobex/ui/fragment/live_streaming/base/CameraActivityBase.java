/*
 * Drives one broadcast screen. onCreate sets up the shared SDK instance and a fresh broadcast and
 * config. onResume binds the preview and button views and either starts the preview or asks for
 * mRequiredPermissions, and the permission result starts the preview once all are granted. SDK
 * status and error callbacks are moved to the UI thread, stored, and followed by
 * syncUIControlState, which subclasses can override. onToggleBroadcast, onPause and onDestroy all
 * act on the broadcast and config made in onCreate.
 */
package com.minobex.ui.fragment.live_streaming.base;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.wowza.gocoder.sdk.api.GoCoder;
import com.wowza.gocoder.sdk.api.broadcast.WZBroadcast;
import com.wowza.gocoder.sdk.api.broadcast.WZBroadcastConfig;
import com.wowza.gocoder.sdk.api.devices.WZCameraView;
import com.wowza.gocoder.sdk.api.status.WZStatus;
import com.wowza.gocoder.sdk.api.status.WZStatusCallback;
import com.minobex.R;
import com.minobex.ui.activity.BaseActivity;
import com.minobex.ui.fragment.live_streaming.ui.MultiStateButton;

/**
 * Broadcast screen base: holds the streaming SDK, the camera preview and the broadcast with its
 * settings; asks for the required permissions, starts and stops the broadcast
 * with the broadcast button (android:onClick="onToggleBroadcast") and reports each status change
 * through syncUIControlState. The host, port, application, stream and credentials are left to the
 * subclass.
 */
public abstract class CameraActivityBase extends BaseActivity implements WZStatusCallback {

    /** The streaming SDK's licence key (none is in the repo). */
    private static final String SDK_LICENSE_KEY = "YOUR_GOCODER_LICENSE_KEY";

    /**
     * Static, so one SDK instance is shared by every instance of every subclass and is initialised
     * only by the first onCreate.
     */
    protected static GoCoder sGoCoderSDK = null;

    /**
     * Empty by default, which makes hasPermissions true and skips the request; subclasses put the
     * permissions they need here before onResume runs.
     */
    protected String[] mRequiredPermissions = {};
    protected WZCameraView mWZCameraView = null;
    protected WZBroadcast mWZBroadcast = null;
    protected WZBroadcastConfig mWZBroadcastConfig = null;
    protected MultiStateButton mBtnBroadcast = null;
    private WZStatus mGoCoderStatus = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (sGoCoderSDK == null)
            sGoCoderSDK = GoCoder.init(getApplicationContext(), SDK_LICENSE_KEY);
        mWZBroadcast = new WZBroadcast();
        mWZBroadcastConfig = new WZBroadcastConfig();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The views are looked up only on the first resume; later resumes reuse them.
        if (mWZCameraView == null) {
            mWZCameraView = (WZCameraView) findViewById(R.id.cameraPreview);
            mBtnBroadcast = (MultiStateButton) findViewById(R.id.ic_broadcast);
        }
        // onRequestPermissionsResult does not check request code 1; it simply re-runs the same
        // permission check.
        if (hasPermissions())
            mWZCameraView.startPreview();
        else
            ActivityCompat.requestPermissions(this, mRequiredPermissions, 1);
        syncUIControlState();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The preview starts only if every permission is now granted; after a denial it stays
        // stopped, and syncUIControlState then disables the button because the preview is not
        // running.
        if (hasPermissions())
            mWZCameraView.startPreview();
        syncUIControlState();
    }

    private boolean hasPermissions() {
        for (String permission : mRequiredPermissions)
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED)
                return false;
        return true;
    }

    /** A running broadcast goes on while paused; the preview stops otherwise. */
    @Override
    protected void onPause() {
        if (mWZCameraView != null && !mWZBroadcast.getStatus().isRunning())
            mWZCameraView.stopPreview();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // null is passed, so no status callback comes back to this finishing activity.
        if (mWZBroadcast.getStatus().isRunning())
            mWZBroadcast.endBroadcast(null);
        if (mWZCameraView != null)
            mWZCameraView.stopPreview();
        super.onDestroy();
    }

    public void onToggleBroadcast(View v) {
        // Any state other than idle, including starting or stopping, ends the broadcast; the
        // resulting status changes reach this activity through onWZStatus and onWZError.
        if (mWZBroadcast.getStatus().isIdle()) {
            mWZBroadcast.startBroadcast(mWZBroadcastConfig, this);
        } else {
            mWZBroadcast.endBroadcast(this);
        }
    }

    @Override
    public void onWZStatus(final WZStatus status) {
        // Posted to the UI thread because syncUIControlState touches views.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mGoCoderStatus = status;
                syncUIControlState();
            }
        });
    }

    @Override
    public void onWZError(final WZStatus status) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mGoCoderStatus = status;
                // The dialog is shown only when the status carries an error; the controls are
                // synced either way.
                if (status.getLastError() != null)
                    showWebRequestErrorDialog(status.getLastError().getErrorDescription());
                syncUIControlState();
            }
        });
    }

    public WZBroadcastConfig getBroadcastConfig() {
        return mWZBroadcastConfig;
    }

    public WZBroadcast getBroadcast() {
        return mWZBroadcast;
    }

    public WZStatus getGoCoderStatus() {
        return mGoCoderStatus;
    }

    /**
     * Enables the broadcast button when the preview runs and the broadcast is idle or running;
     * returns true when the other controls must be disabled.
     */
    protected boolean syncUIControlState() {
        WZStatus status = mWZBroadcast.getStatus();
        // Example: while the broadcast is starting, its status is neither idle nor running, so the
        // controls are disabled; a missing SDK, a missing view or a stopped preview disables them
        // too.
        boolean disableControls = sGoCoderSDK == null || mWZCameraView == null || !mWZCameraView.isPreviewing()
                || !(status.isIdle() || status.isRunning());
        if (mBtnBroadcast != null) {
            mBtnBroadcast.setEnabled(!disableControls);
            mBtnBroadcast.setState(status.isRunning());
        }
        return disableControls;
    }
}
