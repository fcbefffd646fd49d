package com.minobex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.Signature;
import android.os.Looper;
import android.widget.TextView;
import com.minobex.models.UserModel;
import com.minobex.preferences.UserPrefs;
import com.minobex.rest.RestAdapter;
import com.minobex.stub.server.BackendServer;
import com.minobex.uitilites.ConstantKeys;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Base of the app's tests: a fresh backend stand-in on a free loopback port for each test, the
 * app's settings pointed at it, and waiting for callbacks that come back on the main looper.
 */
public abstract class TestSupport {
    public static final String EMAIL = "anna@example.com";
    public static final String PASSWORD = "anna123";

    protected BackendServer server;
    private static BackendServer current;
    protected Context app;

    @Before
    public void startServer() {
        server = current = BackendServer.start(0);
        System.setProperty("minobex.base.url", server.baseUrl());
        System.setProperty("minobex.s3.url", server.baseUrl() + "s3/");
        app = RuntimeEnvironment.getApplication();
        signPackage();
    }

    /** The host's part: an installed app is signed (SplashActivity logs the signature's hash). */
    public static void signPackage() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .signatures = new Signature[] {new Signature("0123456789abcdef")};
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Runs the main looper in 10 ms steps, with a short real pause for the server's answers, until
     * the condition holds; false after that many real seconds.
     */
    public static boolean idleUntil(BooleanSupplier condition, int seconds) {
        long deadline = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return true;
    }

    /** Lets pending callbacks arrive for a while. */
    public static void idle(int millis) {
        for (int i = 0; i < millis / 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /**
     * Lets the shown screen's replies arrive, as a user looks before tapping on: until the backend
     * has answered every request and then had none for 150 ms of real time.
     */
    public static void settle() {
        idleUntil(() -> current.quietFor(150), 10);
    }

    /** The message of the latest message dialog, or null. */
    protected static String message() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView text = dialog == null ? null : dialog.findViewById(R.id.tv_message);
        return text == null ? null : text.getText().toString();
    }

    /** The backend's record of the user with this email. */
    protected Map<String, Object> user(String email) {
        for (Map<String, Object> u : server.state().users) if (email.equals(u.get("email"))) return u;
        throw new AssertionError(email);
    }

    /** Logs the seeded user in through the backend, as LoginActivity would, and keeps it. */
    protected UserModel login(String email, String password) throws Exception {
        UserModel user = RestAdapter.getAdapter(app)
                .getUserLogin(email, password, "test-device", "", "A", "N").execute().body().getData();
        UserPrefs.saveLoggedInUser(user);
        UserPrefs.setBoolean(ConstantKeys.IS_USER_LOGIN, true);
        return user;
    }

    protected UserModel login() throws Exception {
        return login(EMAIL, PASSWORD);
    }
}
