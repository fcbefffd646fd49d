/*
 * Shows the time since startTimer through a Runnable that redraws the text and reposts itself each
 * second until stopTimer removes it.
 */
package com.minobex.ui.fragment.live_streaming.ui;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * Elapsed broadcast time as HH:MM:SS, updated every second while running.
 */
public class TimerView extends TextView {

    private long startTime;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Whole seconds since start, taken from elapsedRealtime so wall-clock changes do not
            // affect it; e.g. 3725 s shows as 01:02:05, and hours are not wrapped at 24.
            long s = (SystemClock.elapsedRealtime() - startTime) / 1000;
            setText(String.format(Locale.US, "%02d:%02d:%02d", s / 3600, (s / 60) % 60, s % 60));
            postDelayed(this, 1000);
        }
    };

    public TimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startTimer() {
        startTime = SystemClock.elapsedRealtime();
        running = true;
        setVisibility(VISIBLE);
        // Any pending tick is removed first, so calling start twice does not run two chains.
        removeCallbacks(tick);
        tick.run();
    }

    public void stopTimer() {
        running = false;
        removeCallbacks(tick);
        setVisibility(INVISIBLE);
    }

    public boolean isRunning() {
        return running;
    }
}
