/*
 * Each call to execute starts its own thread, so two commands can run at the same time, and
 * getInstance ignores its context. The onStart post is queued before that thread starts, so
 * onStart reaches the main looper ahead of any progress or result.
 */
package com.minobex.stub.ffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Plain stand-in for the FFmpeg video tool: it encodes nothing. execute() takes the "-i" input and
 * the last argument as output, copies the input to the output on a background thread and reports
 * onStart, onProgress (per chunk copied), onSuccess or onFailure (e.g. a missing input) and onFinish
 * to the handler on the main looper.
 */
public class FFmpeg {

    private static FFmpeg instance;

    private final Handler main = new Handler(Looper.getMainLooper());

    private FFmpeg() {
    }

    public static synchronized FFmpeg getInstance(Context context) {
        if (instance == null) instance = new FFmpeg();
        return instance;
    }

    public void execute(final String[] cmd, final FFmpegExecuteResponseHandler handler) {
        String in = null;
        for (int i = 0; i + 1 < cmd.length; i++) {
            if ("-i".equals(cmd[i])) in = cmd[i + 1];
        }
        final File input = in == null ? null : new File(in);
        final File output = new File(cmd[cmd.length - 1]);
        post(new Runnable() {
            @Override
            public void run() {
                handler.onStart();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                String failure = null;
                if (input == null || !input.isFile()) {
                    failure = input + ": No such file or directory";
                } else {
                    try {
                        copy(input, output, handler);
                    } catch (IOException e) {
                        failure = e.getMessage();
                    }
                }
                final String error = failure;
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (error == null) handler.onSuccess("Output: " + output);
                        else handler.onFailure(error);
                        handler.onFinish();
                    }
                });
            }
        }, "ffmpeg-stand-in").start();
    }

    private void copy(File input, File output, final FFmpegExecuteResponseHandler handler) throws IOException {
        final long total = input.length();
        long done = 0;
        try (InputStream is = new FileInputStream(input); OutputStream os = new FileOutputStream(output)) {
            byte[] buf = new byte[64 * 1024];
            for (int n; (n = is.read(buf)) > 0; ) {
                os.write(buf, 0, n);
                done += n;
                final String message = "size=" + done + " of " + total;
                post(new Runnable() {
                    @Override
                    public void run() {
                        handler.onProgress(message);
                    }
                });
            }
        }
    }

    private void post(Runnable r) {
        main.post(r);
    }
}
