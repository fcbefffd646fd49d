package com.minobex.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.minobex.R;
import com.minobex.ui.fragment.newsFeed.NewsFeedFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewsFeedTest extends FeedTestSupport {

    private RecyclerView list;

    private void openFeed() throws Exception {
        openMain();
        assertTrue(shown() instanceof NewsFeedFragment);
        list = shown().getView().findViewById(R.id.newsFeedRecyclerView);
        assertTrue(idleUntil(() -> list.getAdapter().getItemCount() > 0, 5));
    }

    private List<Integer> types() {
        List<Integer> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) out.add(list.getAdapter().getItemViewType(i));
        return out;
    }

    @Test
    public void feedShowsRowsByTypeAndLoadsTheNextPage() throws Exception {
        for (int i = 0; i < 12; i++) addChallenge(100 + i, "Extra " + i);
        Map<String, Object> ob = new java.util.LinkedHashMap<>(server.state().battles.get(0));
        ob.put("battle_id", 30);
        ob.put("type", "OB");
        server.state().battles.add(ob);
        openFeed();
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("Extra 11", text(row(list, 0), R.id.description));
        SimpleExoPlayerView player = row(list, 0).findViewById(R.id.playerView);
        assertTrue(idleUntil(player::isPlaying, 3));
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.rl_imageView).getVisibility());

        View progress = shown().getView().findViewById(R.id.loadmore_progress);
        list.scrollBy(0, 100000);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertTrue(idleUntil(() -> list.getAdapter().getItemCount() > 10, 5));
        assertEquals(View.GONE, progress.getVisibility());
        List<Integer> types = types();
        assertTrue(types.toString(), types.contains(0) && types.contains(1) && types.contains(2) && types.contains(3));
    }
}
