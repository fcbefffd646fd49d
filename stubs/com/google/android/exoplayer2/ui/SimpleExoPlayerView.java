package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the ExoPlayer player view: a plain FrameLayout that renders no video (nothing is
 * decoded). It keeps the source, the playing state and the position, which advances with the
 * clock while playing, and reports completion when the position reaches the nominal length
 * (DURATION_MS, as no media is read).
 */
public class SimpleExoPlayerView extends FrameLayout {

    public static final long DURATION_MS = 10000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable ender = new Runnable() {
        @Override
        public void run() {
            playing = false;
            position = 0;
            if (onCompletion != null) onCompletion.run();
        }
    };
    private Uri source;
    private boolean playing;
    private long position;
    private long startedAt;
    private Runnable onCompletion;

    public SimpleExoPlayerView(Context context) {
        this(context, null);
    }

    public SimpleExoPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleExoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
    }

    public void setSource(Uri source) {
        this.source = source;
    }

    public Uri getSource() {
        return source;
    }

    /** Called (on the main looper) when playback reaches the end. */
    public void setOnCompletion(Runnable onCompletion) {
        this.onCompletion = onCompletion;
    }

    public void play() {
        if (playing || source == null) return;
        playing = true;
        startedAt = SystemClock.uptimeMillis();
        handler.postDelayed(ender, DURATION_MS - position);
    }

    public void pause() {
        if (!playing) return;
        position = getPosition();
        playing = false;
        handler.removeCallbacks(ender);
    }

    public boolean isPlaying() {
        return playing;
    }

    public long getPosition() {
        return playing ? Math.min(DURATION_MS, position + SystemClock.uptimeMillis() - startedAt) : position;
    }

    public void seekTo(long position) {
        boolean wasPlaying = playing;
        pause();
        this.position = Math.max(0, Math.min(position, DURATION_MS - 1));
        if (wasPlaying) play();
    }

    public void stop() {
        pause();
        position = 0;
    }
}
