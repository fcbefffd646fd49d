package com.wowza.gocoder.sdk.api.broadcast;

import android.os.Handler;
import android.os.Looper;

import com.wowza.gocoder.sdk.api.errors.WZError;
import com.wowza.gocoder.sdk.api.status.WZStatus;
import com.wowza.gocoder.sdk.api.status.WZStatusCallback;

/**
 * Stand-in for the streaming SDK's broadcaster: it sends no media and connects nowhere.
 * startBroadcast goes idle -> starting -> ready -> running, endBroadcast running -> stopping ->
 * idle; each state is reported to the callback on the main looper. A config without host,
 * application or stream name is reported to onWZError and the broadcast stays idle.
 */
public class WZBroadcast {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final WZStatus status = new WZStatus();

    public WZStatus getStatus() {
        return status;
    }

    public WZError startBroadcast(WZBroadcastConfig config, final WZStatusCallback callback) {
        if (!status.isIdle()) return new WZError("The broadcast is not idle");
        final WZError error = config.validateForBroadcast();
        status.setError(error);
        if (error != null) {
            final WZStatus seen = new WZStatus(status);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) callback.onWZError(seen);
                }
            });
            return error;
        }
        moveTo(callback, WZStatus.STARTING, WZStatus.READY, WZStatus.RUNNING);
        return null;
    }

    public WZError endBroadcast(final WZStatusCallback callback) {
        if (status.isIdle() || status.isStopping()) return new WZError("The broadcast is not running");
        moveTo(callback, WZStatus.STOPPING, WZStatus.IDLE);
        return null;
    }

    /** The first state holds at once, each later one when its turn on the main looper comes. */
    private void moveTo(final WZStatusCallback callback, int... states) {
        status.setState(states[0]);
        for (final int state : states) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    status.setState(state);
                    if (callback != null) callback.onWZStatus(new WZStatus(status));
                }
            });
        }
    }
}
