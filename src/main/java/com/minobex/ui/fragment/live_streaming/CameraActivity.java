/*
 * Runs a live camera broadcast whose server, port, application, stream name and credentials come
 * from a JSON "live_data" extra, and asks the backend to stop that stream before the screen
 * closes. onCreate parses the extra, fills the broadcast config through updateData, and shows a
 * connecting dialog that syncUIControlState later dismisses while it enables or disables the
 * torch, camera-switch and timer controls. Leaving by back or pause sends stopStreamWowza, and the
 * reply in onResponse decides whether the activity closes. isBackPress is shared between
 * onBackPressed, onPause and onResponse to pick how a stop reply ends the screen.
 */
package com.minobex.ui.fragment.live_streaming;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.view.GestureDetectorCompat;
import android.view.MotionEvent;
import android.view.View;

import com.minobex.R;
import com.minobex.models.LiveBattleModel;
import com.minobex.models.webresponses.WowzaStopResponse;
import com.minobex.models.webresponses.WowzaStreamResponse;
import com.minobex.rest.RestClient;
import com.minobex.ui.fragment.live_streaming.Config.ConfigPrefs;
import com.minobex.ui.fragment.live_streaming.base.CameraActivityBase;
import com.minobex.ui.fragment.live_streaming.ui.AutoFocusListener;
import com.minobex.ui.fragment.live_streaming.ui.MultiStateButton;
import com.minobex.ui.fragment.live_streaming.ui.TimerView;
import com.google.gson.Gson;
import com.wowza.gocoder.sdk.api.broadcast.WZBroadcastConfig;
import com.wowza.gocoder.sdk.api.devices.WZCamera;

import retrofit2.Call;
import retrofit2.Response;

public class CameraActivity extends CameraActivityBase implements retrofit2.Callback<Object> {
    private static final String TAG = CameraActivity.class.getSimpleName();
    /**
     * Holds this activity so that RestClient delivers its replies to onResponse and onFailure
     * below.
     */
    private retrofit2.Callback callback;
    /**
     * Used only by showProgDialog and hideProgDialog, separate from the connecting dialog in
     * progressDialog.
     */
    private ProgressDialog pDialog;
    private RestClient restClient;
    private ProgressDialog progressDialog;
    /**
     * isBackPress marks that the stop request came from the back button; isStartStream keeps the
     * broadcast running state from the last syncUIControlState and is read when the server answers
     * 422.
     */
    private boolean isBackPress, isStartStream;
    /**
     * Parsed from the "live_data" extra; supplies the stream settings and the stream id sent with
     * every stop request.
     */
    private LiveBattleModel liveBattleModel;

