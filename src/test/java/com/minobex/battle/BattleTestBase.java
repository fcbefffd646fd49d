/*
 * Gives battle tests shared Robolectric steps: it logs in, grants camera and audio permissions and
 * builds MainActivity, then lets tests wait for a fragment in the home content frame, read every
 * TextView text under a view or showing dialog, lay out a RecyclerView to get its rows, and build
 * the activity that a screen last started. openMain keeps its controller in controller and
 * nextStarted keeps its one in started, so subclasses can pause or resume either later. The waits
 * poll with idleUntil and fail with the texts found so far.
 */
package com.minobex.battle;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.minobex.R;
import com.minobex.TestSupport;
import com.minobex.rest.AuthUtils;
import com.minobex.rest.RestAdapter;
import com.minobex.rest.RestService;
import com.minobex.ui.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Shared steps of the battle tests: log in, open the main screen, find rows and shown texts. */
public abstract class BattleTestBase extends TestSupport {

    /**
     * Replaced on each openMain call; tests pause and resume the main screen through it.
     */
    protected ActivityController<MainActivity> controller;
    /** The controller of the activity that nextStarted built. */
    protected ActivityController<? extends Activity> started;

    protected MainActivity openMain(String email, String password, String notificationType) throws Exception {
        login(email, password);
        // Granted before the activity is built, so checks made while it starts already see both
        // permissions.
        shadowOf((android.app.Application) app).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.RECORD_AUDIO);
        Intent intent = new Intent(app, MainActivity.class);
        // A null type leaves the extra out, so the activity opens with no notification type at
        // all.
        if (notificationType != null) intent.putExtra("notification_type", notificationType);
        // setup() runs the activity through create, start and resume, so its views exist on
        // return.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        idle(300);
        return controller.get();
    }

    protected static RestService api() {
        return RestAdapter.getAdapter(org.robolectric.RuntimeEnvironment.getApplication());
    }

    protected static String auth(String email, String password) {
        return AuthUtils.basic(email, password);
    }

    /**
     * Null when nothing occupies the content frame; the waits treat that as not shown yet.
     */
    protected static Fragment shown(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame_layout_content_home);
    }

    /** Waits for the fragment of this type in the content frame. */
    protected static <T extends Fragment> T waitFor(FragmentActivity activity, Class<T> type) {
        // Both conditions are needed because a fragment can be attached before its view exists,
        // and callers read getView() right after. The message names whatever fragment was found
        // instead.
        assertTrue("no " + type.getSimpleName() + " but " + shown(activity),
                idleUntil(() -> type.isInstance(shown(activity)) && shown(activity).getView() != null, 10));
        return type.cast(shown(activity));
    }

    /** Every text shown in the dialogs that are showing now. */
    protected static String dialogTexts() {
        StringBuilder out = new StringBuilder();
        // ShadowDialog's list can still hold dismissed dialogs, hence the isShowing check; a
        // dialog with no window has no view tree to read.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && d.getWindow() != null) texts(d.getWindow().getDecorView(), out);
        return out.toString();
    }

    protected static String texts(View v) {
        StringBuilder out = new StringBuilder();
        texts(v, out);
        return out.toString();
    }

    private static void texts(View v, StringBuilder out) {
        // Each text is followed by '|', so two labels A and B give "A|B|". Groups are walked depth
        // first in child order.
        if (v instanceof TextView) out.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }

    /** Waits until a showing dialog holds this text. */
    protected static void waitForDialogText(String text) {
        assertTrue("no dialog with '" + text + "': " + dialogTexts(), idleUntil(() -> dialogTexts().contains(text), 10));
    }

    /** The laid-out rows of a list. */
    protected static List<View> rows(RecyclerView rv) {
        // A fixed 1080 by 20000 px size lets the list bind many rows at once with no real screen;
        // rows beyond that height are still not returned.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        List<View> out = new ArrayList<>();
        // Only attached children are collected, in layout order rather than adapter position.
        for (int i = 0; i < rv.getChildCount(); i++) out.add(rv.getChildAt(i));
        return out;
    }

    /** The first row of the list whose texts contain this text. */
    protected static View row(RecyclerView rv, String text) {
        // Matching is by substring and the first row in layout order wins. The error lays the list
        // out again only to report how many rows it saw.
        for (View r : rows(rv)) if (texts(r).contains(text)) return r;
        throw new AssertionError("no row with '" + text + "' in " + rows(rv).size() + " rows");
    }

    protected Activity nextStarted(Activity from) {
        // Robolectric records each intent passed to startActivity; each call here takes the next
        // one, so a second call gets the following intent or null.
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) return null;
        // The new activity is driven through its lifecycle by setup(), and its controller is kept
        // in started for later pause or resume.
        started = Robolectric.buildActivity(classOf(next), next).setup();
        return started.get();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            // The intent needs an explicit component; its class name is loaded directly rather
            // than resolved by action.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
