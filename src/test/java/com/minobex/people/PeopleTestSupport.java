package com.minobex.people;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.hardware.Camera;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.minobex.R;
import com.minobex.TestSupport;
import com.minobex.ui.activity.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowCamera;

/** The logged-in app on its main screen, and reading what its lists and dialogs show. */
public abstract class PeopleTestSupport extends TestSupport {

    protected MainActivity main;
    protected ActivityController<MainActivity> controller;

    protected MainActivity openMain() throws Exception {
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo()); // the device's back camera
        login("anna@example.com", "anna123"); // seed: follows Cara, who follows back; Dev asks to follow her
        main = (controller = Robolectric.buildActivity(MainActivity.class).setup()).get();
        idle(500);
        return main;
    }

    protected Fragment shown() {
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_layout_content_home);
    }

    /** Taps a view and waits until the main area shows a fragment of the given class. */
    protected <T extends Fragment> T tapTo(View view, Class<T> type) {
        settle();
        view.performClick();
        idleUntil(() -> type.isInstance(shown()), 5);
        settle();
        return type.cast(shown());
    }

    protected <T extends View> T view(int id) {
        return shown().getView().findViewById(id);
    }

    /** The text of the view with this id in each row the list shows. */
    protected static List<String> column(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return out;
    }

    protected static View row(RecyclerView list, int id, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(id)).getText().toString().equals(text)) return row;
        }
        throw new AssertionError(text + " not in " + column(list, id));
    }

    /** Points the app's requests at a closed port, as a dropped connection does, or back at the stand-in. */
    protected void reachable(boolean yes) {
        System.setProperty("minobex.base.url", yes ? server.baseUrl() : "http://127.0.0.1:1/");
    }

    /** Whether the video row at this index plays, and whether it shows its thumbnail. */
    protected static boolean plays(RecyclerView videos, int child) {
        return videos != null && videos.getChildCount() > child
                && ((SimpleExoPlayerView) videos.getChildAt(child).findViewById(R.id.playerView)).isPlaying();
    }

    protected static boolean thumbShown(RecyclerView videos, int child) {
        return videos.getChildAt(child).findViewById(R.id.rl_imageView).getVisibility() == View.VISIBLE;
    }

    /** Scrolls a video list down row by row, so that rows leaving at the top are used again below. */
    protected static void scrollRows(RecyclerView videos, int rows) {
        for (int i = 0; i < rows; i++) {
            videos.scrollBy(0, videos.getChildAt(0).getHeight());
            idle(300);
        }
    }

    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

    /**
     * Idles like idleUntil and meanwhile runs each service the app starts, as the device would
     * (Robolectric only records startService): TransferService for S3 uploads, UploadService.
     */
    @SuppressWarnings("unchecked")
    protected boolean runUntil(BooleanSupplier done, int seconds) {
        return idleUntil(() -> {
            for (Intent i; (i = shadowOf((Application) app).getNextStartedService()) != null; ) {
                String name = i.getComponent().getClassName();
                if (!services.containsKey(name)) {
                    Class<? extends Service> type;
                    try {
                        type = (Class<? extends Service>) Class.forName(name);
                    } catch (ClassNotFoundException e) {
                        throw new AssertionError(e);
                    }
                    services.put(name, Robolectric.buildService(type, i).create());
                }
                services.get(name).withIntent(i).startCommand(0, services.size());
            }
            return done.getAsBoolean();
        }, seconds);
    }
}