    protected MultiStateButton mBtnSwitchCamera = null;
    protected MultiStateButton mBtnTorch = null;
    protected TimerView mTimerView = null;
    protected GestureDetectorCompat mAutoFocusDetector = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_camera);

        callback = this;
        restClient = new RestClient(this, callback);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String jsonString = extras.getString("live_data");
            liveBattleModel = new Gson().fromJson(jsonString, LiveBattleModel.class);
        }
        // Must follow the parsing above, because updateData reads every stream setting from
        // liveBattleModel.
        updateData();
        mRequiredPermissions = new String[]{
                android.Manifest.permission.CAMERA,
                android.Manifest.permission.RECORD_AUDIO
        };

        mBtnTorch = (MultiStateButton) findViewById(R.id.ic_torch);
        mBtnSwitchCamera = (MultiStateButton) findViewById(R.id.ic_switch_camera);
        mTimerView = (TimerView) findViewById(R.id.txtTimer);

        pDialog = new ProgressDialog(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.connecting));
        progressDialog.setCancelable(false);
        progressDialog.show();

        // syncUIControlState dismisses the connecting dialog once the camera is ready, this after
        // 45 seconds at the latest
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }, 45000);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (sGoCoderSDK != null && mWZCameraView != null) {
            // The detector is built once and reused on later resumes, while continuous focus is
            // applied again on each resume when the active camera supports it.
            if (mAutoFocusDetector == null)
                mAutoFocusDetector = new GestureDetectorCompat(this, new AutoFocusListener(this, mWZCameraView));

            WZCamera activeCamera = mWZCameraView.getCamera();
            if (activeCamera != null && activeCamera.hasCapability(WZCamera.FOCUS_MODE_CONTINUOUS))
                activeCamera.setFocusMode(WZCamera.FOCUS_MODE_CONTINUOUS);
        }
    }

    public void onSwitchCamera(View v) {
        if (mWZCameraView == null) return;

        // The torch is switched off and disabled before the switch, and re-enabled only if the new
        // camera reports the torch capability, so a camera without a torch leaves it disabled.
        mBtnTorch.setState(false);
        mBtnTorch.setEnabled(false);

        WZCamera newCam = mWZCameraView.switchCamera();
        if (newCam != null) {
            if (newCam.hasCapability(WZCamera.FOCUS_MODE_CONTINUOUS))
                newCam.setFocusMode(WZCamera.FOCUS_MODE_CONTINUOUS);
            if (newCam.hasCapability(WZCamera.TORCH)) {
                mBtnTorch.setState(newCam.isTorchOn());
                mBtnTorch.setEnabled(true);
            }
        }
    }

    /**
     * toggleState flips the button and returns the new state, which is passed straight to the
     * camera so the button and torch stay in step.
     */
    public void onToggleTorch(View v) {
        if (mWZCameraView == null) return;
        mWZCameraView.getCamera().setTorchOn(mBtnTorch.toggleState());
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Touches go to the autofocus detector first and then to normal handling, so tap-to-focus
        // does not consume the event.
        if (mAutoFocusDetector != null) mAutoFocusDetector.onTouchEvent(e);
        return super.onTouchEvent(e);
    }

    @Override
    protected boolean syncUIControlState() {
        // The base class decides whether controls must be disabled; that result is returned
        // unchanged after the extra controls are synced.
        boolean disableControls = super.syncUIControlState();
        // Recorded before the branch so it is refreshed even while controls are disabled.
        isStartStream = getBroadcast().getStatus().isRunning();
        if (disableControls) {
            mBtnSwitchCamera.setEnabled(false);
            mBtnTorch.setEnabled(false);
        } else {
            // The camera is up and the broadcast ready: connecting is over.
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            // Video must be enabled and at least one camera present for the torch and switch
            // buttons to be usable.
            boolean isStreaming = getBroadcastConfig().isVideoEnabled() && mWZCameraView.getCameras().length > 0;
            boolean isBroadcasting = getBroadcast().getStatus().isRunning();

            if (isStreaming) {
                WZCamera activeCamera = mWZCameraView.getCamera();

                boolean torchEnable = (activeCamera != null)
                        && activeCamera.hasCapability(WZCamera.TORCH);
                mBtnTorch.setEnabled(torchEnable);
                if (torchEnable) {
                    mBtnTorch.setState(activeCamera.isTorchOn());
                }

                mBtnSwitchCamera.setEnabled(mWZCameraView.getCameras().length > 0);
            } else {
                mBtnSwitchCamera.setEnabled(false);
                mBtnTorch.setEnabled(false);
            }

            // When the broadcast is running and the timer is not, the timer starts; when the
            // status is idle and the timer runs, it stops; otherwise a stopped broadcast hides the
            // timer. For example, running broadcast with the timer already running matches no
            // branch, so nothing changes.
            if (isBroadcasting && !mTimerView.isRunning())
                mTimerView.startTimer();
            else if (getBroadcast().getStatus().isIdle() && mTimerView.isRunning())
                mTimerView.stopTimer();
            else if (!isBroadcasting)
                mTimerView.setVisibility(View.GONE);
        }
        return disableControls;
    }

    private void updateData() {

        // Clearing first means that after this method the stored auto-complete lists hold only the
        // host config written below.
        ConfigPrefs.clearAllAutoCompleteLists(PreferenceManager.getDefaultSharedPreferences(this));

        WZBroadcastConfig broadcastConfig = getBroadcastConfig();
        broadcastConfig.setHostAddress(liveBattleModel.getStream_server());
        // Integer.parseInt throws NumberFormatException if the port string is not a plain number.
        broadcastConfig.setPortNumber(Integer.parseInt(liveBattleModel.getStream_port()));
        broadcastConfig.setApplicationName(liveBattleModel.getStream_application());
        broadcastConfig.setStreamName(liveBattleModel.getStream_name());
        broadcastConfig.setUsername(liveBattleModel.getStream_username());
        broadcastConfig.setPassword(liveBattleModel.getStream_password());

        ConfigPrefs.storeAutoCompleteHostConfig(PreferenceManager.getDefaultSharedPreferences(this), mWZBroadcastConfig);
        ConfigPrefs.logAutoCompleteLists(PreferenceManager.getDefaultSharedPreferences(this));
    }

    @Override
    public void onBackPressed() {
        // A broadcast that is not running, or no status at all, lets the back press send a stop
        // request and wait for its reply; a running broadcast only shows a message and the screen
        // stays.
        if (getGoCoderStatus() != null) {
            if (!getGoCoderStatus().isRunning()) {
                isBackPress = true;
                showWebRequestErrorDialog(getString(R.string.please_wait));
                restClient.stopStreamWowza(liveBattleModel.getStream_id());
            } else {
                showWebRequestErrorDialog("Please stop camera");
            }
        } else {
            isBackPress = true;
            showWebRequestErrorDialog(getString(R.string.please_wait));
            restClient.stopStreamWowza(liveBattleModel.getStream_id());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Skipped after a back press, which has already sent its own stop request, so pause does
        // not send a second one.
        if (!isBackPress) {
            restClient.stopStreamWowza(liveBattleModel.getStream_id());
        }
    }

    @Override
    public void onResponse(Call<Object> call, Response<Object> response) {
        // The wait dialog is dismissed only on the back-press path, before the reply is examined.
        if (isBackPress)
            hideProgDialog();

        if (response.isSuccessful()) {
            Object objectWrapper = response.body();

            // The reply is told apart by its body type; a stop reply with code 200 closes the
            // screen through the normal back handling after a back press, or through
            // finishFromChild otherwise.
            if (objectWrapper instanceof WowzaStopResponse) {
                WowzaStopResponse stopResponse = (WowzaStopResponse) objectWrapper;
                if (stopResponse == null)
                    return;

                if (response.code() == 200) {
                    if (isBackPress) {
                        super.onBackPressed();
                    } else {
                        finishFromChild(CameraActivity.this);
                    }

                }
            } else if (objectWrapper instanceof WowzaStreamResponse) {
                WowzaStreamResponse streamResponse = (WowzaStreamResponse) objectWrapper;
                if (streamResponse == null)
                    return;
                response.code();

            }
        } else {
            String errorString = response.message();
            // A 422 reply closes the screen only if the broadcast was not running at the last
            // control sync.
            if (response.code() == 422) {
                if (!isStartStream) {
                    super.onBackPressed();
                }
            } else {
                isValidString(errorString);
            }
        }
    }

    @Override
    public void onFailure(Call<Object> call, Throwable t) {
        // Hides the dialog owned by RestClient, not pDialog, and shows the failure message only
        // when isValidString accepts it.
        restClient.hideProgDialog();
        String message = t.getMessage();
        if (isValidString(message)) {
            showWebRequestErrorDialog(message);
        }
    }

    public void showProgDialog(String msg) {
        // The dialog is made non-cancelable, so it stays until hideProgDialog dismisses it.
        pDialog.setMessage(msg);
        pDialog.setCancelable(false);
        pDialog.show();
    }

    public void hideProgDialog() {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

}
