package com.minobex.feed;

import android.app.Dialog;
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
import org.robolectric.shadows.ShadowDialog;

/** Anna logged in on the main screen; reading the rows of the feed lists. */
public abstract class FeedTestSupport extends TestSupport {

    protected MainActivity main;

    protected MainActivity openMain() throws Exception {
        login("anna@example.com", "anna123");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(300);
        return main;
    }

    protected Fragment shown() {
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_layout_content_home);
    }

    /** The row at this adapter position, scrolled into view. */
    protected static View row(RecyclerView list, int position) {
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
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView text = dialog == null ? null : dialog.findViewById(R.id.tv_message);
        return text == null ? null : text.getText().toString();
    }

    /** Stores another challenge of Ben's, newer than the seeded ones. */
    protected Map<String, Object> addChallenge(int id, String name) {
        Map<String, Object> c = new LinkedHashMap<>(server.state().challenges.get(0));
        c.put("challenge_id", id);
        c.put("name", name);
        c.put("created", String.valueOf(System.currentTimeMillis() / 1000 - 1000 + id));
        server.state().challenges.add(c);
        return c;
    }
}
