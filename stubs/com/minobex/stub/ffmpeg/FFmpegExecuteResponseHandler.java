package com.minobex.stub.ffmpeg;

/**
 * Stand-in for the video tool's answer handler: onStart, onProgress, then onSuccess or onFailure,
 * then onFinish, all on the main looper.
 */
public interface FFmpegExecuteResponseHandler {

    void onStart();

    void onProgress(String message);

    void onSuccess(String message);

    void onFailure(String message);

    void onFinish();
}
