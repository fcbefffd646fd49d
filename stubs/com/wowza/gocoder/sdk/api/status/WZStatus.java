package com.wowza.gocoder.sdk.api.status;

import com.wowza.gocoder.sdk.api.errors.WZError;

/**
 * Stand-in for the streaming SDK's status: the broadcast state (idle, starting, ready, running,
 * stopping) and the last error, if any.
 */
public class WZStatus {

    public static final int IDLE = 0;
    public static final int STARTING = 1;
    public static final int READY = 2;
    public static final int RUNNING = 3;
    public static final int STOPPING = 4;

    private int state;
    private WZError lastError;

    public WZStatus() {
        this(IDLE);
    }

    public WZStatus(int state) {
        this.state = state;
    }

    public WZStatus(WZStatus other) {
        this.state = other.state;
        this.lastError = other.lastError;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isIdle() {
        return state == IDLE;
    }

    public boolean isRunning() {
        return state == RUNNING;
    }

    public boolean isStopping() {
        return state == STOPPING;
    }

    public WZError getLastError() {
        return lastError;
    }

    public void setError(WZError error) {
        this.lastError = error;
    }

    @Override
    public String toString() {
        String[] names = {"Idle", "Starting", "Ready", "Running", "Stopping"};
        return names[state] + (lastError != null ? " (" + lastError + ")" : "");
    }
}
