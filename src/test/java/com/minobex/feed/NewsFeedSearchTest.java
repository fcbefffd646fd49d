/*
 * Tests the news feed search screen: typing runs a paged search, later pages load on scroll, a
 * failed page is asked for again, a page that returns after the text changed is dropped, and
 * clearing the text lists all challenges again; a second test flags a found row and opens a battle
 * request from it. Requests are redirected by changing the minobex.base.url system property, to
 * port 1 or to a local proxy that holds its reply until a latch opens. Each test first opens the
 * search screen and checks it starts empty.
 */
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

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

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
        // Idling 1200 ms before checking the list is empty shows that opening the screen with no
        // text loads nothing.
        idle(1200);
        assertEquals(0, list.getAdapter().getItemCount());
    }

    private int count() {
        return list.getAdapter().getItemCount();
    }

    private void scrollDown() {
        // At the bottom a plain down scroll would not move; stepping up first makes the next
        // scroll a real move to the end.
        list.scrollBy(0, -100);
        list.scrollBy(0, 100000);
    }

    /** Passes each request on to the stand-in once the latch opens, and then sets served. */
    private HttpServer holdingProxy(CountDownLatch open, AtomicBoolean served) throws Exception {
        // Port 0 takes any free port, read back later through getAddress().
        HttpServer proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        proxy.createContext("/", ex -> {
            // The request body is read before waiting, so the client has sent it in full while the
            // reply is held.
            byte[] body = ex.getRequestBody().readAllBytes();
            try {
                open.await();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            // Only the path is forwarded, without its leading slash since baseUrl ends in one; any
            // query string is dropped.
            HttpURLConnection to = (HttpURLConnection) new URL(server.baseUrl() + ex.getRequestURI().getPath().substring(1)).openConnection();
            to.setDoOutput(true);
            to.setRequestProperty("Content-Type", ex.getRequestHeaders().getFirst("Content-Type"));
            to.getOutputStream().write(body);
            byte[] reply = to.getInputStream().readAllBytes();
            // Always answers 200 with the forwarded body.
            ex.sendResponseHeaders(200, reply.length);
            ex.getResponseBody().write(reply);
            ex.close();
            // Set only after the reply is written, so the test knows the late page has reached the
            // app.
            served.set(true);
        });
        proxy.start();
        return proxy;
    }

    @Test
    public void typingSearchesPageByPageAndClearingShowsAll() throws Exception {
        // Twelve extra challenges make two pages of results: ten, then two.
        for (int i = 0; i < 12; i++) addChallenge(100 + i, "Extra " + i);
        openSearch();
        search.setText("extra");
        // Right after typing nothing is listed yet; the results come in the next wait.
        idle(500);
        assertEquals(0, count());
        assertTrue(idleUntil(() -> count() == 10, 5));
        // Extra 11 has the latest created time, so it lists first.
        assertEquals("Extra 11", text(row(list, 0), R.id.description));
        // a next page lost on the network is asked for again by the next scroll down
        View progress = shown().getView().findViewById(R.id.loadmore_progress);
        // With the base URL on port 1 the next page fails, and the progress view going away shows
        // the failure was handled.
        System.setProperty("minobex.base.url", "http://127.0.0.1:1/");
        list.scrollBy(0, 100000);
        assertTrue(idleUntil(() -> progress.getVisibility() == View.GONE, 5));
        System.setProperty("minobex.base.url", server.baseUrl());
        scrollDown();
        // Back on the test server, the next scroll asks for page two again and shows the progress
        // view at once.
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertTrue(idleUntil(() -> count() == 12, 5));
        // typed while a next page loads: that late page is dropped, and the new results page on
        scrollDown();
        // Changing the text while page two loads restarts the results at page one.
        search.setText("extr");
        assertTrue(idleUntil(() -> count() == 10, 5));
        scrollDown();
        assertTrue(idleUntil(() -> count() == 12, 5));
        // the new results come back before the late page: they are shown, and that page is dropped
        search.setText("extra");
        assertTrue(idleUntil(() -> count() == 10, 5));
        CountDownLatch late = new CountDownLatch(1);
        AtomicBoolean served = new AtomicBoolean();
        HttpServer proxy = holdingProxy(late, served);
        // The next page alone goes through the holding proxy; the URL is restored before typing so
        // the new search goes straight to the test server.
        System.setProperty("minobex.base.url", "http://127.0.0.1:" + proxy.getAddress().getPort() + "/");
        scrollDown();
        System.setProperty("minobex.base.url", server.baseUrl());
        search.setText("extra 1");
        // Three matches for "extra 1": Extra 1, Extra 10 and Extra 11.
        assertTrue(idleUntil(() -> count() == 3, 5));
        late.countDown();
        assertTrue(idleUntil(served::get, 5));
        // Extra idling lets the late reply be handled before checking the count stayed at 3.
        idle(500);
        proxy.stop(0);
        assertEquals(3, count());
        assertEquals("Extra 11", text(row(list, 0), R.id.description));

        search.setText("card");
        assertTrue(idleUntil(() -> count() == 1, 5));
        assertEquals("Card trick", text(row(list, 0), R.id.description));
        row(list, 0).findViewById(R.id.llLike).performClick();
        assertTrue(idleUntil(() -> text(row(list, 0), R.id.totalLike).equals("1"), 5));

        // Empty text lists all challenges again, starting with a first page of ten.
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
        // The flag the server recorded must carry the tapped row's challenge id, the same id the
        // battle request passes on below.
        assertEquals("5", String.valueOf(server.state().flags.get(0).get("target")));

        row(list, 0).findViewById(R.id.tv_battle).performClick();
        BattleRequestDialog battle = dialog(BattleRequestDialog.class);
        ((EditText) battle.findViewById(R.id.edLikes)).setText("10");
        ((EditText) battle.findViewById(R.id.edDays)).setText("3");
        // Submitting opens OfflineBattleFragment with the row's challenge id among its arguments.
        battle.findViewById(R.id.tvSubmitOnline).performClick();
        assertTrue(idleUntil(() -> shown() instanceof OfflineBattleFragment, 5));
        assertEquals("5", shown().getArguments().getString("challenge_id"));
    }
}
