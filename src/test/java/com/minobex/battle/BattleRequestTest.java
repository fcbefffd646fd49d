/*
 * Exercises battle requests through MainActivity against the per-test backend: a test opens the
 * battle dialog from a feed or trending row, fills its dates through the date picker and its
 * counts as text, submits, and then reads the backend's view through the REST api, logged in as
 * the seeded user involved. Some tests first build state by calling the api directly as several
 * users and then check how the challenge screen's two tabs show it. Rows are found by their
 * visible title or description, so the tests rely on the seeded titles and on each description
 * being unique.
 */
package com.minobex.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.minobex.R;
import com.minobex.models.BattleListModel;
import com.minobex.ui.activity.MainActivity;
import com.minobex.ui.fragment.battleRequest.ChallengeFragment;
import com.minobex.ui.fragment.newsFeed.NewsFeedFragment;
import com.minobex.ui.fragment.offlineBattle.OfflineBattleFragment;
import com.minobex.ui.fragment.trandingPager.TrendingFragment;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Issue 9: battle requests, the battle form, offline battles, my battles and incoming requests. */
@RunWith(RobolectricTestRunner.class)
public class BattleRequestTest extends BattleTestBase {

    /**
     * The emails of the seeded accounts used on both sides of a battle.
     */
    static final String ANNA = "anna@example.com", BEN = "ben@example.com", CARA = "cara@example.com", DEV = "dev@example.com";

    static String pw(String email) {
        return email.substring(0, email.indexOf('@')) + "123";
    }

    private List<BattleListModel> requestsFor(String email) throws Exception {
        // The requests waiting for this user's answer, fetched with the user's own credentials.
        return api().getBattleRequest(auth(email, pw(email)), "2").execute().body().getData().getResponses();
    }

    private List<BattleListModel> myBattles(String email) throws Exception {
        return api().getMyBattle(auth(email, pw(email)), "1").execute().body().getData().getResponses();
    }

