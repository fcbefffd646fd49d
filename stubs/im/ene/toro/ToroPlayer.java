package im.ene.toro;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import im.ene.toro.media.PlaybackInfo;
import im.ene.toro.widget.Container;

/**
 * Stand-in for the toro player contract, implemented by the app's ViewHolders. The Container
 * calls these members to pick, start, pause and release the players of its visible rows.
 */
public interface ToroPlayer {

    @NonNull
    View getPlayerView();

    @NonNull
    PlaybackInfo getCurrentPlaybackInfo();

    void initialize(@NonNull Container container, @Nullable PlaybackInfo playbackInfo);

    void play();

    void pause();

    boolean isPlaying();

    void release();

    boolean wantsToPlay();

    void onSettled(Container container);

    int getPlayerOrder();

    /** Playback events reported by the helper that drives the player view. */
    interface EventListener {
        void onBuffering();

        void onPlaying();

        void onPaused();

        void onCompleted();
    }
}
