/*
 * Drives the people screen on Robolectric against the test server's in-memory state, logged in as
 * Anna (user 1), with Ben Cole, Cara Diaz and Dev Evans as users 2, 3 and 4. Each test seeds
 * server.state() and then calls openPeople. It taps rows and uses idleUntil to wait until the
 * lists or the server's follow records change. The helpers read back what a row shows (its follow
 * label or its picture's resource) or the follow record stored on the server.
 */
package com.minobex.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.minobex.R;
import com.minobex.ui.fragment.people.PeopleDetailsFragment;
import com.minobex.ui.fragment.people.PeopleFragment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PeopleFragmentTest extends PeopleTestSupport {

    /**
     * Reassigned after returning from the details screen, because back rebuilds the fragment's
     * view and a kept reference would point at the detached list.
     */
    private RecyclerView people, requests;

    private void openPeople() throws Exception {
        openMain();
        tapTo(main.findViewById(R.id.people), PeopleFragment.class);
        people = view(R.id.peopleRecyclerView);
        requests = view(R.id.peopleRequestRecyclerView);
        // Waits up to five seconds for the first page to bind; the result is ignored, so a slow
        // load shows up later as a failed assertion.
        idleUntil(() -> people.getChildCount() > 0, 5);
    }

    /**
     * Returns the server's record for this follower and followed pair, or null when there is none,
     * which is how a cancelled or denied request is checked. Comparing through String.valueOf
     * makes 2 and "2" match either way.
     */
    private Map<String, Object> follow(Object follower, Object followed) {
        for (Map<String, Object> f : server.state().follows)
            if (String.valueOf(f.get("follower")).equals(String.valueOf(follower))
                    && String.valueOf(f.get("followed")).equals(String.valueOf(followed))) return f;
        return null;
    }

    private String label(String name) {
        // The follow button's text carries the row's state: Follow, Requested (a record with
        // status S) or Following.
        return ((android.widget.TextView) row(people, R.id.peopleName, name).findViewById(R.id.peopleFollow)).getText().toString();
    }

    private int picture(RecyclerView list, int nameId, String name, int imageId) {
        ImageView image = row(list, nameId, name).findViewById(imageId);
        // Robolectric records which drawable resource the image was created from, so a placeholder
        // picture shows up as its resource id.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    private void scrollToEnd() {
        NestedScrollView scroll = view(R.id.nestedScrollView);
        // 100000 is beyond any content height; the scroll view clamps to its end, and reaching the
        // end asks for the next page.
        scroll.scrollTo(0, 100000);
    }

    @Test
    public void listsPagesSearchesAndComesBackWithoutDuplicates() throws Exception {
        // Together with Ben, Cara and Dev, these twelve copies of Ben's record make 15 users
        // besides Anna: a first page of 10, a second of 5 and an empty third. Each copy keeps
        // Ben's last name, so its row reads "ExtraN Cole".
        for (int i = 1; i <= 12; i++) {
            Map<String, Object> u = new LinkedHashMap<>(user("ben@example.com"));
            u.put("userid", 100 + i);
            u.put("email", "extra" + i + "@example.com");
            u.put("firstname", "Extra" + i);
            if (i == 10) u.put("image", ""); // no picture
            server.state().users.add(u);
        }
        // Anna has a pending request to Ben, so his row must say Requested.
        server.state().follows.add(new LinkedHashMap<>(Map.of("follower", 1, "followed", 2, "status", "S")));
        openPeople();
        assertEquals(10, people.getChildCount());
        assertEquals(Arrays.asList("Requested", "Following", "Follow"),
                Arrays.asList(label("Ben Cole"), label("Cara Diaz"), label("Dev Evans")));

        // The base URL now points at a closed port, so the page-2 call fails and an error message
        // appears.
        reachable(false);
        scrollToEnd(); // page 2 fails to come ...
        assertTrue(idleUntil(() -> message() != null, 5));
        reachable(true);
        ((NestedScrollView) view(R.id.nestedScrollView)).scrollTo(0, 0);
        scrollToEnd(); // ... and the next scroll asks for it again: the other 5
        assertTrue(idleUntil(() -> people.getChildCount() == 15, 5));
        scrollToEnd(); // page 3 is empty: the footer goes away
        // The load-more footer hides once a page comes back empty.
        assertTrue(idleUntil(() -> view(R.id.loadmore_progress).getVisibility() == View.GONE, 5));
        assertEquals(15, people.getChildCount());

        ((NestedScrollView) view(R.id.nestedScrollView)).scrollTo(0, 0);
        tapTo(row(people, R.id.peopleName, "Extra3 Cole"), PeopleDetailsFragment.class);
        main.onBackPressed();
        // Waits for a new RecyclerView instance, since the old field still holds the detached list
        // from before the details screen.
        idleUntil(() -> shown() instanceof PeopleFragment && people != view(R.id.peopleRecyclerView), 5);
        people = view(R.id.peopleRecyclerView);
        idleUntil(() -> people.getChildCount() == 10, 5);
        List<String> names = column(people, R.id.peopleName);
        // After the reload, page 1 must hold 10 distinct names, so rows from the earlier pages
        // were not appended again.
        assertEquals(10, new HashSet<>(names).size());

        ((EditText) view(R.id.et_search_box)).setText("extra1");
        idle(900);
        // 900 ms after typing, the list still shows the unfiltered page; the filtered rows arrive
        // later.
        assertEquals(10, people.getChildCount());
        assertTrue(idleUntil(() -> people.getChildCount() == 4, 5)); // Extra1, Extra10, Extra11, Extra12
        for (String name : column(people, R.id.peopleName)) assertTrue(name, name.startsWith("Extra1"));
        // Extra10 was given an empty image, so its row falls back to the males drawable.
        assertEquals(R.drawable.males, picture(people, R.id.peopleName, "Extra10 Cole", R.id.peopleImage));
    }

    @Test
    public void followCancelAndUnfollowFromARow() throws Exception {
        openPeople();
        // The first tap on Ben sends a request, stored with status S. The second tap cancels it
        // and deletes the record.
        row(people, R.id.peopleName, "Ben Cole").findViewById(R.id.peopleFollow).performClick();
        assertTrue(idleUntil(() -> label("Ben Cole").equals("Requested"), 5));
        assertEquals("S", follow(1, 2).get("status"));

        row(people, R.id.peopleName, "Ben Cole").findViewById(R.id.peopleFollow).performClick();
        assertTrue(idleUntil(() -> label("Ben Cole").equals("Follow"), 5));
        assertNull(follow(1, 2));

        // Cara already shows Following, so a tap unfollows her and leaves no record from 1 to 3.
        row(people, R.id.peopleName, "Cara Diaz").findViewById(R.id.peopleFollow).performClick();
        assertTrue(idleUntil(() -> label("Cara Diaz").equals("Follow"), 5));
        assertNull(follow(1, 3));
    }

    @Test
    public void followRequestsAcceptAndDeny() throws Exception {
        // Ben asks to follow Anna, which together with Dev's seeded request makes two requests.
        // Ben's empty image checks the placeholder in the request list.
        server.state().follows.add(new LinkedHashMap<>(Map.of("follower", 2, "followed", 1, "status", "S")));
        user("ben@example.com").put("image", ""); // no picture
        openPeople();
        idleUntil(() -> requests.getChildCount() == 2, 5);
        assertEquals(new HashSet<>(Arrays.asList("Ben Cole", "Dev Evans")), new HashSet<>(column(requests, R.id.tv_name)));

        row(requests, R.id.tv_name, "Dev Evans").findViewById(R.id.tv_accept).performClick();
        assertTrue(idleUntil(() -> requests.getChildCount() == 1, 5));
        // Accepting sets Dev's record to status Y and removes his row.
        assertEquals("Y", follow(4, 1).get("status"));
        assertEquals(R.drawable.males, picture(requests, R.id.tv_name, "Ben Cole", R.id.iv_userImage));

        row(requests, R.id.tv_name, "Ben Cole").findViewById(R.id.tv_deny).performClick();
        assertTrue(idleUntil(() -> requests.getChildCount() == 0, 5));
        // Denying deletes Ben's record rather than changing its status.
        assertNull(follow(2, 1));
    }
}
