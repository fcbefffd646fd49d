/*
 * Runs the app's screens once as a command-line program. It starts a BackendServer, points the app
 * at it through system properties, runs the Screens test with JUnitCore and exits with 0 or 1 by
 * the result. The test follows each activity start from the launcher intent, printing every
 * visible view tree, for at most six screens.
 */
package com.minobex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.minobex.stub.server.BackendServer;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a user would, in Robolectric (its host here), against the backend stand-in of
 * stubs/: launches the launcher activity, lets its delays run and prints each screen it reaches
 * (the activity and the texts it shows), tapping on through the intro. With -Demail=.. -Dpassword=.. it also types them into
 * the login screen and signs in.
 */
public class Main {
    public static void main(String[] args) {
        // An explicitly set value is kept; otherwise it defaults to false.
        System.setProperty("robolectric.usePreinstrumentedJars",
                System.getProperty("robolectric.usePreinstrumentedJars", "false"));
        // Integer.getInteger gives 0 when no port property is set.
        BackendServer server = BackendServer.start(Integer.getInteger("port", 0));
        // Set before the run so code in the Robolectric run can read the server's base URL and the
        // s3/ path under it.
        System.setProperty("minobex.base.url", server.baseUrl());
        System.setProperty("minobex.s3.url", server.baseUrl() + "s3/");
        Result result = new JUnitCore().run(Screens.class);
        // Each failure's stack trace goes to standard error; a passing run prints nothing here.
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        server.stop();
        // Robolectric leaves a non-daemon "SDK 35 Main Thread" behind: exit explicitly.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Screens {
        @Test
        public void launch() throws Exception {
            Application app = RuntimeEnvironment.getApplication();
            // the user grants what the app asks for
            shadowOf(app).grantPermissions(app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), android.content.pm.PackageManager.GET_PERMISSIONS)
                    .requestedPermissions);
            TestSupport.signPackage();
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // The loop ends when a screen starts no further activity or after six screens,
            // whichever comes first.
            for (int screens = 0; intent != null && screens < 6; screens++) {
                Class<? extends Activity> cls =
                        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                // setup() takes the activity through creation to resumed and visible.
                Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
                // idleUntil is given a check for a pending started activity, with 5 as its bound,
                // so delayed navigation can happen before the dump.
                TestSupport.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 5);
                System.out.println("== " + cls.getName());
                dump(activity.getWindow().getDecorView(), "");
                if (find(activity, "introStart") != null) {
                    find(activity, "introStart").performClick();
                }
                // Login is tried only when -Demail is given and this screen has the email field.
                if (System.getProperty("email") != null && find(activity, "et_login_email") != null) {
                    ((TextView) find(activity, "et_login_email")).setText(System.getProperty("email"));
                    ((TextView) find(activity, "et_login_password")).setText(System.getProperty("password"));
                    find(activity, "signIn").performClick();
                    TestSupport.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 10);
                }
                // getNextStartedActivity takes the pending intent off the queue, so each started
                // activity is visited once; null ends the loop.
                intent = shadowOf(app).getNextStartedActivity();
            }
        }

        private static View find(Activity activity, String id) {
            // Ids are looked up by resource name at run time; screens without the named view give
            // null.
            return activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
        }

        private static void dump(View v, String indent) {
            // Views that are not VISIBLE are skipped along with their whole subtree. Each line has
            // two spaces of indent per depth, then the class name, #id and quoted text, e.g. '
            // TextView #title "Welcome"'.
            if (v.getVisibility() != View.VISIBLE) return;
            String line = indent + v.getClass().getSimpleName();
            if (v.getId() != View.NO_ID) {
                try {
                    // getResourceEntryName throws for ids that have no resource name, and those
                    // ids are then left off the line.
                    line += " #" + v.getResources().getResourceEntryName(v.getId());
                } catch (Resources.NotFoundException ignored) {
                    // generated id
                }
            }
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                line += " \"" + ((TextView) v).getText() + "\"";
            }
            System.out.println(line);
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    dump(((ViewGroup) v).getChildAt(i), indent + "  ");
                }
            }
        }
    }
}
