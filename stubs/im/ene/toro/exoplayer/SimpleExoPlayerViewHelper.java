/*
 * Playback calls go straight to the view here, and listeners hear only of play, pause and
 * completion, whereas toro's helper builds an ExoPlayer, attaches it to the view and reports that
 * player's own state changes.
 */
package im.ene.toro.exoplayer;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

import im.ene.toro.ToroPlayer;
import im.ene.toro.media.PlaybackInfo;
import im.ene.toro.widget.Container;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for toro's ExoPlayer helper: drives the stand-in SimpleExoPlayerView returned by the
 * player's getPlayerView() with the given media Uri, and reports to the event listeners:
 * onBuffering then onPlaying on play, onPaused on pause, onCompleted at the end.
 */
public class SimpleExoPlayerViewHelper {

    private final SimpleExoPlayerView playerView;
    private final Uri mediaUri;
    private final List<ToroPlayer.EventListener> listeners = new ArrayList<>();

    public SimpleExoPlayerViewHelper(@NonNull Container container, @NonNull ToroPlayer player, @NonNull Uri mediaUri) {
        this.playerView = (SimpleExoPlayerView) player.getPlayerView();
        this.mediaUri = mediaUri;
    }

    public void addPlayerEventListener(@NonNull ToroPlayer.EventListener listener) {
        listeners.add(listener);
    }

    public void initialize(@Nullable PlaybackInfo playbackInfo) {
        playerView.setSource(mediaUri);
        playerView.setOnCompletion(new Runnable() {
            @Override
            public void run() {
                for (ToroPlayer.EventListener listener : new ArrayList<>(listeners)) listener.onCompleted();
            }
        });
        playerView.seekTo(playbackInfo != null ? playbackInfo.getResumePosition() : 0);
    }

    public void play() {
        if (playerView.isPlaying()) return;
        for (ToroPlayer.EventListener listener : new ArrayList<>(listeners)) listener.onBuffering();
        playerView.play();
        if (!playerView.isPlaying()) return;
        for (ToroPlayer.EventListener listener : new ArrayList<>(listeners)) listener.onPlaying();
    }

    public void pause() {
        if (!playerView.isPlaying()) return;
        playerView.pause();
        for (ToroPlayer.EventListener listener : new ArrayList<>(listeners)) listener.onPaused();
    }

    public boolean isPlaying() {
        return playerView.isPlaying();
    }

    @NonNull
    public PlaybackInfo getLatestPlaybackInfo() {
        return new PlaybackInfo(playerView.getPosition());
    }

    public void release() {
        playerView.stop();
        playerView.setOnCompletion(null);
        listeners.clear();
    }
}
