/*
 * Drives the live and offline battle screens end to end against the test server: the live list
 * with its countdown, refresh and one-second loop; going live in CameraActivity with broadcast,
 * torch, camera switch, tap to focus and back handling; a start the server refuses; a stop refused
 * while broadcasting; and watching battles, playing each side and liking, disliking or commenting.
 * Setup steps go straight through the REST API with basic auth, then each test works the UI
 * through openMain, waitFor, row and nextStarted from the base class. Private state of a view and
 * a fragment is read by reflection to reach the refresh listener and the loop handler.
 */
package com.minobex.battle;

import static com.minobex.battle.BattleRequestTest.ANNA;
import static com.minobex.battle.BattleRequestTest.BEN;
import static com.minobex.battle.BattleRequestTest.DEV;
import static com.minobex.battle.BattleRequestTest.pw;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.easyvideoplayer.EasyVideoPlayer;
import com.minobex.R;
import com.minobex.models.LiveBattleModel;
import com.minobex.ui.activity.MainActivity;
import com.minobex.ui.fragment.BaseFragment;
import com.minobex.ui.fragment.liveBattle.LiveBattleFragment;
import com.minobex.ui.fragment.live_player.LivePlayersFragments;
import com.minobex.ui.fragment.live_streaming.CameraActivity;
import com.minobex.ui.fragment.newsFeed.NewsFeedFragment;
import com.minobex.ui.fragment.offlinePlayer.OfflineBattlePlayersFragments;
import com.wowza.gocoder.sdk.api.devices.WZCameraView;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Issue 10: live battle list, go live, watch a live and an offline battle. */
@RunWith(RobolectricTestRunner.class)
public class LiveBattleTest extends BattleTestBase {

    private List<LiveBattleModel> live(String email) throws Exception {
        return api().getLiveBattle(auth(email, pw(email)), "3").execute().body().getData().getResponses();
    }

