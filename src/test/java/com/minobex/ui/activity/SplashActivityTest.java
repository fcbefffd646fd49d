/*
 * Checks where SplashActivity sends the user and when. While permissions are missing, it must
 * request them and wait. Once they are granted, it must start one next screen after
 * SPLASH_TIMEOUT: the intro on first launch, login once the intro has run, and the main screen for
 * a logged-in user. Preferences set during a test carry over to the next splash within that test.
 */
package com.minobex.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import com.minobex.R;
import com.minobex.TestSupport;
import com.minobex.preferences.AppPrefs;
import com.minobex.preferences.UserPrefs;
import com.minobex.uitilites.ConstantKeys;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest extends TestSupport {

    /**
     * Granting these four on the shadow application lets the splash's permission check pass
     * without a prompt.
     */
    private void grant() {
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private String nextAfterSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Idles to 100 ms before the timeout and checks that nothing has started, then idles 200
        // ms more, so the next screen must open within 100 ms either side of SPLASH_TIMEOUT.
        idle((int) SplashActivity.SPLASH_TIMEOUT - 100);
        assertNull("left the splash before its delay", shadowOf(splash).peekNextStartedActivity());
        idle(200);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        return next.getComponent().getClassName();
    }

    @Test
    public void asksForPermissionsAndWaits() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        assertNotNull(shadowOf(splash).getLastRequestedPermission());
        idle(3000);
        // Robolectric records the permission prompt as a started activity with this action. The
        // null check that follows shows that no other screen opened while permissions were
        // missing.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS",
                shadowOf(splash).getNextStartedActivity().getAction());
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Allow on the prompt, then the splash resumes: the intro opens once
        grant();
        PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        controller.pause();
        // A zero-filled array reports every permission as granted, since PERMISSION_GRANTED is 0.
        // The pause before and the resume after mimic the prompt covering the activity.
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        controller.resume();
        idle(3000);
        assertEquals(AppIntroActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // The second null check proves the intro opened only once, even though both the result and
        // the resume could lead there.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void firstLaunchShowsIntroThenLogin() {
        grant();
        assertEquals(AppIntroActivity.class.getName(), nextAfterSplash());
        AppIntroActivity intro = Robolectric.buildActivity(AppIntroActivity.class).setup().get();
        intro.findViewById(R.id.introStart).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        // Tapping start on the intro clears the first-launch flag, so the next splash goes
        // straight to login.
        assertFalse(AppPrefs.isFirstTimeLaunch());
        assertEquals(LoginActivity.class.getName(), nextAfterSplash());
    }

    @Test
    public void loggedInUserGoesToMain() {
        grant();
        // Intro already seen and the login flag set: the splash must open the main screen.
        AppPrefs.setFirstTimeLaunch(false);
        UserPrefs.setBoolean(ConstantKeys.IS_USER_LOGIN, true);
        assertEquals(MainActivity.class.getName(), nextAfterSplash());
    }
}
