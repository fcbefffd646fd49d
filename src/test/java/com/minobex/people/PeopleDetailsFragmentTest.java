/*
 * Robolectric tests of a person's details screen, opened from the people list by tapping the row
 * that shows the person's name. They check the header, counters and follow button against the
 * server's data. They also exercise the like, dislike, battle and response actions on each video
 * row. Other checks cover follow and unfollow, leaving the screen before its reply arrives, a
 * screen opened without a person, and, through plays and thumbShown, which rows show video or
 * thumbnails after scrolling.
 */
package com.minobex.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.minobex.R;
import com.minobex.ui.dialogs.BattleRequestDialog;
import com.minobex.ui.fragment.people.PeopleDetailsFragment;
import com.minobex.ui.fragment.people.PeopleFragment;
import com.minobex.ui.fragment.videoHistory.VideoHistoryFragment;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // a video row takes half the screen: two rows show
public class PeopleDetailsFragmentTest extends PeopleTestSupport {

    /**
     * The person's video list, set by openPerson for use in each test.
     */
    private RecyclerView videos;

    /**
     * Opens the people list, taps the named person, and waits for their videos. The waits' results
     * are ignored, so an empty list fails later at a row lookup.
     */
    private void openPerson(String name) throws Exception {
        openMain();
        tapTo(main.findViewById(R.id.people), PeopleFragment.class);
        RecyclerView people = view(R.id.peopleRecyclerView);
        idleUntil(() -> people.getChildCount() > 0, 5);
        tapTo(row(people, R.id.peopleName, name), PeopleDetailsFragment.class);
        videos = view(R.id.newsFeedRecyclerView);
        idleUntil(() -> videos.getChildCount() > 0, 5);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    @Test
    public void showsThePersonTheirVideosAndTheirActions() throws Exception {
        openPerson("Ben Cole");
        assertEquals("Ben Cole", main.mHeaderName.getText().toString());
        // Counters are shown with two digits: Ben has two challenges, no followers and follows
        // nobody, and is not yet followed.
        assertEquals(Arrays.asList("02", "00", "00", "Follow"),
                Arrays.asList(text(R.id.challenges), text(R.id.followers), text(R.id.following), text(R.id.btnFollow)));
        assertEquals(Arrays.asList("Dance in the rain", "Funniest face"), column(videos, R.id.description));
        assertTrue(idleUntil(() -> videos.getChildAt(0).findViewById(R.id.playerView).getVisibility() == View.VISIBLE, 5));

        videos.getChildAt(1).findViewById(R.id.llLike).performClick();
        // Liking the second row raises its like count to 1 once the reply arrives.
        assertTrue(idleUntil(() -> column(videos, R.id.totalLike).get(1).equals("1"), 5));

        videos.getChildAt(1).findViewById(R.id.tv_battle).performClick();
        BattleRequestDialog battle = (BattleRequestDialog) ShadowDialog.getLatestDialog();
        // The battle dialog holds the id of the second row's challenge, 4, read by reflection
        // since it has no getter.
        assertEquals("4", ReflectionHelpers.getField(battle, "challenge_id"));
        battle.dismiss();

        view(R.id.btnFollow).performClick();
        // Following this person leaves the button at "Requested" rather than "Following".
        assertTrue(idleUntil(() -> text(R.id.btnFollow).equals("Requested"), 5));
        videos.getChildAt(1).findViewById(R.id.llDisLike).performClick();
        assertTrue(idleUntil(() -> column(videos, R.id.tvDisLikeCount).get(1).equals("1"), 5));
        videos.getChildAt(1).findViewById(R.id.tv_response_count).performClick();
        // The second video has no responses, so a message shows; the first has three, so tapping
        // it opens the history screen.
        assertTrue(idleUntil(() -> "No response found".equals(message()), 5));
        tapTo(videos.getChildAt(0).findViewById(R.id.tv_response_count), VideoHistoryFragment.class); // 3 responses
        main.onBackPressed();
        main.getSupportFragmentManager().executePendingTransactions(); // the person's videos reload ...
        main.onBackPressed(); // ... and the user leaves before their reply comes
        main.getSupportFragmentManager().executePendingTransactions();
        // Back on the people list, its rows must load again; settle() then lets the abandoned
        // reply arrive.
        assertTrue(idleUntil(() -> ((RecyclerView) view(R.id.peopleRecyclerView)).getChildCount() > 0, 5));
        settle();
    }

    @Test
    public void unfollowTurnsTheButtonBackToFollow() throws Exception {
        openPerson("Cara Diaz");
        assertEquals("Following", text(R.id.btnFollow));
        view(R.id.btnFollow).performClick();
        assertTrue(idleUntil(() -> text(R.id.btnFollow).equals("Follow"), 5));
        // The server must keep no follow record from user 1 to user 3.
        assertTrue(server.state().follows.stream().noneMatch(f -> "1".equals(String.valueOf(f.get("follower")))
                && "3".equals(String.valueOf(f.get("followed")))));

        tapTo(videos.getChildAt(0).findViewById(R.id.tv_response_count), VideoHistoryFragment.class);
        main.onBackPressed(); // back on the person, the video plays again
        // Back on the person, the first row plays again.
        assertTrue(idleUntil(() -> shown() instanceof PeopleDetailsFragment && plays(view(R.id.newsFeedRecyclerView), 0), 5));

        main.getSupportFragmentManager().beginTransaction() // opened without a person, the button does nothing
                .replace(R.id.frame_layout_content_home, PeopleDetailsFragment.newInstance(null)).commitNow();
        view(R.id.btnFollow).performClick();
        // With no person, the follow tap changes nothing and the header stays at the app's name.
        assertEquals(app.getString(R.string.app_name), main.mHeaderName.getText().toString());
    }

    @Test
    public void aRowUsedAgainFurtherDownShowsItsThumbnail() throws Exception {
        for (int i = 0; i < 4; i++) { // Ben has six videos
            // Copies the server's fourth challenge, one of Ben's, under the new ids 60 to 63.
            Map<String, Object> c = new LinkedHashMap<>(server.state().challenges.get(3));
            c.put("challenge_id", 60 + i);
            server.state().challenges.add(c);
        }
        openPerson("Ben Cole");
        assertTrue(idleUntil(() -> plays(videos, 0), 5));
        scrollRows(videos, 4); // the first row's holder, which played, now shows the sixth video
        assertTrue(plays(videos, 0));
        // The second row must show its thumbnail, not a stale player, after its holder was reused.
        assertTrue(!plays(videos, 1) && thumbShown(videos, 1));
    }
}
