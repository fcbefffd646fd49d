package com.minobex.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.minobex.R;
import com.minobex.ui.dialogs.BattleRequestDialog;
import com.minobex.ui.fragment.newsFeedSaerch.NewsFeedSearchFragment;
import com.minobex.ui.fragment.offlineBattle.OfflineBattleFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewsFeedSearchTest extends FeedTestSupport {

    private RecyclerView list;
    private EditText search;

    private void openSearch() throws Exception {
        openMain();
        main.findViewById(R.id.searchIcon).performClick();
        assertTrue(idleUntil(() -> shown() instanceof NewsFeedSearchFragment && shown().getView() != null, 5));
        list = shown().getView().findViewById(R.id.player_container);
        search = shown().getView().findViewById(R.id.ed_search);
        idle(1200);
        assertEquals(0, list.getAdapter().getItemCount());
    }

    private int count() {
        return list.getAdapter().getItemCount();
    }

    private void scrollDown() {
        list.scrollBy(0, -100);
        list.scrollBy(0, 100000);
    }

    @Test
    public void typingSearchesPageByPageAndClearingShowsAll() throws Exception {
        for (int i = 0; i < 12; i++) addChallenge(100 + i, "Extra " + i);
        openSearch();
        search.setText("extra");
        idle(500);
        assertEquals(0, count());
        assertTrue(idleUntil(() -> count() == 10, 5));
        assertEquals("Extra 11", text(row(list, 0), R.id.description));
        // a next page lost on the network is asked for again by the next scroll down
        View progress = shown().getView().findViewById(R.id.loadmore_progress);
        System.setProperty("minobex.base.url", "http://127.0.0.1:1/");
        list.scrollBy(0, 100000);
        assertTrue(idleUntil(() -> progress.getVisibility() == View.GONE, 5));
        System.setProperty("minobex.base.url", server.baseUrl());
        scrollDown();
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertTrue(idleUntil(() -> count() == 12, 5));
        // typed while a next page loads: that late page is dropped, and the new results page on
        scrollDown();
        search.setText("extr");
        assertTrue(idleUntil(() -> count() == 10, 5));
        scrollDown();
        assertTrue(idleUntil(() -> count() == 12, 5));

        search.setText("card");
        assertTrue(idleUntil(() -> count() == 1, 5));
        assertEquals("Card trick", text(row(list, 0), R.id.description));
        row(list, 0).findViewById(R.id.llLike).performClick();
        assertTrue(idleUntil(() -> text(row(list, 0), R.id.totalLike).equals("1"), 5));

        search.setText("");
        assertTrue(idleUntil(() -> count() == 10, 5));
        assertEquals("Extra 11", text(row(list, 0), R.id.description));
    }

    @Test
    public void flagAndBattleUseTheTappedRow() throws Exception {
        openSearch();
        search.setText("card");
        assertTrue(idleUntil(() -> count() == 1, 5));
        flag(row(list, 0));
        assertTrue(idleUntil(() -> "Thank you, this video has been reported".equals(message()), 5));
        assertEquals("5", String.valueOf(server.state().flags.get(0).get("target")));

        row(list, 0).findViewById(R.id.tv_battle).performClick();
        BattleRequestDialog battle = dialog(BattleRequestDialog.class);
        ((EditText) battle.findViewById(R.id.edLikes)).setText("10");
        ((EditText) battle.findViewById(R.id.edDays)).setText("3");
        battle.findViewById(R.id.tvSubmitOnline).performClick();
        assertTrue(idleUntil(() -> shown() instanceof OfflineBattleFragment, 5));
        assertEquals("5", shown().getArguments().getString("challenge_id"));
    }
}
