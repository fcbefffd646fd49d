/*
 * Robolectric tests that drive the news feed through the main activity against the test server
 * held by FeedTestSupport. Each test seeds server.state() first, opens the feed, acts on rows, and
 * then checks both the rows and what the server recorded. openFeed must run before types or open,
 * because it sets the list field they read. The open helper taps a row control, waits for the
 * target screen, pops back, and looks the list up again in the feed's new view, so later steps
 * work on the RecyclerView that is now shown.
 */
package com.minobex.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.minobex.R;
import com.minobex.preferences.AppPrefs;
import com.minobex.ui.dialogs.BattleRequestDialog;
import com.minobex.ui.dialogs.CommentDialog;
import com.minobex.ui.fragment.createChallenge.CreateResponseFragment;
import com.minobex.ui.fragment.live_player.LivePlayersFragments;
import com.minobex.ui.fragment.newsFeed.NewsFeedFragment;
import com.minobex.ui.fragment.newsFeedSaerch.NewsFeedSearchFragment;
import com.minobex.ui.fragment.offlinePlayer.OfflineBattlePlayersFragments;
import com.minobex.ui.fragment.videoHistory.VideoHistoryFragment;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import org.robolectric.shadows.ShadowDialog;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewsFeedTest extends FeedTestSupport {

    /**
     * Null until openFeed runs; open reassigns it after every return to the feed.
     */
    private RecyclerView list;

    /**
     * Requires the feed to be the first fragment shown after openMain, then waits until its
     * adapter has at least one row; tests seed the server before calling it.
     */
    private void openFeed() throws Exception {
        openMain();
        assertTrue(shown() instanceof NewsFeedFragment);
        list = shown().getView().findViewById(R.id.newsFeedRecyclerView);
        assertTrue(idleUntil(() -> list.getAdapter().getItemCount() > 0, 5));
    }

    /**
     * Collects the view type of each adapter position in order, so types().indexOf(t) gives the
     * first row of type t, or -1 when no such row exists.
     */
    private List<Integer> types() {
        List<Integer> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) out.add(list.getAdapter().getItemViewType(i));
        return out;
    }

    @Test
    public void feedShowsRowsByTypeAndLoadsTheNextPage() throws Exception {
        // Adds twelve challenges, ids 100 to 111, so there is more than one page; the first page
        // holds 10 rows and Extra 11 comes first.
        for (int i = 0; i < 12; i++) addChallenge(100 + i, "Extra " + i);
        // Copies the first response with a new id 50 on challenge 100, so Extra 0 has a response
        // and its count can open the history screen later in this test.
        Map<String, Object> response = new java.util.LinkedHashMap<>(server.state().responses.get(0));
        response.put("response_id", 50);
        response.put("challenge_id", 100);
        server.state().responses.add(response);
        // Copies the first battle as id 30 with type OB, giving the feed the offline-battle row
        // (view type 3) that the type check below expects.
        Map<String, Object> ob = new java.util.LinkedHashMap<>(server.state().battles.get(0));
        ob.put("battle_id", 30);
        ob.put("type", "OB");
        server.state().battles.add(ob);
        openFeed();
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("Extra 11", text(row(list, 0), R.id.description));
        SimpleExoPlayerView player = row(list, 0).findViewById(R.id.playerView);
        // The top row plays on its own, and its thumbnail container rl_imageView is hidden while
        // it plays.
        assertTrue(idleUntil(player::isPlaying, 3));
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.rl_imageView).getVisibility());
        // hidden in a pager the feed plays nothing; shown again it plays
        shown().setUserVisibleHint(false);
        assertTrue(idleUntil(() -> !player.isPlaying(), 3));
        shown().setUserVisibleHint(true);
        assertTrue(idleUntil(player::isPlaying, 3));

        View progress = shown().getView().findViewById(R.id.loadmore_progress);
        // a next page lost on the network is asked for again by the next scroll down
        System.setProperty("minobex.base.url", "http://127.0.0.1:1/");
        list.scrollBy(0, 100000);
        assertTrue(idleUntil(() -> progress.getVisibility() == View.GONE, 5));
        System.setProperty("minobex.base.url", server.baseUrl());
        // With the real URL restored, a small scroll up and then back down asks for the lost page
        // again, and the spinner shows at once, before the reply is handled.
        list.scrollBy(0, -100);
        list.scrollBy(0, 100000);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertTrue(idleUntil(() -> list.getAdapter().getItemCount() > 10, 5));
        assertEquals(View.GONE, progress.getVisibility());
        List<Integer> types = types();
        // Types 0 to 3 must all be present once page 2 is in; type 2 is the image ad checked next.
        assertTrue(types.toString(), types.contains(0) && types.contains(1) && types.contains(2) && types.contains(3));
        // the image ad in full view shows its picture and asks for no player
        View ad = row(list, types.indexOf(2));
        idle(300);
        assertEquals(View.VISIBLE, ad.findViewById(R.id.iv_image).getVisibility());

        // coming back to the feed starts again from page 1 instead of adding a page twice, and
        // its top video plays again
        open(R.id.tv_response_count, at(list, "Extra 0"), VideoHistoryFragment.class);
        // Exactly 10 rows means the list was reloaded from page 1 rather than keeping more than 10
        // rows or appending page 2 again.
        assertTrue(idleUntil(() -> list.getAdapter().getItemCount() == 10, 5));
        assertTrue(idleUntil(((SimpleExoPlayerView) row(list, 0).findViewById(R.id.playerView))::isPlaying, 3));
    }

    @Test
    public void aRowPlaysItsOwnVideoOnAPlayerThatHadPlayedToItsEnd() throws Exception {
        // urls maps every challenge name, the seeded ones included, to its video_url, so a playing
        // row can be matched to the video it should play by its description.
        Map<String, String> urls = new java.util.HashMap<>();
        for (int i = 0; i < 6; i++) addChallenge(100 + i, "Extra " + i).put("video_url", server.baseUrl() + "files/extra" + i + ".mp4");
        for (Map<String, Object> c : server.state().challenges) urls.put(String.valueOf(c.get("name")), String.valueOf(c.get("video_url")));
        openFeed();
        SimpleExoPlayerView first = row(list, 0).findViewById(R.id.playerView);
        assertTrue(idleUntil(first::isPlaying, 3));
        // Idles past DURATION_MS plus 100 so the first player has run to its end before the list
        // moves.
        idle((int) SimpleExoPlayerView.DURATION_MS + 100);
        // the list jumps on: each row that plays, on whichever player, plays its own video
        for (int i = 4; i < list.getAdapter().getItemCount(); i++) {
            // Called only to move the list to position i; the returned row is not used.
            row(list, i);
            // Checks every attached child, not just row i, since a reused player may be in any
            // row; rows without a player view or a description are skipped.
            for (int j = 0; j < list.getChildCount(); j++) {
                View row = list.getChildAt(j);
                SimpleExoPlayerView player = row.findViewById(R.id.playerView);
                if (player != null && player.isPlaying() && row.findViewById(R.id.description) != null)
                    assertEquals(urls.get(text(row, R.id.description)), String.valueOf(player.getSource()));
            }
        }
    }

    private int icon(View row, int id) {
        // Resource id that the drawable was created from, read through the Robolectric shadow, so
        // an icon state can be compared with a mipmap id.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void likeAndDislikeFlipTheUsersReaction() throws Exception {
        openFeed();
        // at gives the position of the row showing this text, and each check looks the row up
        // again through row.
        int card = at(list, "Card trick");
        row(list, card).findViewById(R.id.llLike).performClick();
        assertTrue(idleUntil(() -> text(row(list, card), R.id.totalLike).equals("1"), 5));
        assertEquals(R.mipmap.hand_red, icon(row(list, card), R.id.iv_like));
        row(list, card).findViewById(R.id.llDisLike).performClick();
        assertTrue(idleUntil(() -> text(row(list, card), R.id.tvDisLikeCount).equals("1"), 5));
        assertEquals("0", text(row(list, card), R.id.totalLike));
        assertEquals(R.mipmap.hand_black, icon(row(list, card), R.id.iv_like));
        // Reactions are stored per target key, "C:5" for challenge 5, then per user id; here user
        // 1's value is negative after the dislike and positive after a like.
        assertTrue(server.state().reactions.get("C:5").get("1") < 0);

        // a like whose reply comes after the feed is left still counts, and the feed's tick stops
        Field tick = NewsFeedFragment.class.getDeclaredField("timerHandler");
        tick.setAccessible(true);
        Handler loop = (Handler) tick.get(shown());
        // The like is tapped and search is opened at once, so the like's reply arrives after the
        // feed is no longer shown.
        row(list, card).findViewById(R.id.llLike).performClick();
        main.findViewById(R.id.searchIcon).performClick();
        assertTrue(idleUntil(() -> shown() instanceof NewsFeedSearchFragment, 5));
        settle();
        assertTrue(server.state().reactions.get("C:5").get("1") > 0);
        assertFalse(loop.hasMessages(1));
    }

    @Test
    public void viewsControlCountsAView() throws Exception {
        openFeed();
        int card = at(list, "Card trick");
        row(list, card).findViewById(R.id.llViews).performClick();
        // The count reads "1 Views", and the server holds user id "1" among the views of "C:5".
        assertTrue(idleUntil(() -> text(row(list, card), R.id.totalViews).equals("1 Views"), 5));
        assertTrue(server.state().views.get("C:5").contains("1"));
    }

    @Test
    public void commentDialogListsAndPostsComments() throws Exception {
        // One stored comment by user 2 on challenge 5; the dialog must list it with that user's
        // name.
        Map<String, Object> c = new java.util.LinkedHashMap<>();
        c.put("comment_id", 90); c.put("type", "C"); c.put("target", "5"); c.put("userid", 2);
        c.put("comment", "Nice one"); c.put("created", "1");
        server.state().comments.add(c);
        openFeed();
        int card = at(list, "Card trick");
        row(list, card).findViewById(R.id.llComment).performClick();
        CommentDialog dialog = dialog(CommentDialog.class);
        RecyclerView comments = dialog.findViewById(R.id.commentRecyclerView);
        assertTrue(idleUntil(() -> comments.getChildCount() == 1, 5));
        assertEquals("Ben", text(comments.getChildAt(0), R.id.userName));
        assertEquals("Nice one", text(comments.getChildAt(0), R.id.tv_description));

        // An empty box only shows the prompt and sends nothing, so the store still holds only the
        // seeded comment.
        dialog.findViewById(R.id.tv_submit).performClick();
        assertEquals("Please write comment", message());
        assertEquals(1, server.state().comments.size());

        ((EditText) dialog.findViewById(R.id.ed_commentBox)).setText("Great trick");
        dialog.findViewById(R.id.tv_submit).performClick();
        // After a post the dialog closes, the new comment is stored second, and the row's total
        // goes from 1 to 2.
        assertTrue(idleUntil(() -> !dialog.isShowing(), 5));
        assertEquals("Great trick", server.state().comments.get(1).get("comment"));
        assertTrue(idleUntil(() -> text(row(list, card), R.id.totalComment).equals("2"), 5));
    }

    @Test
    public void scrolledCommentRowsShowTheirOwnAvatar() throws Exception {
        user("cara@example.com").put("image", ""); // Cara has no picture, Ben has one
        for (int i = 0; i < 30; i++) {
            Map<String, Object> c = new java.util.LinkedHashMap<>();
            // i % 3 == 2 picks user 3 for i = 2, 5, 8 and so on, and user 2 for the rest, so
            // avatars mix a loaded picture with the no-picture case across 30 rows.
            c.put("comment_id", 90 + i); c.put("type", "C"); c.put("target", "5"); c.put("userid", i % 3 == 2 ? 3 : 2);
            c.put("comment", "Comment " + i); c.put("created", "1");
            server.state().comments.add(c);
        }
        openFeed();
        row(list, at(list, "Card trick")).findViewById(R.id.llComment).performClick();
        RecyclerView comments = dialog(CommentDialog.class).findViewById(R.id.commentRecyclerView);
        // -1 from avatar means a drawable that was not made from a resource, which here is user
        // 2's loaded picture.
        assertTrue(idleUntil(() -> comments.getChildCount() > 1 && avatar(comments.getChildAt(0)) == -1, 5)); // Ben's loaded
        // Eight scrolls of one row height each bring reused rows into view, where a picture left
        // over from an earlier row would show.
        for (int i = 0; i < 8; i++) comments.scrollBy(0, comments.getChildAt(0).getHeight());
        idle(300);
        for (int i = 0; i < comments.getChildCount(); i++) {
            // Only user 3's rows are checked, and each must show R.drawable.no_img.
            if (text(comments.getChildAt(i), R.id.userName).equals("Cara")) assertEquals(R.drawable.no_img, avatar(comments.getChildAt(i)));
        }
    }

    private static int avatar(View row) {
        android.graphics.drawable.Drawable d = ((ImageView) row.findViewById(R.id.userImage)).getDrawable();
        // Returns 0 for an empty image view; otherwise the shadow's resource id, which is -1 for a
        // picture not made from a resource.
        return d == null ? 0 : shadowOf(d).getCreatedFromResId();
    }

    @Test
    public void flagFromTheRowMenuIsRecorded() throws Exception {
        openFeed();
        flag(row(list, at(list, "Card trick")));
        assertTrue(idleUntil(() -> "Thank you, this video has been reported".equals(message()), 5));
        assertEquals("5", String.valueOf(server.state().flags.get(0).get("target")));
        // A second flag on the same challenge shows the already-reported message and adds no
        // record, so exactly one flag remains.
        flag(row(list, at(list, "Card trick")));
        assertTrue(idleUntil(() -> "You have already reported this video".equals(message()), 5));
        assertEquals(1, server.state().flags.size());
    }

    @Test
    public void liveBattleCountsDownAndEnablesWatch() throws Exception {
        // b is the first battle and is moved an hour ahead; started was copied before that change,
        // so battle 31 keeps the original start time.
        Map<String, Object> b = server.state().battles.get(0), started = new java.util.LinkedHashMap<>(b);
        b.put("admin_start_datetime", String.valueOf(System.currentTimeMillis() / 1000 + 3600));
        started.put("battle_id", 31);
        server.state().battles.add(started);
        openFeed();
        String first = text(row(list, 0), R.id.tv_time);
        // One hour ahead reads 00:59:xx, or 00:58:xx if a minute passed before binding, and watch
        // stays unclickable until the start.
        assertTrue(first, first.matches("00:5[89]:[0-5][0-9]"));
        assertFalse(row(list, 0).findViewById(R.id.ll_watch).isClickable());
        // The text must change within the wait, which shows the countdown is ticking.
        assertTrue(idleUntil(() -> !text(row(list, 0), R.id.tv_time).equals(first), 3));

        // the battle that has begun shows 00:00:00 and a green, working watch
        View begun = row(list, 1);
        assertEquals("00:00:00", text(begun, R.id.tv_time));
        assertTrue(begun.findViewById(R.id.ll_watch).isClickable());
        assertEquals(main.getResources().getColor(R.color.green), ((TextView) begun.findViewById(R.id.tv_watch)).getCurrentTextColor());
    }

    @Test
    public void rowsOpenTheirScreens() throws Exception {
        Map<String, Object> ob = new java.util.LinkedHashMap<>(server.state().battles.get(0));
        ob.put("battle_id", 30);
        ob.put("type", "OB");
        server.state().battles.add(ob);
        openFeed();
        // Card trick has no responses, so tapping its count only shows a message and opens no
        // screen.
        row(list, at(list, "Card trick")).findViewById(R.id.tv_response_count).performClick();
        assertEquals("No response found", message());
        open(R.id.tv_response_count, at(list, "Dance in the rain"), VideoHistoryFragment.class);
        // Type 1 rows are live battles and type 3 rows are offline battles; each one's watch
        // control opens its own players screen.
        open(R.id.ll_watch, types().indexOf(1), LivePlayersFragments.class);
        open(R.id.tv_watch_offline, types().indexOf(3), OfflineBattlePlayersFragments.class);

        row(list, at(list, "Card trick")).findViewById(R.id.tv_battle).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof BattleRequestDialog);
        ShadowDialog.getLatestDialog().dismiss();
        row(list, types().indexOf(1)).findViewById(R.id.ll_share).performClick();
        // The share opens a chooser that wraps the share intent; the text of that inner intent
        // carries the app's package id.
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent shared = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.minobex&"));
        row(list, at(list, "Card trick")).findViewById(R.id.tvCreateResponse).performClick();
        assertTrue(idleUntil(() -> shown() instanceof CreateResponseFragment, 5));
        // Opening a response for Card trick leaves challenge id 5 in AppPrefs.
        assertEquals(5, AppPrefs.getInterger("challenge_id"));
    }

    /** Taps the row's view, checks the screen it opens, and comes back to the feed. */
    private void open(int id, int position, Class<?> screen) {
        row(list, position).findViewById(id).performClick();
        assertTrue(idleUntil(() -> screen.isInstance(shown()), 5));
        assertTrue(shown().getView() != null);
        settle();
        // Pops the opened screen off the back stack at once, then waits for the feed view to exist
        // again before reading list from it.
        main.getSupportFragmentManager().popBackStackImmediate();
        assertTrue(idleUntil(() -> shown() instanceof NewsFeedFragment && shown().getView() != null, 5));
        list = shown().getView().findViewById(R.id.newsFeedRecyclerView);
        assertTrue(idleUntil(() -> list.getAdapter().getItemCount() > 0, 5));
    }
}
