/*
 * Runs one FFmpeg command per compressVideo call through a shared singleton and relays FFmpeg's
 * callbacks to the listener. Output goes to a new file from PictureUtils.getOutputMediaFile. The
 * output path reaches the listener only through onFinish, after a success.
 */
package com.minobex.uitilites;

import com.minobex.MyApplication;
import com.minobex.imagePicker.PictureUtils;
import com.minobex.stub.ffmpeg.FFmpeg;
import com.minobex.stub.ffmpeg.FFmpegExecuteResponseHandler;

import java.io.File;

/**
 * Compresses a video with FFmpeg (H.264 at CRF 28, AAC audio) into a new file of the app's video
 * folder. The listener set before compressVideo hears onStart, onProgress, then onSuccess and
 * onFinish with the output path, or onFailures when FFmpeg fails.
 */
public class FFmpegCompressionHandler {

    private static FFmpegCompressionHandler instance;
    private OnCompressVideoListener onCompressVideoListener;

    public static synchronized FFmpegCompressionHandler getInstance() {
        if (instance == null) {
            instance = new FFmpegCompressionHandler();
        }
        return instance;
    }

    public void setOnCompressVideoListener(OnCompressVideoListener onCompressVideoListener) {
        this.onCompressVideoListener = onCompressVideoListener;
    }

    public void compressVideo(File input) {
        // The listener is read once per call, so setting another listener later does not redirect
        // a running job; it must be set beforehand, because the callbacks use it without a null
        // check.
        final OnCompressVideoListener listener = onCompressVideoListener;
        final File output = PictureUtils.getOutputMediaFile();
        // -y lets FFmpeg overwrite the output file if it already exists.
        String[] command = {"-y", "-i", input.getAbsolutePath(), "-c:v", "libx264", "-preset", "ultrafast",
                "-crf", "28", "-c:a", "aac", "-b:a", "128k", output.getAbsolutePath()};
        FFmpeg.getInstance(MyApplication.getInstance()).execute(command, new FFmpegExecuteResponseHandler() {
            // Per-run flag: onFinish passes the output path only when onSuccess came first, so
            // after onFailure the listener gets no onFinish.
            boolean succeeded;

            @Override
            public void onStart() {
                listener.onStart();
            }

            @Override
            public void onProgress(String message) {
                // FFmpeg's progress text is dropped; the listener only learns that progress
                // happened.
                listener.onProgress();
            }

            @Override
            public void onSuccess(String message) {
                succeeded = true;
                listener.onSuccess();
            }

            @Override
            public void onFailure(String message) {
                listener.onFailures();
            }

            @Override
            public void onFinish() {
                if (succeeded) {
                    listener.onFinish(output.getAbsolutePath());
                }
            }
        });
    }

    public interface OnCompressVideoListener {
        void onSuccess();

        void onStart();

        void onProgress();

        void onFailures();

        void onFinish(String outputFile);
    }
}
