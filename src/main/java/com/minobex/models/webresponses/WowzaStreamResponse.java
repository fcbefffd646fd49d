package com.minobex.models.webresponses;

/**
 * Reply of the streaming cloud to starting a live stream: the stream state, or an error in meta.
 */
public class WowzaStreamResponse {

    LiveStreamBean live_stream;
    MetaBean meta;

    public LiveStreamBean getLive_stream() {
        return live_stream;
    }

    public MetaBean getMeta() {
        return meta;
    }

    public static class LiveStreamBean {

        String state;

        public String getState() {
            return state;
        }
    }

    public static class MetaBean {

        String message;

        public String getMessage() {
            return message;
        }
    }
}
