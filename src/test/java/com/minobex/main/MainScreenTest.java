/*
 * Robolectric tests of the main activity. Each test builds MainActivity against the test server's
 * state and drives it through clicks on drawer, toolbar, slider, feed and dialog views. It then
 * checks which fragment sits in the content frame, which dialogs show and which intents are
 * started. The static helpers open, shown and click are also imported by SettingsTest. Where a
 * test changes server.state() to shape what the screen receives, it does so before the activity is
 * opened.
 */
package com.minobex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import com.daimajia.slider.library.Tricks.InfinitePagerAdapter;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.minobex.R;
import com.minobex.TestSupport;
import com.minobex.appupdater.AppUpdateChecker;
import com.minobex.appupdater.DialogAppUpdater;
import com.minobex.notification.config.FirebaseConfig;
import com.minobex.ui.activity.MainActivity;
import com.minobex.ui.fragment.battleRequest.ChallengeFragment;
import com.minobex.ui.fragment.createChallenge.CreateChallengeFragment;
import com.minobex.ui.fragment.liveBattle.LiveBattleFragment;
import com.minobex.ui.fragment.newsFeed.NewsFeedFragment;
import com.minobex.ui.fragment.newsFeedSaerch.NewsFeedSearchFragment;
import com.minobex.ui.fragment.people.PeopleFragment;
import com.minobex.ui.fragment.profile.EditProfileFragment;
import com.minobex.ui.fragment.profile.ProfileFragment;
import com.minobex.ui.fragment.settings.SettingsFragment;
import java.util.Map;
import okhttp3.ResponseBody;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends TestSupport {

    /**
     * Builds and fully sets up the activity with the given intent. It then lets 300 ms pass and
     * calls settle(), so the first screen is in place before any assertion.
     */
    static MainActivity open(Intent intent) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle(300);
        settle();
        return main;
    }

    /**
     * Returns whatever fragment is currently in the content frame, or null if none has been added;
     * every screen change in these tests is checked through it.
     */
    static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_layout_content_home);
    }

    /**
     * Taps the view and lets 300 ms pass and the screen's replies arrive; nothing draws here, so the
     * drawer's slide is run by hand.
     */
    static void click(MainActivity main, int id) {
        main.findViewById(id).performClick();
        // Thirty steps of 10 ms make the 300 ms; each computeScroll call advances the drawer's
        // open or close animation one step, since no frame is drawn to do it.
        for (int i = 0; i < 30; i++) {
            main.findViewById(R.id.drawer).computeScroll();
            idle(10);
        }
        settle();
    }

    /**
     * Reads the toolbar title, which each screen sets to its own name.
     */
    static String header(MainActivity main) {
        return ((TextView) main.findViewById(R.id.headerName)).getText().toString();
    }

    @Test
    public void drawerAndToolbarOpenTheirScreens() throws Exception {
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo()); // the Create screen previews the camera
        login();
        MainActivity main = open(new Intent());
        // A launch with an empty intent lands on the news feed.
        assertTrue(shown(main) instanceof NewsFeedFragment);

        click(main, R.id.menu);
        DrawerLayout drawerLayout = (DrawerLayout) main.findViewById(R.id.drawer);
        assertTrue(drawerLayout.isDrawerOpen(GravityCompat.START));
        // LinkedHashMap keeps insertion order, so the items are tapped in this order and the loop
        // ends back on the news feed. Each tap must close the drawer and show the mapped
        // fragment's view.
        Map<Integer, Class<?>> drawer = new java.util.LinkedHashMap<>();
        drawer.put(R.id.battle_request, ChallengeFragment.class);
        drawer.put(R.id.create, CreateChallengeFragment.class);
        drawer.put(R.id.live_battle, LiveBattleFragment.class);
        drawer.put(R.id.people, PeopleFragment.class);
        drawer.put(R.id.profile, ProfileFragment.class);
        drawer.put(R.id.settings, SettingsFragment.class);
        drawer.put(R.id.newsFeed, NewsFeedFragment.class);
        for (Map.Entry<Integer, Class<?>> item : drawer.entrySet()) {
            click(main, item.getKey());
            assertFalse(drawerLayout.isDrawerOpen(GravityCompat.START));
            assertEquals(item.getValue(), shown(main).getClass());
            assertTrue(shown(main).getView().isShown());
        }
        // Opening settings must also set the toolbar title to its string.
        click(main, R.id.settings);
        assertEquals(main.getString(R.string.settings), header(main));

        click(main, R.id.newsFeed);
        // The search icon swaps the feed for the search screen, and the close button swaps it
        // back.
        click(main, R.id.searchIcon);
        assertTrue(shown(main) instanceof NewsFeedSearchFragment);
        click(main, R.id.searchClose);
        assertTrue(shown(main) instanceof NewsFeedFragment);
        click(main, R.id.addChallenge);
        assertTrue(shown(main) instanceof CreateChallengeFragment);

        click(main, R.id.profile);
        // On the edit screen the back arrow replaces the menu button, and tapping the arrow
        // returns to the profile.
        click(main, R.id.editProfile);
        assertTrue(shown(main) instanceof EditProfileFragment);
        assertTrue(main.findViewById(R.id.backArrow).isShown());
        assertFalse(main.findViewById(R.id.menu).isShown());
        click(main, R.id.backArrow);
        assertTrue(shown(main) instanceof ProfileFragment);
    }

    @Test
    public void backOnTopScreenAsksTwiceBeforeExit() throws Exception {
        login();
        // The controller is kept only so the activity is built the same way as in the banner test;
        // its state is checked through main.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        idle(300);
        // The first Back on the top screen shows a message dialog instead of finishing. After 2500
        // ms the second Back still must not finish, so the window for a second press has closed by
        // then. A third Back right after the second does finish.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        Dialog message = ShadowDialog.getLatestDialog();
        assertTrue(message.isShowing());
        idle(2500);
        main.onBackPressed();
        assertFalse("the second Back came too late", main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void pushLaunchOpensTheMatchingScreen() throws Exception {
        login();
        Map<Integer, Class<?>> screens = new java.util.LinkedHashMap<>();
        screens.put(FirebaseConfig.PUSH_FOLLOW_REQUEST_SENT, PeopleFragment.class);
        screens.put(FirebaseConfig.PUSH_CHALLENGE_APPROVED, LiveBattleFragment.class);
        screens.put(FirebaseConfig.PUSH_BATTLE_REQUEST_SENT, ChallengeFragment.class);
        screens.put(FirebaseConfig.PUSH_BATTLE_WINNER, NewsFeedFragment.class);
        // A fresh activity is opened per entry, with the push type passed as a string extra named
        // notification_type, and must show the mapped fragment.
        for (Map.Entry<Integer, Class<?>> push : screens.entrySet()) {
            MainActivity main = open(new Intent().putExtra("notification_type", String.valueOf(push.getKey())));
            assertEquals(push.getValue(), shown(main).getClass());
        }
    }

    /**
     * Counts the banners in the slider by reading its inner pager's adapter. getRealCount is used
     * rather than the looping adapter's own count, so the result can be compared with the number
     * of banners on the server.
     */
    private static int slides(MainActivity main) {
        ViewPagerEx pager = (ViewPagerEx) main.getViewPager()
                .findViewById(com.daimajia.slider.library.R.id.daimajia_slider_viewpager);
        return ((InfinitePagerAdapter) pager.getAdapter()).getRealCount();
    }

    @Test
    public void bannersFillTheSliderOnceAndOpenTheirLink() throws Exception {
        login();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        int banners = server.state().banners.size();
        // Waits until the slider holds exactly as many slides as the server has banners.
        assertTrue(idleUntil(() -> slides(main) == banners, 10));
        assertTrue(main.getViewPager().isShown());

        // A pause and resume must not load the banners a second time: one second later the count
        // is still the server's, not doubled.
        controller.pause().resume();
        idle(1000);
        assertEquals(banners, slides(main));

        // Tapping the current slide must start an ACTION_VIEW intent whose data is the link of one
        // of the server's banners.
        main.getViewPager().getCurrentSlider().getView().performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertTrue(server.state().banners.stream().anyMatch(b -> b.get("link").equals(open.getDataString())));
    }

    @Test
    public void newerStoreVersionShowsTheUpdateDialog() throws Exception {
        login();
        server.state().storeVersion = "2.0";
        MainActivity main = open(new Intent());
        // The update dialog comes from a reply, so the test waits for it rather than checking at
        // once.
        assertTrue(idleUntil(() -> updateDialog() != null, 10));
        Dialog dialog = updateDialog();
        // The dialog's text is the update string formatted with the store's version, here "2.0".
        assertEquals(String.format(app.getString(R.string.text_app_update), "2.0"),
                ((TextView) dialog.findViewById(R.id.tv_update_message)).getText().toString());
        // The update button opens the store page for the app's package through a market URI.
        dialog.findViewById(R.id.tv_update).performClick();
        assertEquals("market://details?id=com.minobex", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void sameStoreVersionShowsNoUpdateDialog() throws Exception {
        login();
        server.state().storeVersion = "1.0";
        MainActivity main = open(new Intent());
        // Waits for the banners as a sign the screen's replies have arrived, then one more second,
        // before checking that no update dialog is showing.
        assertTrue(idleUntil(() -> slides(main) > 0, 10));
        idle(1000);
        assertNull(updateDialog());
        // A 404 reply with an empty body must not reach the listener; the lambda fails the test if
        // it is ever called.
        new AppUpdateChecker(main, modal -> fail()).onResponse(null, Response.error(404, ResponseBody.create(null, "")));
    }

    @Test
    public void shareFromTheFeedOpensTheChooserWithTheAppsText() throws Exception {
        login();
        MainActivity main = open(new Intent());
        RecyclerView list = (RecyclerView) main.findViewById(R.id.newsFeedRecyclerView);
        // A one-element array lets the lambda, which may only capture effectively final locals,
        // store the share view once a row holding one is found.
        View[] share = new View[1];
        assertTrue(idleUntil(() -> {
            // Scans the rows currently attached to the list and stops at the first that has a
            // share button.
            for (int i = 0; i < list.getChildCount() && share[0] == null; i++) {
                share[0] = list.getChildAt(i).findViewById(R.id.ll_share);
            }
            return share[0] != null;
        }, 10));
        share[0].performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps an ACTION_SEND intent whose text includes a store details link.
        Intent text = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, text.getAction());
        assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).contains("details?id="));
    }

    /**
     * getShownDialogs also lists dialogs that were shown and later dismissed, so only a
     * DialogAppUpdater that is still showing counts; otherwise null is returned.
     */
    private static Dialog updateDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof DialogAppUpdater && d.isShowing()) return d;
        }
        return null;
    }
}
