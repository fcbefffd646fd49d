package com.wowza.gocoder.sdk.api.broadcast;

import com.wowza.gocoder.sdk.api.errors.WZError;

/**
 * Stand-in for the streaming SDK's broadcast settings: where to send the stream (host, port,
 * application, stream name, credentials) and whether video is on. Plain values.
 */
public class WZBroadcastConfig {

    private String hostAddress;
    private int portNumber = 1935;
    private String applicationName;
    private String streamName;
    private String username;
    private String password;
    private boolean videoEnabled = true;

    public String getHostAddress() {
        return hostAddress;
    }

    public void setHostAddress(String hostAddress) {
        this.hostAddress = hostAddress;
    }

    public int getPortNumber() {
        return portNumber;
    }

    public void setPortNumber(int portNumber) {
        this.portNumber = portNumber;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public String getStreamName() {
        return streamName;
    }

    public void setStreamName(String streamName) {
        this.streamName = streamName;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isVideoEnabled() {
        return videoEnabled;
    }

    /** Null when host, application and stream name are all set, else what is missing. */
    public WZError validateForBroadcast() {
        if (isEmpty(hostAddress)) return new WZError("No host address");
        if (isEmpty(applicationName)) return new WZError("No application name");
        if (isEmpty(streamName)) return new WZError("No stream name");
        return null;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