    private static Object field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, so a field declared in a
        // superclass throws NoSuchFieldException.
        Field f = o.getClass().getDeclaredField(name);
        // Lifts the access check so non-public fields can be read.
        f.setAccessible(true);
        return f.get(o);
    }

    private static RecyclerView liveList(LiveBattleFragment screen) {
        // The cast and getView() rely on the fragment's view existing; callers pass fragments from
        // waitFor, which waits for it.
        return (RecyclerView) screen.getView().findViewById(R.id.liveChallengesRecyclerView);
    }

    @Test
    public void liveBattlesCountDownAndRefresh() throws Exception {
        // the seeded pending battle (starts in two days) is accepted: two live battles
        api().acceptBattleRequest(auth(BEN, pw(BEN)), "22", "A").execute();
        // The test relies on this notification type opening the live battle list; waitFor fails
        // otherwise.
        MainActivity activity = openMain(ANNA, pw(ANNA), "4");
        LiveBattleFragment screen = waitFor(activity, LiveBattleFragment.class);
        RecyclerView list = liveList(screen);
        // Polled because the list fills from a network reply, not during setup.
        assertTrue(idleUntil(() -> list.getAdapter().getItemCount() == 2, 10));

        View started = row(list, "Push-up battle"), coming = row(list, "Rain dance-off");
        assertTrue(texts(started).contains("Anna Berg") && texts(started).contains("Cara Diaz"));
        // The watch button is clickable on the battle already under way and not on the upcoming
        // one.
        assertTrue(started.findViewById(R.id.tv_watch).isClickable());
        assertFalse(coming.findViewById(R.id.tv_watch).isClickable());
        // A snapshot of the countdown text; each poll looks the row up again and compares against
        // it for up to five seconds.
        String before = ((TextView) row(list, "Rain dance-off").findViewById(R.id.tv_time)).getText().toString();
        // the countdown reads the wall clock: it ticks within a few real seconds
        assertTrue(idleUntil(() -> !before.equals(
                ((TextView) row(list, "Rain dance-off").findViewById(R.id.tv_time)).getText().toString()), 5));

        // pull to refresh still works after the first reply (S11) and brings a newly accepted battle
        api().sendBattleRequest(auth(DEV, pw(DEV)), "2", "2030-01-01 12:00:00", "2030-01-02 11:59:59", "4", "0", "Sing-off").execute();
        // The new request is accepted by the battle id of the first pending request in the reply,
        // so it must be listed first.
        api().acceptBattleRequest(auth(ANNA, pw(ANNA)), api().getBattleRequest(auth(ANNA, pw(ANNA)), "2").execute()
                .body().getData().getResponses().get(0).getBattle_id(), "A").execute();
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) screen.getView().findViewById(R.id.swipeRefreshLayout);
        assertTrue(swipe.isEnabled());
        // Setting the spinner on mimics the pull, so isRefreshing() turning false later shows the
        // fragment ended it once the reply came.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) field(swipe, "mListener")).onRefresh();
        // Three rows means the refresh reloaded the list with the newly accepted battle in it.
        assertTrue(idleUntil(() -> list.getAdapter().getItemCount() == 3 && !swipe.isRefreshing(), 10));

        // leaving the screen ends its one-second loop (S12)
        Handler loop = (Handler) field(screen, "handler");
        // Switching tabs swaps the live list out of the content frame, which is when its loop must
        // end.
        activity.findViewById(R.id.newsFeed).performClick();
        waitFor(activity, NewsFeedFragment.class);
        // No queued message with what-code 1 means the ticking loop was removed when the screen
        // went away.
        assertFalse(loop.hasMessages(1));
    }

    /**
     * Shared path into the broadcast: waits for the live list, taps watch on the battle under way,
     * waits for the dialog mentioning "started", then builds the CameraActivity from the recorded
     * intent. Fails if the tap started nothing.
     */
    private CameraActivity goLive(MainActivity activity) {
        LiveBattleFragment screen = waitFor(activity, LiveBattleFragment.class);
        RecyclerView list = liveList(screen);
        assertTrue(idleUntil(() -> list.getAdapter().getItemCount() > 0, 10));
        row(list, "Push-up battle").findViewById(R.id.tv_watch).performClick();
        waitForDialogText("started");
        // The cast assumes the next started activity is CameraActivity; anything else throws
        // ClassCastException.
        CameraActivity camera = (CameraActivity) nextStarted(activity);
        assertTrue(camera != null);
        return camera;
    }

    @Test
    public void goLiveBroadcastsAndStopsTheStream() throws Exception {
        MainActivity activity = openMain(ANNA, pw(ANNA), "7");
        CameraActivity camera = goLive(activity);
        assertFalse(dialogTexts().contains("Connecting...")); // the camera is ready: no 45 s wait
        // Host, port and stream name come from the server's reply, so they must match the local
        // test server.
        assertEquals("127.0.0.1", camera.getBroadcastConfig().getHostAddress());
        assertEquals("battle21", camera.getBroadcastConfig().getStreamName());
        assertEquals(server.port(), camera.getBroadcastConfig().getPortNumber());

        // The same button starts the broadcast and later stops it; its status is polled because it
        // changes asynchronously.
        camera.findViewById(R.id.ic_broadcast).performClick();
        assertTrue(idleUntil(() -> camera.getBroadcast().getStatus().isRunning(), 5));
        TextView timer = (TextView) camera.findViewById(R.id.txtTimer);
        assertEquals(View.VISIBLE, timer.getVisibility());
        // 2100 ms rather than 2000 so the two-second tick has surely run; the timer reads hours,
        // minutes and seconds.
        idle(2100);
        assertEquals("00:00:02", timer.getText().toString());

        WZCameraView preview = (WZCameraView) camera.findViewById(R.id.cameraPreview);
        camera.findViewById(R.id.ic_torch).performClick();
        assertTrue(preview.getCamera().isTorchOn());
        // After one switch the torch button is disabled, and switching back enables it again.
        camera.findViewById(R.id.ic_switch_camera).performClick();
        assertFalse(camera.findViewById(R.id.ic_torch).isEnabled());
        camera.findViewById(R.id.ic_switch_camera).performClick();
        assertTrue(camera.findViewById(R.id.ic_torch).isEnabled());
        // A down and an up at the same point 50 ms apart form a tap, after which the preview's
        // focus point is expected at the tap's x of 100.
        long t = android.os.SystemClock.uptimeMillis();
        camera.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 200, 0));
        camera.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 100, 200, 0));
        assertEquals(100f, preview.getCamera().getFocusPoint().x, 0.1);

        // Back while broadcasting is refused with a dialog and the activity stays; only after the
        // broadcast is idle does back finish it.
        camera.onBackPressed();
        waitForDialogText("Please stop camera");
        assertFalse(camera.isFinishing());
        camera.findViewById(R.id.ic_broadcast).performClick();
        assertTrue(idleUntil(() -> camera.getBroadcast().getStatus().isIdle(), 5));
        camera.onBackPressed();
        assertTrue(idleUntil(camera::isFinishing, 10));
        // Finishing also stops the stream on the server, recorded there as "stopped".
        assertEquals("stopped", stateOf("stream21"));
    }

    private String stateOf(String streamId) {
        // Finds the stream record whose stream_id matches as a string; get() throws if none does.
        return String.valueOf(server.state().streams.stream().filter(s -> streamId.equals(String.valueOf(s.get("stream_id"))))
                .findFirst().get().get("state"));
    }

    @Test
    public void failedStartShowsItsMessage() throws Exception {
        // Starting the stream beforehand makes the app's own start request refused, which it
        // reports in a dialog instead of opening the camera.
        api().startStreamWowza("stream21").execute();
        MainActivity activity = openMain(ANNA, pw(ANNA), "4");
        RecyclerView list = liveList(waitFor(activity, LiveBattleFragment.class));
        assertTrue(idleUntil(() -> list.getAdapter().getItemCount() > 0, 10));
        row(list, "Push-up battle").findViewById(R.id.tv_watch).performClick();
        waitForDialogText("Starting is not allowed!");
        // Null means no activity start was recorded after the refusal.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void stopRefusedWhileBroadcastingKeepsTheScreen() throws Exception {
        MainActivity activity = openMain(ANNA, pw(ANNA), "4");
        CameraActivity camera = goLive(activity);
        camera.findViewById(R.id.ic_broadcast).performClick();
        assertTrue(idleUntil(() -> camera.getBroadcast().getStatus().isRunning(), 5));
        // Stopping the stream first means the stop request the app sends on pause is refused.
        api().stopStreamWowza("stream21").execute();
        // leaving the screen asks to stop the cloud stream; its 422 must not close a running broadcast (S8)
        started.pause();
        // A second of idling gives the refused stop reply time to arrive before checking the
        // screen stayed open.
        idle(1000);
        assertFalse(camera.isFinishing());
    }

    @Test
    public void watchLiveBattleLikesAndCommentsEachSide() throws Exception {
        // With no notification type the main screen opens on the news feed, which waitFor checks.
        MainActivity activity = openMain(BEN, pw(BEN), null);
        NewsFeedFragment feed = waitFor(activity, NewsFeedFragment.class);
        RecyclerView rv = (RecyclerView) feed.getView().findViewById(R.id.newsFeedRecyclerView);
        // The adapter is null until set, hence the check before counting its items.
        assertTrue(idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 1, 10));
        row(rv, "Push-up battle").findViewById(R.id.ll_watch).performClick();
        LivePlayersFragments players = waitFor(activity, LivePlayersFragments.class);
        View v = players.getView();
        EasyVideoPlayer first = (EasyVideoPlayer) v.findViewById(R.id.playerFirst), second = (EasyVideoPlayer) v.findViewById(R.id.playerSecond);
        // Each side plays its own stream file, named after the stream id and the side.
        assertTrue(first.getSource().toString().endsWith("live/stream21_challenger.mp4"));
        assertTrue(second.getSource().toString().endsWith("live/stream21_challenged.mp4"));
        idle(100);
        v.findViewById(R.id.iv_play_first).performClick();
        // Playing one side leaves the other stopped.
        assertTrue(first.isPlaying() && !second.isPlaying());
        controller.pause().resume(); // away and back: the released player plays again
        idle(100);
        // The play button toggles: after pause and resume one tap plays again, the next one
        // pauses.
        v.findViewById(R.id.iv_play_first).performClick();
        assertTrue(first.isPlaying());
        v.findViewById(R.id.iv_play_first).performClick();
        assertFalse(first.isPlaying());

        // Likes and dislikes are counted per side; liking the side just disliked moves the vote,
        // so its dislike count drops back to 0.
        v.findViewById(R.id.llLike_first).performClick();
        waitText(v, R.id.totalLike_first, "1");
        v.findViewById(R.id.llDisLike_second).performClick();
        waitText(v, R.id.tvDisLikeCount_second, "1");
        v.findViewById(R.id.llLike_second).performClick();
        assertTrue(idleUntil(() -> text(v, R.id.totalLike_second).equals("1") && text(v, R.id.tvDisLikeCount_second).equals("0"), 10));

        // The starting count is read from the screen because seeded comments may already exist.
        String comments = text(v, R.id.totalComment_second);
        v.findViewById(R.id.llComment_second).performClick();
        idle(300);
        View dialog = null;
        // The comment dialog is picked by its input field; if several match, the last one wins.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && d.findViewById(R.id.ed_commentBox) != null) dialog = d.getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.ed_commentBox)).setText("Go Cara");
        dialog.findViewById(R.id.tv_submit).performClick();
        waitText(v, R.id.totalComment_second, String.valueOf(Integer.parseInt(comments) + 1));

        // opened without a battle, like, dislike and comment do nothing
        for (BaseFragment none : List.of(LivePlayersFragments.newInstance(null), OfflineBattlePlayersFragments.newInstance(null))) {
            // Each empty fragment replaces the current one in the content frame; reaching the end
            // without an exception is the whole check.
            BaseFragment.setFragment(activity, R.id.frame_layout_content_home, none, false, true);
            assertTrue(idleUntil(() -> none.getView() != null, 5));
            for (int id : new int[] {R.id.llLike_first, R.id.llDisLike_second, R.id.llComment_first})
                none.getView().findViewById(id).performClick();
        }
    }

    private static void waitText(View v, int id, String expected) {
        // The wait's result is ignored; the assertion after it reports the final text with any
        // dialog texts as its message.
        idleUntil(() -> text(v, id).equals(expected), 10);
        assertEquals(dialogTexts(), expected, text(v, id));
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void watchOfflineBattleShowsRecordingsAndLikeIcons() throws Exception {
        // Creates an offline battle first so the feed has a row with an offline watch button.
        api().createOfflineBattle(auth(ANNA, pw(ANNA)), "25", "Face duel", "4", "3", "0").execute();
        MainActivity activity = openMain(DEV, pw(DEV), null);
        NewsFeedFragment feed = waitFor(activity, NewsFeedFragment.class);
        RecyclerView rv = (RecyclerView) feed.getView().findViewById(R.id.newsFeedRecyclerView);
        assertTrue(idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 1, 10));
        row(rv, "Face duel").findViewById(R.id.tv_watch_offline).performClick();
        OfflineBattlePlayersFragments players = waitFor(activity, OfflineBattlePlayersFragments.class);
        View v = players.getView();
        EasyVideoPlayer first = (EasyVideoPlayer) v.findViewById(R.id.playerFirst);
        // Only the .mp4 ending of the recording's source is checked.
        assertTrue(first.getSource().toString().endsWith(".mp4"));
        idle(100);
        v.findViewById(R.id.iv_play_second).performClick();
        assertTrue(((EasyVideoPlayer) v.findViewById(R.id.playerSecond)).isPlaying());
        // The same pause and resume as in the live test: the second side's player must play again
        // afterwards.
        controller.pause().resume();
        idle(100);
        v.findViewById(R.id.iv_play_second).performClick();
        assertTrue(((EasyVideoPlayer) v.findViewById(R.id.playerSecond)).isPlaying());

        // the challenged side's like icon follows its like flag (S3)
        v.findViewById(R.id.llLike_second).performClick();
        waitText(v, R.id.totalLike_second, "1");
        ImageView icon = (ImageView) v.findViewById(R.id.iv_like_second);
        // getCreatedFromResId shows which mipmap the icon was last set from; after a like it must
        // be hand_red.
        assertEquals(R.mipmap.hand_red, shadowOf(icon.getDrawable()).getCreatedFromResId());
        v.findViewById(R.id.llDisLike_first).performClick();
        waitText(v, R.id.tvDisLikeCount_first, "1");
    }
}
