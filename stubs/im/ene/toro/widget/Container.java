/*
 * Saved positions live only in the savedInfos map here, as no instance state is saved, so they are
 * lost when the Container is recreated, whereas toro's Container also keeps them in its saved
 * instance state.
 */
package im.ene.toro.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import im.ene.toro.PlayerSelector;
import im.ene.toro.ToroPlayer;
import im.ene.toro.media.PlaybackInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the toro Container: a RecyclerView that, after each layout, scroll and when a
 * scroll settles, asks its PlayerSelector which of the attached ToroPlayer rows that want to play
 * (in player order) should play, starts those and pauses the others. Rows leaving the screen are
 * paused and released; their playback position is kept by player order for when they return.
 */
public class Container extends RecyclerView {

    private PlayerSelector playerSelector = PlayerSelector.DEFAULT;
    private final SparseArray<PlaybackInfo> savedInfos = new SparseArray<>();
    private final Runnable updater = new Runnable() {
        @Override
        public void run() {
            dispatchUpdate();
        }
    };

    public Container(Context context) {
        super(context);
    }

    public Container(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public Container(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPlayerSelector(PlayerSelector playerSelector) {
        if (this.playerSelector == playerSelector) return;
        this.playerSelector = playerSelector;
        scheduleUpdate();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        scheduleUpdate();
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        scheduleUpdate();
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE) return;
        dispatchUpdate();
        for (ToroPlayer player : attachedPlayers()) player.onSettled(this);
    }

    @Override
    public void onChildDetachedFromWindow(View child) {
        super.onChildDetachedFromWindow(child);
        ViewHolder holder = getChildViewHolder(child);
        if (holder instanceof ToroPlayer) {
            ToroPlayer player = (ToroPlayer) holder;
            savedInfos.put(player.getPlayerOrder(), player.getCurrentPlaybackInfo());
            if (player.isPlaying()) player.pause();
            player.release();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(updater);
        for (ToroPlayer player : attachedPlayers()) {
            if (player.isPlaying()) player.pause();
            player.release();
        }
        super.onDetachedFromWindow();
    }

    private void scheduleUpdate() {
        removeCallbacks(updater);
        post(updater);
    }

    private List<ToroPlayer> attachedPlayers() {
        List<ToroPlayer> players = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            ViewHolder holder = getChildViewHolder(getChildAt(i));
            if (holder instanceof ToroPlayer) players.add((ToroPlayer) holder);
        }
        return players;
    }

    private void dispatchUpdate() {
        List<ToroPlayer> players = attachedPlayers();
        List<ToroPlayer> candidates = new ArrayList<>();
        for (ToroPlayer player : players) {
            if (player.wantsToPlay()) candidates.add(player);
        }
        Collections.sort(candidates, new Comparator<ToroPlayer>() {
            @Override
            public int compare(ToroPlayer a, ToroPlayer b) {
                return a.getPlayerOrder() - b.getPlayerOrder();
            }
        });
        Collection<ToroPlayer> chosen = playerSelector == null
                ? Collections.<ToroPlayer>emptyList() : playerSelector.select(this, candidates);
        for (ToroPlayer player : players) {
            if (!chosen.contains(player) && player.isPlaying()) player.pause();
        }
        for (ToroPlayer player : chosen) {
            if (player.isPlaying()) continue;
            PlaybackInfo info = savedInfos.get(player.getPlayerOrder());
            savedInfos.remove(player.getPlayerOrder());
            player.initialize(this, info != null ? info : player.getCurrentPlaybackInfo());
            player.play();
        }
    }
}