    private static RecyclerView feedList(MainActivity activity) {
        NewsFeedFragment feed = waitFor(activity, NewsFeedFragment.class);
        RecyclerView rv = (RecyclerView) feed.getView().findViewById(R.id.newsFeedRecyclerView);
        // Waits until the feed's adapter exists and holds more than one item, that is, until the
        // feed has loaded.
        assertTrue(idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 1, 10));
        return rv;
    }

    /** Picks a date in the date picker that the field opens. */
    private static void pickDate(MainActivity activity, EditText field, int year, int month, int day) {
        field.performClick();
        // Lets the fragment transaction commit, so the "datePicker" fragment can be found by its
        // tag.
        idle(50);
        DialogFragment picker = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("datePicker");
        DatePickerDialog dialog = (DatePickerDialog) picker.getDialog();
        // Months count from zero: 4 is May, which the field then shows as "2030-05-01".
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the picked date reach the field before the caller reads or submits it.
        idle(50);
    }

    @Test
    public void liveBattleRequestFromFeedRowReachesTheOwner() throws Exception {
        MainActivity activity = openMain(ANNA, pw(ANNA), null);
        row(feedList(activity), "Dance in the rain").findViewById(R.id.tv_battle).performClick();
        // The form lives in the dialog's window, so its views are looked up from the decor view.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // This switches the dialog to its offline section, which must become visible.
        dialog.findViewById(R.id.tvBatelzZone).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.llOfflineBatelz).getVisibility());
        pickDate(activity, (EditText) dialog.findViewById(R.id.edStartDate), 2030, 4, 1);
        pickDate(activity, (EditText) dialog.findViewById(R.id.edEndDate), 2030, 4, 3);
        assertEquals("2030-05-01", ((EditText) dialog.findViewById(R.id.edStartDate)).getText().toString());
        ((EditText) dialog.findViewById(R.id.edLikesOffline)).setText("7");
        ((EditText) dialog.findViewById(R.id.edDescription)).setText("Rain or shine");
        dialog.findViewById(R.id.tvSubmitOffline).performClick();
        waitForDialogText("Your battle request is sent");

        // The request reaches the feed row's owner, pending ("P"), with the challenger's full
        // name.
        BattleListModel sent = requestsFor(BEN).stream().filter(b -> b.getDescription().equals("Rain or shine")).findFirst().get();
        assertEquals("Anna Berg", sent.getChallenger_user_name());
        assertEquals("P", sent.getRequest_status());
        // The backend returns dates as "01 May 2030".
        assertEquals("01 May 2030", sent.getStartDate());
        assertEquals("03 May 2030", sent.getEndDate());
        java.util.Calendar end = java.util.Calendar.getInstance();
        // set() leaves the millisecond field at the current time's value; the division by 1000
        // below drops it, giving whole epoch seconds for 23:59:59 local time on the end date.
        end.set(2030, 4, 3, 23, 59, 59); // the end date runs to the end of its day
        // The battle just created is the last in the backend's list.
        assertEquals(String.valueOf(end.getTimeInMillis() / 1000), server.state().battles.get(server.state().battles.size() - 1).get("challenger_enddatetime"));
    }

    @Test
    public void missingFieldShowsItsMessageAndSendsNothing() throws Exception {
        MainActivity activity = openMain(ANNA, pw(ANNA), null);
        // The count is taken before the form is used, so any request sent by mistake would show as
        // a difference.
        int before = requestsFor(BEN).size();
        row(feedList(activity), "Dance in the rain").findViewById(R.id.tv_battle).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        dialog.findViewById(R.id.tvBatelzZone).performClick();
        pickDate(activity, (EditText) dialog.findViewById(R.id.edStartDate), 2030, 4, 1);
        // Only the start date was picked, so submit must stop at the end date.
        dialog.findViewById(R.id.tvSubmitOffline).performClick();
        waitForDialogText("Please select end date");
        // Gives any stray request time to arrive before the count is compared.
        idle(300);
        assertEquals(before, requestsFor(BEN).size());
    }

    @Test
    public void battleFormFromTrendingTabSendsTheRequest() throws Exception {
        MainActivity activity = openMain(CARA, pw(CARA), null);
        activity.findViewById(R.id.trending).performClick();
        TrendingFragment trending = waitFor(activity, TrendingFragment.class);
        ViewPager pager = (ViewPager) trending.getView().findViewById(R.id.view_pager);
        // Waits for the pager to have an adapter and at least one page view.
        assertTrue(idleUntil(() -> pager.getAdapter() != null && pager.getChildCount() > 0, 10));
        RecyclerView rv = null;
        // Takes the first RecyclerView found in the pages, in child order.
        for (int i = 0; i < pager.getChildCount() && rv == null; i++)
            rv = findList(pager.getChildAt(i));
        // A final copy, because the lambda below needs an effectively final variable.
        RecyclerView list = rv;
        assertTrue(idleUntil(() -> list.getAdapter().getItemCount() > 1, 10));
        row(list, "Card trick").findViewById(R.id.tv_battle).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        pickDate(activity, (EditText) dialog.findViewById(R.id.edStartDate), 2031, 0, 10);
        pickDate(activity, (EditText) dialog.findViewById(R.id.edEndDate), 2031, 0, 12);
        ((EditText) dialog.findViewById(R.id.edLikes)).setText("3");
        ((EditText) dialog.findViewById(R.id.edViews)).setText("9");
        ((EditText) dialog.findViewById(R.id.edDescriptionBox)).setText("Trick off");
        dialog.findViewById(R.id.tvSubmit).performClick();
        // the reply now reaches the success path: the form closes
        assertTrue(idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 10));
        BattleListModel sent = requestsFor(DEV).stream().filter(b -> b.getDescription().equals("Trick off")).findFirst().get();
        assertEquals("Cara Diaz", sent.getChallenger_user_name());
        // The views figure typed in the form is stored as "9".
        assertEquals("9", sent.getViews());
    }

    private static RecyclerView findList(View v) {
        // Depth-first search that returns the view itself or the first RecyclerView below it, or
        // null.
        if (v instanceof RecyclerView) return (RecyclerView) v;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                RecyclerView rv = findList(((android.view.ViewGroup) v).getChildAt(i));
                if (rv != null) return rv;
            }
        return null;
    }

    @Test
    public void offlineBattleFormCreatesAnOfflineBattleRow() throws Exception {
        MainActivity activity = openMain(ANNA, pw(ANNA), null);
        row(feedList(activity), "Ten push-ups").findViewById(R.id.tv_battle).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.edLikes)).setText("25");
        ((EditText) dialog.findViewById(R.id.edDays)).setText("4");
        // This button leads to the offline battle form, carrying the likes and days typed so far.
        dialog.findViewById(R.id.tvSubmitOnline).performClick();

        OfflineBattleFragment form = waitFor(activity, OfflineBattleFragment.class);
        View v = form.getView();
        assertEquals("25", ((EditText) v.findViewById(R.id.edLikes)).getText().toString());
        assertEquals("4", ((EditText) v.findViewById(R.id.edDays)).getText().toString());
        v.findViewById(R.id.tvSubmit).performClick();
        // Without a description the form is refused with this message.
        waitForDialogText("Please write description");
        ((EditText) v.findViewById(R.id.edDescription)).setText("Push-up duel");
        v.findViewById(R.id.tvSubmit).performClick();
        waitForDialogText("Your offline battle is created");

        // the form goes back to the feed, which loads its first page again
        assertTrue(idleUntil(() -> shown(activity) instanceof NewsFeedFragment
                && texts(shown(activity).getView()).contains("Push-up duel"), 10));
        View ob = row(feedList(activity), "Push-up duel");
        // The offline battle's row has the watch-offline view.
        assertTrue(ob.findViewById(R.id.tv_watch_offline) != null);
    }

    @Test
    public void myBattlesAndIncomingRequestsShowInTwoTabs() throws Exception {
        // Dev has one pending request (seed); one more that Anna accepts and one to Cara she denies
        api().sendBattleRequest(auth(DEV, pw(DEV)), "2", "2030-01-01 12:00:00", "2030-01-02 11:59:59", "4", "0", "Sing-off").execute();
        api().sendBattleRequest(auth(DEV, pw(DEV)), "3", "2030-02-01 12:00:00", "2030-02-02 11:59:59", "4", "0", "Push-off").execute();
        api().acceptBattleRequest(auth(ANNA, pw(ANNA)), battleId(requestsFor(ANNA), "Sing-off"), "A").execute();
        api().acceptBattleRequest(auth(CARA, pw(CARA)), battleId(requestsFor(CARA), "Push-off"), "D").execute();
        api().sendBattleRequest(auth(BEN, pw(BEN)), "5", "2030-03-01 12:00:00", "2030-03-02 11:59:59", "6", "0", "Card duel").execute();

        MainActivity activity = openMain(DEV, pw(DEV), "6");
        ChallengeFragment screen = waitFor(activity, ChallengeFragment.class);
        RecyclerView mine = (RecyclerView) screen.getView().findViewById(R.id.recyclerView_my_battle);
        // This user's three battles: the seeded pending one and the two answered above.
        assertTrue(idleUntil(() -> mine.getAdapter().getItemCount() == 3, 10));
        assertTrue(texts(row(mine, "Sing-off")).contains("Accepted"));
        assertTrue(texts(row(mine, "Push-off")).contains("Deny"));
        assertTrue(texts(row(mine, "Rain dance-off")).contains("Pending"));

        ((ViewPager) screen.getView().findViewById(R.id.viewpager)).setCurrentItem(1);
        RecyclerView incoming = (RecyclerView) screen.getView().findViewById(R.id.recyclerView_battle_request);
        assertTrue(idleUntil(() -> incoming.getAdapter().getItemCount() == 1, 10));
        String card = texts(row(incoming, "Card duel"));
        // The whole row text is the failure message, so a mismatch shows what the card said.
        assertTrue(card, card.contains("Ben Cole") && card.contains("Accept") && card.contains("Start Date: 01 Mar 2030"));
    }

    private static String battleId(List<BattleListModel> list, String description) {
        // get() throws NoSuchElementException when no battle has this description.
        return list.stream().filter(b -> b.getDescription().equals(description)).findFirst().get().getBattle_id();
    }

    /** Anna asks Ben for a battle; Ben opens his incoming requests, hers and Dev's. */
    private RecyclerView bensIncomingRequests() throws Exception {
        api().sendBattleRequest(auth(ANNA, pw(ANNA)), "4", "2030-01-01 12:00:00", "2030-01-02 11:59:59", "4", "0", "Face-off").execute();
        MainActivity activity = openMain(BEN, pw(BEN), null);
        activity.findViewById(R.id.battle_request).performClick();
        ChallengeFragment screen = waitFor(activity, ChallengeFragment.class);
        ((ViewPager) screen.getView().findViewById(R.id.viewpager)).setCurrentItem(1);
        RecyclerView incoming = (RecyclerView) screen.getView().findViewById(R.id.recyclerView_battle_request);
        // Two incoming requests: the seeded one and the one just sent.
        assertTrue(idleUntil(() -> incoming.getAdapter().getItemCount() == 2, 10));
        return incoming;
    }

    @Test
    public void acceptAndDenyAnswerTheRequestsAndRemoveTheRows() throws Exception {
        RecyclerView incoming = bensIncomingRequests();

        row(incoming, "Rain dance-off").findViewById(R.id.tv_accept).performClick();
        waitForDialogText("Battle request accepted");
        // An answered request's row leaves the list once the reply arrives.
        assertTrue(idleUntil(() -> incoming.getAdapter().getItemCount() == 1, 10));
        row(incoming, "Face-off").findViewById(R.id.tv_deny).performClick();
        waitForDialogText("Battle request denied");
        assertTrue(idleUntil(() -> incoming.getAdapter().getItemCount() == 0, 10));

        // The accepted request shows as "A" for its sender, and it also appears among the sender's
        // live battles.
        assertEquals("A", myBattles(DEV).get(0).getRequest_status());
        assertEquals("D", myBattles(ANNA).stream().filter(b -> b.getDescription().equals("Face-off")).findFirst().get().getRequest_status());
        assertTrue(api().getLiveBattle(auth(DEV, pw(DEV)), "3").execute().body().getData().getResponses()
                .stream().anyMatch(b -> b.getDescription().equals("Rain dance-off")));
        assertTrue(requestsFor(BEN).isEmpty());
    }

    @Test
    public void aRefusedAnswerSaysWhyAndALateOneFindsTheScreenGone() throws Exception {
        RecyclerView incoming = bensIncomingRequests();

        // The request is answered through the api first, so the accept from the screen is refused
        // and the row stays.
        api().acceptBattleRequest(auth(BEN, pw(BEN)), battleId(requestsFor(BEN), "Face-off"), "D").execute(); // on another phone
        row(incoming, "Face-off").findViewById(R.id.tv_accept).performClick();
        waitForDialogText("This battle request is already answered");
        assertEquals(2, incoming.getAdapter().getItemCount());

        row(incoming, "Rain dance-off").findViewById(R.id.tv_accept).performClick();
        // The screen is destroyed before the reply arrives; settle then lets the reply land, and
        // the test passes if that causes no crash and the backend still took the answer.
        controller.pause().stop().destroy(); // the screen goes before the reply comes
        settle();
        idle(100);
        assertEquals("A", myBattles(DEV).get(0).getRequest_status());
    }
}
