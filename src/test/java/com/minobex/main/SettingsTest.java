/*
 * Robolectric tests of the settings screen, reached through the main activity's drawer with
 * MainScreenTest's open, shown and click helpers. Each test starts from settings() and checks one
 * entry: the info pages that show the server's HTML, the feedback form's checks and submission,
 * the tutorial activity, and logout. Alerts are read through lastMessage, and the server's
 * recorded state is compared with what the screens sent.
 */
package com.minobex.main;

import static com.minobex.main.MainScreenTest.click;
import static com.minobex.main.MainScreenTest.open;
import static com.minobex.main.MainScreenTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import com.minobex.R;
import com.minobex.TestSupport;
import com.minobex.preferences.UserPrefs;
import com.minobex.ui.activity.LoginActivity;
import com.minobex.ui.activity.MainActivity;
import com.minobex.ui.dialogs.Logout_confirmDialog;
import com.minobex.ui.fragment.settings.AppIntroActivityNew;
import com.minobex.ui.fragment.settings.SettingsFragment;
import com.minobex.uitilites.ConstantKeys;
import java.util.Map;
import okhttp3.ResponseBody;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import retrofit2.Callback;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends TestSupport {

    /**
     * Logs in, opens the activity and taps the settings item. The fragment is asserted here so
     * that a failed tap stops the test before the entry under test is touched.
     */
    private MainActivity settings() throws Exception {
        login();
        MainActivity main = open(new Intent());
        click(main, R.id.settings);
        assertTrue(shown(main) instanceof SettingsFragment);
        return main;
    }

    /**
     * Reads the tv_message view of the most recently created dialog, which is how these tests see
     * the screens' alerts.
     */
    private static String lastMessage() {
        TextView text = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message);
        return text.getText().toString();
    }

    @Test
    public void infoPagesShowTheServersHtml() throws Exception {
        MainActivity main = settings();
        // Adds a paragraph with a '#' colour and a '%' sign, characters that matter in URLs. The
        // comparison below then shows each page's HTML reaches its WebView unchanged.
        server.state().pages.replaceAll((k, html) -> html.replace("</body>", "<p style=\"color:#333\">100% yours</p></body>"));
        // Each entry maps a settings row to the server's page key, the WebView's id on the opened
        // screen and the expected toolbar title.
        Map<Integer, Object[]> pages = new java.util.LinkedHashMap<>();
        pages.put(R.id.aboutChallenged, new Object[] {"about", R.id.tv_abouts, R.string.about_challenged});
        pages.put(R.id.communityRules, new Object[] {"community_rules", R.id.wv_community_rule, R.string.community_rules});
        pages.put(R.id.privacyPolicy, new Object[] {"privacy_policy", R.id.tv_abouts, R.string.privacy_policy});
        pages.put(R.id.tellFriend, new Object[] {"tell_a_friend", R.id.tv_abouts, R.string.tell_a_friend});
        pages.put(R.id.termCondition, new Object[] {"terms", R.id.tvTermsAndCondition, R.string.terms});
        for (Map.Entry<Integer, Object[]> page : pages.entrySet()) {
            click(main, page.getKey());
            WebView web = (WebView) shown(main).getView().findViewById((Integer) page.getValue()[1]);
            // The page loads from a reply, so the test waits until the WebView has received data.
            assertTrue(idleUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null, 10));
            assertEquals(server.state().pages.get(page.getValue()[0]), shadowOf(web).getLastLoadDataWithBaseURL().data);
            assertEquals(main.getString((Integer) page.getValue()[2]),
                    ((TextView) main.findViewById(R.id.headerName)).getText().toString());
            // The page screen is kept as a retrofit Callback so that an error reply can be
            // delivered after Back has removed it. The loop passes only if that late reply does
            // not crash the removed screen.
            Callback<Object> left = (Callback<Object>) shown(main);
            click(main, R.id.backArrow);
            assertTrue(shown(main) instanceof SettingsFragment);
            left.onResponse(null, Response.error(500, ResponseBody.create(null, ""))); // a late error reply
        }
    }

    @Test
    public void feedbackIsSentAndTheFieldsCleared() throws Exception {
        MainActivity main = settings();
        click(main, R.id.feedback);
        EditText title = (EditText) main.findViewById(R.id.edTitle);
        EditText message = (EditText) main.findViewById(R.id.edMessage);
        title.setText("Crash");
        message.setText("The app closed on upload");
        // The counter shows typed characters over the limit: "Crash" has 5 characters, so it reads
        // "5/25".
        assertEquals("5/25", ((TextView) main.findViewById(R.id.titleCounter)).getText().toString());
        click(main, R.id.sendFeedback);
        // Waits until the server has recorded the feedback, then checks both fields arrived as
        // typed.
        assertTrue(idleUntil(() -> !server.state().feedback.isEmpty(), 10));
        assertEquals("Crash", server.state().feedback.get(0).get("title"));
        assertEquals("The app closed on upload", server.state().feedback.get(0).get("message"));
        // After the reply, a thank-you dialog shows and both fields are emptied for the next
        // message.
        idle(300);
        assertEquals("Thank you for your feedback", lastMessage());
        assertEquals("", title.getText().toString());
        assertEquals("", message.getText().toString());
    }

    @Test
    public void emptyFeedbackFieldShowsItsMessageAndSendsNothing() throws Exception {
        MainActivity main = settings();
        click(main, R.id.feedback);
        // The title is checked first; only once it is filled does the empty message get its own
        // alert. After a further 500 ms nothing has reached the server.
        click(main, R.id.sendFeedback);
        assertEquals(main.getString(R.string.enter_your_title), lastMessage());
        ((EditText) main.findViewById(R.id.edTitle)).setText("Crash");
        click(main, R.id.sendFeedback);
        assertEquals(main.getString(R.string.enter_your_message), lastMessage());
        idle(500);
        assertTrue(server.state().feedback.isEmpty());
    }

    @Test
    public void tutorialShowsTheIntroAndReturns() throws Exception {
        MainActivity main = settings();
        click(main, R.id.challengedTutorial);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(AppIntroActivityNew.class.getName(), next.getComponent().getClassName());
        // The intro is built from the intent the settings screen started, so it gets the same
        // extras.
        AppIntroActivityNew intro = Robolectric.buildActivity(AppIntroActivityNew.class, next).setup().get();
        // Tapping start finishes the intro without starting another activity, which leaves the
        // user on settings.
        intro.findViewById(R.id.introStart).performClick();
        assertTrue(intro.isFinishing());
        assertNull(shadowOf(intro).getNextStartedActivity());
    }

    @Test
    public void logOutTellsTheServerClearsTheUserAndOpensLogin() throws Exception {
        MainActivity main = settings();
        // The user's server record gets a device token so that the logout request's clearing of it
        // can be seen.
        Map<String, Object> me = server.state().users.stream().filter(u -> EMAIL.equals(u.get("email"))).findFirst().get();
        me.put("device_token", "push-token");
        click(main, R.id.tv_logout);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof Logout_confirmDialog);
        confirm.findViewById(R.id.tv_yesbtn).performClick();
        // Confirming the dialog must finish the activity, open login, close the dialog, and remove
        // the stored user and login flag.
        assertTrue(idleUntil(main::isFinishing, 10));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertFalse(confirm.isShowing());
        assertNull(UserPrefs.getLoggedInUser());
        assertFalse(UserPrefs.getBoolean(ConstantKeys.IS_USER_LOGIN));
        assertEquals("", me.get("device_token"));
    }
}
