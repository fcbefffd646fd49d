/*
 * Imitates the library's player view without playing anything: no media is read, so each source
 * runs for DURATION_MS on a main-looper timer, and the control and fullscreen setters only store
 * flags that nothing reads, whereas the library's versions change its controls and fullscreen
 * behavior.
 */
package com.afollestad.easyvideoplayer;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the video player view: a plain FrameLayout that decodes and shows no video. It
 * keeps its source and playing state and calls the callback: setSource reports onPreparing, then
 * onPrepared on the main looper (and starts if auto-play is on); start reports onStarted, pause
 * onPaused, and after the nominal length (DURATION_MS, as no media is read) onCompletion.
 */
public class EasyVideoPlayer extends FrameLayout {

    public static final long DURATION_MS = 10000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable prepared = new Runnable() {
        @Override
        public void run() {
            isPrepared = true;
            if (callback != null) callback.onPrepared(EasyVideoPlayer.this);
            if (autoPlay) start();
        }
    };
    private final Runnable completed = new Runnable() {
        @Override
        public void run() {
            playing = false;
            remaining = DURATION_MS;
            if (callback != null) callback.onCompletion(EasyVideoPlayer.this);
        }
    };
    private EasyVideoCallback callback;
    private Uri source;
    private long remaining = DURATION_MS, startedAt;
    private boolean isPrepared, playing, autoPlay, controlsDisabled, hideControlsOnPlay, autoFullscreen;

    public EasyVideoPlayer(Context context) {
        this(context, null);
    }

    public EasyVideoPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EasyVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
    }

    public void setCallback(EasyVideoCallback callback) {
        this.callback = callback;
    }

    public void disableControls() {
        controlsDisabled = true;
    }

    public void setHideControlsOnPlay(boolean hide) {
        hideControlsOnPlay = hide;
    }

    public void setAutoFullscreen(boolean autoFullscreen) {
        this.autoFullscreen = autoFullscreen;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setSource(Uri source) {
        release();
        this.source = source;
        if (callback != null) callback.onPreparing(this);
        handler.post(prepared);
    }

    public Uri getSource() {
        return source;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void start() {
        if (!isPrepared || playing) return;
        playing = true;
        startedAt = SystemClock.uptimeMillis();
        handler.postDelayed(completed, remaining);
        if (callback != null) callback.onStarted(this);
    }

    public void pause() {
        if (!playing) return;
        playing = false;
        remaining -= SystemClock.uptimeMillis() - startedAt;
        handler.removeCallbacks(completed);
        if (callback != null) callback.onPaused(this);
    }

    public void stop() {
        playing = false;
        remaining = DURATION_MS;
        handler.removeCallbacks(completed);
    }

    public void release() {
        stop();
        isPrepared = false;
        handler.removeCallbacks(prepared);
    }
}
