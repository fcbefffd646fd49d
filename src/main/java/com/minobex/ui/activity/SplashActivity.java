/*
 * Shows a full-screen splash, makes sure all required permissions are granted, and then routes to
 * the intro, main or login screen. The routing is done by screenRunnable, which goToNext schedules
 * either after a 2-second delay or at once when the launch intent carried a notification type.
 * goToNext is called only when all permissions are granted, from onResume or from the permission
 * result. onResume also stores the current Firebase token in AppPrefs.
 */
package com.minobex.ui.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Base64;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.minobex.R;
import com.minobex.permissions.PermissionHelperNew;
import com.minobex.preferences.AppPrefs;
import com.minobex.preferences.UserPrefs;
import com.minobex.uitilites.ConstantKeys;
import com.google.firebase.iid.FirebaseInstanceId;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SplashActivity extends BaseActivity {
    private static final String TAG = SplashActivity.class.getSimpleName();
    /**
     * Delay in milliseconds before routing on a normal launch.
     */
    public static final long SPLASH_TIMEOUT = 2000;
    boolean isUserLoggedIn = false;
    /**
     * Stays "0" unless the launch extras carry a String under notification_type; any other value
     * makes goToNext route without delay and is passed on to MainActivity.
     */
    public String notificationType = "0";
    Handler splashHandler = new Handler();
    Runnable screenRunnable = new Runnable() {
        @Override
        public void run() {
            // A first launch comes before login state: the intro is shown even if the logged-in
            // flag is set.
            if (AppPrefs.isFirstTimeLaunch()) {
                sendActivity(SplashActivity.this, AppIntroActivity.class);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                finish();
            } else if (isUserLoggedIn) {
                goToMainActivity();
            } else {
                goToLoginActivity();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This must run before setContentView, because window features cannot be requested once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        isUserLoggedIn = UserPrefs.getBoolean(ConstantKeys.IS_USER_LOGIN);

        if (getIntent().getExtras() != null) {
            for (String key : getIntent().getExtras().keySet()) {
                if (key.equals("notification_type")) {
                    Object value = getIntent().getExtras().get(key);
                    if (value != null) {
                        try {
                            // A value that is not a String throws ClassCastException, which is
                            // caught, so notificationType keeps "0".
                            notificationType = (String) value;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        // Reset so that onResume does not treat this launch as a return from the settings screen.
        PermissionHelperNew.requestingPermissionFromSetting = false;
        if (!PermissionHelperNew.checkAllPermissionGranted(this)) {
            PermissionHelperNew.needPermissions(this);
        }

        generateFacebookHashKey();

    }

    // Logs the Base64 SHA hash of each app signature
    private void generateFacebookHashKey() {
        try {
            PackageInfo info;
            info = getPackageManager().getPackageInfo(getApplication().getPackageName(), PackageManager.GET_SIGNATURES);
            // One hash line is logged for each signing signature; lookup and digest failures are
            // both swallowed, and in that case nothing is logged.
            for (Signature signature : info.signatures) {
                MessageDigest md;
                md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String KeyResult = new String(Base64.encodeToString(md.digest(), Base64.DEFAULT));
                Log.e(TAG, "KeyHash==  " + KeyResult);
            }
        } catch (PackageManager.NameNotFoundException e1) {

        } catch (NoSuchAlgorithmException e) {

        }
    }

    private void goToNext() {
        // Removing any queued run first keeps repeated onResume or permission callbacks from
        // routing twice.
        splashHandler.removeCallbacks(screenRunnable);
        if (!notificationType.equals("0")) {
            splashHandler.post(screenRunnable);
        } else {
            splashHandler.postDelayed(screenRunnable, SPLASH_TIMEOUT);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // In both branches navigation waits until all permissions are granted; only the first
        // branch clears the settings flag.
        if (PermissionHelperNew.requestingPermissionFromSetting) {
            PermissionHelperNew.requestingPermissionFromSetting = false;
            if (PermissionHelperNew.checkAllPermissionGranted(this)) {
                goToNext();
            }
        } else {
            if (PermissionHelperNew.checkAllPermissionGranted(this)) {
                goToNext();
            }
        }

        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        printLog(refreshedToken + "");
        // The token is read on every resume and written to AppPrefs, where SignUpActivity later
        // reads it as the device token.
        AppPrefs.setDeviceToken(refreshedToken);
    }


    private void goToMainActivity() {
        Bundle bundle = new Bundle();
        // The notification type is passed on to MainActivity, or "0" when none came.
        bundle.putString("notification_type", notificationType);

        sendActivity(SplashActivity.this, MainActivity.class, bundle);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
        finish();
    }

    private void goToLoginActivity() {
        sendActivity(SplashActivity.this, LoginActivity.class);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only when the helper accepts the result: if all permissions are now granted, routing
        // goes ahead; if not, they are requested again, and this repeats on each denial.
        if (PermissionHelperNew.onRequestPermissionsResult(this, requestCode, permissions, grantResults)) {
            if (PermissionHelperNew.checkAllPermissionGranted(this)) {
                goToNext();
            } else {
                PermissionHelperNew.needPermissions(this);
            }
        }
    }
}
