/*
 * Robolectric tests for the video history screen: a header that plays a challenge's video with
 * like, comment and play controls, above a ViewPager whose three tabs list that challenge's
 * responses in different orders. openHistory seeds three old likes on response 13, opens the feed
 * and taps the response count of Dance in the rain. tab then takes a page from pager and waits for
 * exactly three rows, so it only fits that challenge. history opens the screen directly from a
 * Bundle that holds a small challenge JSON under a given key.
 */
package com.minobex.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.VideoView;

import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.minobex.R;
import com.minobex.ui.dialogs.CommentDialog;
import com.minobex.ui.dialogs.ResponseCommentDialog;
import com.minobex.ui.fragment.videoHistory.VideoHistoryFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class VideoHistoryTest extends FeedTestSupport {

    /**
     * Set by openHistory and read by tab; tests that enter the screen through history do not use
     * it.
     */
    private ViewPager pager;

    /** Dance in the rain's responses 11 (Anna), 12 (Cara), 13 (Dev): 13 has three likes, all old. */
    private void openHistory() throws Exception {
        // Thirty days in milliseconds; the 30L makes the product long, since 30 * 24 * 3600 * 1000
        // = 2,592,000,000 is larger than the int maximum of 2,147,483,647.
        long old = System.currentTimeMillis() - 30L * 24 * 3600 * 1000;
        Map<String, Long> likes = new java.util.HashMap<>();
        likes.put("2", old);
        likes.put("3", old);
        likes.put("4", old);
        // Users 2, 3 and 4 each like response 13 at that old time, stored as user id to timestamp
        // under "R:13".
        server.state().reactions.put("R:13", likes);
        openMain();
        RecyclerView feed = shown().getView().findViewById(R.id.newsFeedRecyclerView);
        assertTrue(idleUntil(() -> feed.getAdapter().getItemCount() > 0, 5));
        row(feed, at(feed, "Dance in the rain")).findViewById(R.id.tv_response_count).performClick();
        assertTrue(idleUntil(() -> shown() instanceof VideoHistoryFragment && shown().getView() != null, 5));
        pager = shown().getView().findViewById(R.id.videoHistoryViewPager);
    }

    private RecyclerView tab(int position) {
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, position);
        RecyclerView list = page.getView().findViewById(R.id.newsFeedRecyclerView);
        // Exactly 3 rows means all three responses of Dance in the rain are listed.
        assertTrue(idleUntil(() -> list.getAdapter().getItemCount() == 3, 5));
        return list;
    }

    private static List<String> names(RecyclerView list) {
        List<String> out = new ArrayList<>();
        // Reads the userName text of every position in order through row.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) out.add(text(row(list, i), R.id.userName));
        return out;
    }

    private int icon(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.iv_like)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void historyPlaysTheChallengeAndListsItsResponsesThreeWays() throws Exception {
        openHistory();
        View screen = shown().getView();
        RecyclerView rise = tab(0);
        // The header shows 3 responses and a like total of 2 for the challenge.
        assertEquals("3 Responses", text(screen, R.id.totalResponses));
        assertEquals("2", text(screen, R.id.totalLike));
        VideoView video = screen.findViewById(R.id.iv_video);
        assertTrue(shadowOf(video).getVideoURIString().endsWith("files/video1.mp4"));
        // Calling the prepared listener starts playback; ll_play then pauses it, showing iv_play,
        // and a second tap resumes it.
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        assertTrue(video.isPlaying());
        screen.findViewById(R.id.ll_play).performClick();
        assertFalse(video.isPlaying());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_play).getVisibility());
        screen.findViewById(R.id.ll_play).performClick();
        assertTrue(video.isPlaying());
        assertEquals(R.mipmap.hand_red, icon(screen)); // Anna's like: the header's like takes it back
        screen.findViewById(R.id.llLike).performClick();
        assertTrue(idleUntil(() -> text(screen, R.id.totalLike).equals("1"), 5));
        assertEquals(R.mipmap.hand_black, icon(screen));
        screen.findViewById(R.id.llComment).performClick();
        dialog(CommentDialog.class).dismiss();
        screen.findViewById(R.id.llPlay).performClick();
        // llPlay opens a view intent.
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());

        // On the Rise puts response 13 last despite its three likes, all 30 days old, while Newest
        // and Most Popular below both put it first.
        assertEquals(Arrays.asList("Cara Diaz", "Anna Berg", "Dev Evans"), names(rise));
        ((NestedScrollView) screen.findViewById(R.id.nest_scrollview)).scrollTo(0, pager.getTop());
        pager.setCurrentItem(1, false);
        RecyclerView newest = tab(1);
        assertTrue(idleUntil(() -> names(newest).equals(Arrays.asList("Dev Evans", "Cara Diaz", "Anna Berg")), 5));
        SimpleExoPlayerView player = row(newest, 0).findViewById(R.id.playerView);
        assertTrue(idleUntil(player::isPlaying, 5));
        assertEquals(View.GONE, row(newest, 0).findViewById(R.id.rl_imageView).getVisibility());
        pager.setCurrentItem(2, false);
        RecyclerView popular = tab(2);
        assertTrue(idleUntil(() -> names(popular).equals(Arrays.asList("Dev Evans", "Cara Diaz", "Anna Berg")), 5));
        // Most Popular lists like totals 3 then 2 for its first two rows.
        assertEquals(Arrays.asList("3", "2"), Arrays.asList(text(row(popular, 0), R.id.totalLike), text(row(popular, 1), R.id.totalLike)));
    }

    @Test
    public void likeAndDislikeAResponse() throws Exception {
        openHistory();
        RecyclerView rise = tab(0);
        // Row 2 of the first tab is response 13: a like raises its three old likes to 4, and a
        // dislike brings it back to 3 with one dislike.
        row(rise, 2).findViewById(R.id.llLike).performClick();
        assertTrue(idleUntil(() -> text(row(rise, 2), R.id.totalLike).equals("4"), 5));
        assertEquals(R.mipmap.hand_red, icon(row(rise, 2)));
        row(rise, 2).findViewById(R.id.llDisLike).performClick();
        assertTrue(idleUntil(() -> text(row(rise, 2), R.id.tvDisLikeCount).equals("1"), 5));
        assertEquals("3", text(row(rise, 2), R.id.totalLike));
        assertEquals(R.mipmap.hand_black, icon(row(rise, 2)));
        // User 1's value under "R:13" is negative after the dislike.
        assertTrue(server.state().reactions.get("R:13").get("1") < 0);

        // likes in each tab whose replies come after the screen is left
        pager.setCurrentItem(2, false);
        RecyclerView popular = tab(2);
        pager.setCurrentItem(1, false);
        // Likes the first row of each tab and then pops the screen at once, so every reply arrives
        // after it is gone.
        View[] likes = {row(tab(0), 0).findViewById(R.id.llLike), row(tab(1), 0).findViewById(R.id.llLike),
                row(popular, 0).findViewById(R.id.llLike)};
        for (View like : likes) like.performClick();
        main.getSupportFragmentManager().popBackStackImmediate();
        assertTrue(idleUntil(() -> ShadowDialog.getShownDialogs().stream() // every reply has come
                .noneMatch(d -> d instanceof ProgressDialog && d.isShowing()), 10));
        // The history screen is no longer shown once every reply has come.
        assertFalse(shown() instanceof VideoHistoryFragment);
    }

    @Test
    public void backFromAnotherScreen() throws Exception {
        openHistory();
        tab(0);
        // Leaves history for search, then pops back so the returned screen can be checked.
        main.findViewById(R.id.searchIcon).performClick();
        assertTrue(idleUntil(() -> !(shown() instanceof VideoHistoryFragment), 5));
        main.getSupportFragmentManager().popBackStackImmediate();
        assertTrue(idleUntil(() -> shown() instanceof VideoHistoryFragment && shown().getView() != null, 5));
        View screen = shown().getView();
        settle();
        RecyclerView rise = tab(0);
        NestedScrollView scroll = screen.findViewById(R.id.nest_scrollview);
        assertTrue(idleUntil(() -> { // the list is laid out again before the screen can scroll to it
            scroll.scrollTo(0, pager.getTop());
            return scroll.getScrollY() == pager.getTop();
        }, 5));
        SimpleExoPlayerView player = row(rise, 0).findViewById(R.id.playerView);
        assertTrue(idleUntil(player::isPlaying, 5)); // the shown tab plays again
        VideoView video = screen.findViewById(R.id.iv_video);
        // Starts the header video so the tab change below has something to pause.
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        pager.setCurrentItem(1, false);
        assertFalse(video.isPlaying()); // one tab change pauses the header video once
        RecyclerView newest = tab(1);
        assertTrue(idleUntil(() -> names(newest).equals(Arrays.asList("Dev Evans", "Cara Diaz", "Anna Berg")), 5));
    }

    /** The history of challenge 1 as a profile opens it, then of a challenge that is gone. */
    @Test
    public void openedFromAProfileOrForAGoneChallenge() throws Exception {
        openMain();
        // Opens challenge 1 under the profile key; its like total starts at 2 and a tap brings it
        // to 1.
        View screen = history("CHALLENGE_MODEL_PROFILE", 1);
        assertTrue(idleUntil(() -> text(screen, R.id.totalLike).equals("2"), 5));
        screen.findViewById(R.id.llLike).performClick();
        assertTrue(idleUntil(() -> text(screen, R.id.totalLike).equals("1"), 5));
        screen.findViewById(R.id.llPlay).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());

        // Challenge 99 does not exist on the server: the screen shows a message, llPlay reports
        // that there is no video, and the like and comment taps run with no check after them.
        View gone = history("CHALLENGE_MODEL", 99);
        assertTrue(idleUntil(() -> "This challenge does not exist".equals(message()), 5));
        gone.findViewById(R.id.llPlay).performClick();
        assertEquals("Video not found", message());
        gone.findViewById(R.id.llLike).performClick();
        gone.findViewById(R.id.llComment).performClick();
    }

    private View history(String key, int id) {
        Bundle bundle = new Bundle();
        // Only challenge_id goes into the JSON; for id 1 the string is {"challenge_id":1}.
        bundle.putString(key, "{\"challenge_id\":" + id + "}");
        VideoHistoryFragment history = VideoHistoryFragment.newInstance(bundle);
        main.setFragment(R.id.frame_layout_content_home, history, true, true);
        assertTrue(idleUntil(() -> history.getView() != null, 5));
        return history.getView();
    }

    @Test
    public void commentOnAndFlagAResponse() throws Exception {
        Map<String, Object> c = new LinkedHashMap<>();
        // A comment of type R on response 12 by user 2, which shows in the dialog of the first
        // row.
        c.put("comment_id", 90); c.put("type", "R"); c.put("target", "12"); c.put("userid", 2);
        c.put("comment", "Great moves"); c.put("created", "1");
        server.state().comments.add(c);
        openHistory();
        RecyclerView rise = tab(0);
        // Row 0 of the first tab is response 12, so its comment control opens the response comment
        // dialog.
        row(rise, 0).findViewById(R.id.llComment).performClick();
        ResponseCommentDialog dialog = dialog(ResponseCommentDialog.class);
        RecyclerView comments = dialog.findViewById(R.id.commentRecyclerView);
        assertTrue(idleUntil(() -> comments.getChildCount() == 1, 5));
        assertEquals("Great moves", text(comments.getChildAt(0), R.id.tv_description));
        ((EditText) dialog.findViewById(R.id.ed_commentBox)).setText("Well done");
        dialog.findViewById(R.id.tv_submit).performClick();
        assertTrue(idleUntil(() -> !dialog.isShowing(), 5));
        // The posted comment is stored second, with type R, target 12 and the typed text.
        assertEquals(Arrays.asList("R", "12", "Well done"), Arrays.asList(server.state().comments.get(1).get("type"),
                server.state().comments.get(1).get("target"), server.state().comments.get(1).get("comment")));
        assertTrue(idleUntil(() -> text(row(rise, 0), R.id.totalComment).equals("2"), 5));

        flag(row(rise, 0));
        assertTrue(idleUntil(() -> "Thank you, this video has been reported".equals(message()), 5));
        // The flag on a response is recorded with the response id 12 as its target.
        assertEquals("12", String.valueOf(server.state().flags.get(0).get("target")));
    }
}
