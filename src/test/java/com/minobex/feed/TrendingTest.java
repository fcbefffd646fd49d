/*
 * Robolectric tests for the trending screen, a ViewPager with three tabs, each listing challenges,
 * battles and an ad in a news-feed RecyclerView. openTrending seeds an offline battle, opens the
 * screen from the drawer and sets pager. tab then takes the page fragment for a position from the
 * pager's adapter and waits for its list, so openTrending must come first. The tests check that
 * only the visible tab plays video, that row actions reach the server, and that replies arriving
 * after the screen is left leave no progress dialog open.
 */
package com.minobex.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.minobex.R;
import com.minobex.ui.dialogs.BattleDialog;
import com.minobex.ui.dialogs.CommentDialog;
import com.minobex.ui.fragment.live_player.LivePlayersFragments;
import com.minobex.ui.fragment.newsFeed.NewsFeedFragment;
import com.minobex.ui.fragment.trandingPager.TrendingFragment;
import com.minobex.ui.fragment.videoHistory.VideoHistoryFragment;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TrendingTest extends FeedTestSupport {

    /**
     * Set by openTrending; looked up again after a return to the screen, since the old reference
     * belongs to the earlier view.
     */
    private ViewPager pager;

    private void openTrending() throws Exception {
        // Copies the first battle as offline battle 30, which makes up one of the eight rows each
        // tab shows.
        Map<String, Object> ob = new LinkedHashMap<>(server.state().battles.get(0));
        ob.put("battle_id", 30);
        ob.put("type", "OB");
        server.state().battles.add(ob);
        openMain();
        main.findViewById(R.id.trending).performClick(); // the drawer's item
        assertTrue(idleUntil(() -> shown() instanceof TrendingFragment && shown().getView() != null, 5));
        pager = shown().getView().findViewById(R.id.view_pager);
    }

    private RecyclerView tab(int position) {
        // instantiateItem returns the page fragment for that tab; its view must already exist,
        // because getView() is used right away.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, position);
        RecyclerView list = page.getView().findViewById(R.id.newsFeedRecyclerView);
        assertTrue(idleUntil(() -> list.getAdapter().getItemCount() > 0, 5));
        return list;
    }

    @Test
    public void threeTabsListTheChallengesAndPlayInTheVisibleTabOnly() throws Exception {
        openTrending();
        TabLayout tabs = shown().getView().findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("On the Rise", tabs.getTabAt(0).getText().toString());
        assertEquals("Newest", tabs.getTabAt(1).getText().toString());
        assertEquals("Most Popular", tabs.getTabAt(2).getText().toString());

        RecyclerView rise = tab(0);
        assertEquals(8, rise.getAdapter().getItemCount()); // 5 challenges, a live and an offline battle, an ad
        // The live battle comes first in On the Rise, and its watch control can be tapped.
        assertEquals("Push-up battle", text(row(rise, 0), R.id.tv_description));
        assertTrue(row(rise, 0).findViewById(R.id.ll_watch).isClickable());
        int card = at(rise, "Card trick");
        SimpleExoPlayerView playing = row(rise, card).findViewById(R.id.playerView);
        assertTrue(idleUntil(playing::isPlaying, 5));
        assertEquals(View.GONE, row(rise, card).findViewById(R.id.rl_imageView).getVisibility());

        RecyclerView newest = tab(1);
        // After idling, the Newest tab's copy of the card still does not play, because that tab is
        // not the current one.
        idle(600);
        SimpleExoPlayerView hidden = row(newest, at(newest, "Card trick")).findViewById(R.id.playerView);
        assertFalse(hidden.isPlaying());
        pager.setCurrentItem(1, false); // a swipe: no scroll animation runs here
        assertTrue(idleUntil(hidden::isPlaying, 5));
        assertEquals(View.GONE, row(newest, at(newest, "Card trick")).findViewById(R.id.rl_imageView).getVisibility());

        pager.setCurrentItem(2, false);
        RecyclerView popular = tab(2);
        int popularCard = at(popular, "Card trick");
        assertTrue(idleUntil(() -> ((SimpleExoPlayerView) row(popular, popularCard).findViewById(R.id.playerView)).isPlaying(), 5));
        assertEquals(View.GONE, row(popular, popularCard).findViewById(R.id.rl_imageView).getVisibility());
        idle(600);
        // Moving away from the first tab has also stopped the player started there.
        assertFalse(playing.isPlaying());

        pager.setCurrentItem(0, false);
        RecyclerView again = tab(0);
        View thumb = row(again, card).findViewById(R.id.rl_imageView);
        assertTrue(idleUntil(() -> thumb.getVisibility() == View.GONE, 5)); // playing again
        // Moves to the far end, position 7 when the card is in the first four rows and otherwise
        // position 0, so the card leaves the screen.
        row(again, card < 4 ? 7 : 0); // the card scrolls away: its player is released, its thumbnail back
        assertEquals(View.VISIBLE, thumb.getVisibility());
    }

    @Test
    public void repliesThatArriveAfterTheTabsAreGone() throws Exception {
        openTrending();
        // Both tabs are loaded first so that each has a Card trick row to like.
        RecyclerView rise = tab(0), newest = tab(1);
        View likeRise = row(rise, at(rise, "Card trick")).findViewById(R.id.llLike);
        View likeNewest = row(newest, at(newest, "Card trick")).findViewById(R.id.llLike);
        likeRise.performClick();
        likeNewest.performClick();
        // The two likes and the third tab's load are all still pending when the drawer switches to
        // the news feed on the next line.
        pager.setCurrentItem(2, false); // the last tab asks for its list
        main.findViewById(R.id.newsFeed).performClick(); // the drawer's item, before any reply
        main.getSupportFragmentManager().executePendingTransactions();
        assertTrue(idleUntil(() -> ShadowDialog.getShownDialogs().stream() // every reply has come
                .noneMatch(d -> d instanceof ProgressDialog && d.isShowing()), 10));
        // The news feed must still be the shown screen after every late reply is handled.
        assertTrue(shown() instanceof NewsFeedFragment);
    }

    @Test
    public void rowActionsOfATab() throws Exception {
        openTrending();
        RecyclerView list = tab(0);
        tab(1); // the next tab loads too before the screen is left
        int card = at(list, "Card trick");
        row(list, card).findViewById(R.id.llLike).performClick();
        assertTrue(idleUntil(() -> text(row(list, card), R.id.totalLike).equals("1"), 5));
        // User 1's reaction on "C:5" is stored as positive after the like.
        assertTrue(server.state().reactions.get("C:5").get("1") > 0);
        row(list, card).findViewById(R.id.llViews).performClick();
        assertTrue(idleUntil(() -> text(row(list, card), R.id.totalViews).equals("1 Views"), 5));
        flag(row(list, card));
        assertTrue(idleUntil(() -> "Thank you, this video has been reported".equals(message()), 5));
        assertEquals("5", String.valueOf(server.state().flags.get(0).get("target")));

        row(list, card).findViewById(R.id.llComment).performClick();
        dialog(CommentDialog.class).dismiss();
        row(list, card).findViewById(R.id.tv_battle).performClick();
        dialog(BattleDialog.class).dismiss();
        // Row 0 is the live battle, whose share control opens a chooser.
        row(list, 0).findViewById(R.id.ll_share).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).getNextStartedActivity().getAction());

        // In trending the response count is tapped through llResponseCount; Card trick has none,
        // so only a message shows.
        row(list, card).findViewById(R.id.llResponseCount).performClick();
        assertEquals("No response found", message());
        row(list, at(list, "Dance in the rain")).findViewById(R.id.llResponseCount).performClick();
        assertTrue(idleUntil(() -> shown() instanceof VideoHistoryFragment, 5));
        settle();
        main.getSupportFragmentManager().popBackStackImmediate();
        assertTrue(idleUntil(() -> shown() instanceof TrendingFragment && shown().getView() != null, 5));
        // Looks pager up in the trending view shown after the return before any tab is read again.
        pager = shown().getView().findViewById(R.id.view_pager);
        RecyclerView again = tab(0);
        tab(1);
        // The live battle's watch control at row 0 opens the live players screen.
        row(again, 0).findViewById(R.id.ll_watch).performClick();
        assertTrue(idleUntil(() -> shown() instanceof LivePlayersFragments, 5));
    }
}
