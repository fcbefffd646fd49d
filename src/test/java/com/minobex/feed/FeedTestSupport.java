/*
 * Sets up a logged-in MainActivity for feed tests and reads what the feed shows: rows of a
 * RecyclerView by adapter position, TextView texts, the latest message dialog, a shown dialog of a
 * given class, and a challenge row's position by name. flag works a row's popup menu, and
 * addChallenge adds a challenge to the test server's state by copying the first seeded one.
 * openMain must run first, since shown() reads main.
 */
package com.minobex.feed;

import android.app.Application;
import android.app.Dialog;
import android.hardware.Camera;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.minobex.R;
import com.minobex.TestSupport;
import com.minobex.ui.activity.MainActivity;

import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

/** Anna logged in on the main screen; reading the rows of the feed lists. */
public abstract class FeedTestSupport extends TestSupport {

    protected MainActivity main;

    protected MainActivity openMain() throws Exception {
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo()); // the create-response screen's preview
        login("anna@example.com", "anna123");
        // Kept in main so shown() can look up the fragment in the content frame.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(300);
        return main;
    }

    protected Fragment shown() {
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_layout_content_home);
    }

    /** The row at this adapter position, scrolled into view. */
    protected static View row(RecyclerView list, int position) {
        // Scrolling first makes the adapter bind the position; only bound rows have a holder, so a
        // position that cannot be reached fails.
        list.scrollToPosition(position);
        idle(100);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) throw new AssertionError("no row " + position);
        return holder.itemView;
    }

    protected static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The message of the latest message dialog, or null. */
    protected static String message() {
        idle(50);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null both when no dialog was shown and when the latest one has no tv_message view.
        TextView text = dialog == null ? null : dialog.findViewById(R.id.tv_message);
        return text == null ? null : text.getText().toString();
    }

    /** The shown dialog of this class. */
    protected static <T extends Dialog> T dialog(Class<T> type) {
        // Returns the first showing match in the order ShadowDialog recorded them.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (type.isInstance(d) && d.isShowing()) return type.cast(d);
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Position of the challenge row with this name. */
    protected static int at(RecyclerView list, String name) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Rows of any view type other than 0 are skipped without scrolling to them; each
            // type-0 row up to the match is scrolled to and bound.
            if (list.getAdapter().getItemViewType(i) == 0 && name.equals(text(row(list, i), R.id.description))) return i;
        }
        throw new AssertionError(name + " not listed");
    }

    /** Opens the row's menu and picks its only item, Flag. */
    protected static void flag(View row) {
        row.findViewById(R.id.menus).performClick();
        // The latest popup Robolectric recorded for the app is taken, so the menu click must be
        // what opened it.
        PopupWindow popup = Shadows.shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = find(popup.getContentView());
        // Item 0 is clicked with no view and id 0, which is enough for listeners that read only
        // the position.
        items.performItemClick(null, 0, 0);
        idle(100);
    }

    private static ListView find(View v) {
        // Depth-first search that returns null when the popup holds no ListView.
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                ListView l = find(((android.view.ViewGroup) v).getChildAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }

    /** Stores another challenge of Ben's, newer than the seeded ones. */
    protected Map<String, Object> addChallenge(int id, String name) {
        // A shallow copy of the first seeded challenge keeps all its other fields.
        Map<String, Object> c = new LinkedHashMap<>(server.state().challenges.get(0));
        c.put("challenge_id", id);
        c.put("name", name);
        // Seconds since the epoch, 1000 s ago plus the id, so a higher id is newer: id 111 gives
        // now minus 889, id 100 now minus 900.
        c.put("created", String.valueOf(System.currentTimeMillis() / 1000 - 1000 + id));
        server.state().challenges.add(c);
        return c;
    }
}
