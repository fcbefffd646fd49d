/*
 * Drives the account screens under Robolectric against the per-test backend from TestSupport: a
 * test types into fields and clicks, then polls the main looper until the outcome shows as the
 * latest dialog's message, a started activity, or a change in the backend's recorded state.
 * Robolectric does not start activities itself, so a test opens each following screen from the
 * intent the previous one asked to start. Most tests check both the screen's reaction and what the
 * backend stored, often by logging in directly through RestAdapter afterwards.
 */
package com.minobex.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import com.minobex.R;
import com.minobex.TestSupport;
import com.minobex.preferences.AppPrefs;
import com.minobex.preferences.UserPrefs;
import com.minobex.rest.ParaName;
import com.minobex.rest.RestAdapter;
import com.minobex.ui.activity.ForgotPasswordActivity;
import com.minobex.ui.activity.InterestActivity;
import com.minobex.ui.activity.LoginActivity;
import com.minobex.ui.activity.MainActivity;
import com.minobex.ui.activity.MobileVerificationActivity;
import com.minobex.ui.activity.NewPasswordActivity;
import com.minobex.ui.activity.OtpVerifyActivity;
import com.minobex.ui.activity.SignUpActivity;
import com.minobex.uitilites.ConstantKeys;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Sign up, OTP, log in, social log in, forgot password, mobile verification and interests against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends TestSupport {

    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup() runs the lifecycle through resume and makes the activity visible, so its views
        // and any loading it starts exist before the test types or clicks.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * The cast is unchecked: an id whose view is not an EditText throws ClassCastException.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static boolean waitFor(BooleanSupplier condition) {
        // Allows 20 real seconds and returns false on timeout, so callers wrap it in assertTrue
        // when the condition must hold and ignore the result where a later step checks the outcome
        // anyway.
        return idleUntil(condition, 20);
    }

    /** Waits until the request in progress has had its reply. */
    static void replied() {
        // Passes once the latest dialog is not a ProgressDialog or is no longer showing; with no
        // dialog at all getLatestDialog is null, instanceof is false, and it passes at once.
        assertTrue(waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)
                || !ShadowDialog.getLatestDialog().isShowing()));
    }

    /** Waits for the app to start its next screen and checks which one it is. */
    Intent next(Class<?> expected) {
        // A one-element array, because the lambda cannot assign a local variable.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent from the queue, so each call returns a
        // different started screen, and a started screen cannot be seen twice.
        waitFor(() -> (next[0] = shadowOf((Application) app).getNextStartedActivity()) != null);
        assertNotNull("no screen started", next[0]);
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    boolean loginWorks(String email, String password) throws Exception {
        // Goes straight to the login endpoint, skipping LoginActivity and storing nothing in
        // UserPrefs; true when the reply's error flag is clear.
        return !RestAdapter.getAdapter(app).getUserLogin(email, password, "d", "", "A", "N").execute().body().isError();
    }

    /** The OTP the server last sent to this mobile number (its "SMS"). */
    String otpSentTo(String mobile) {
        // Returns the first matching entry in the backend's list order, or null when no OTP was
        // stored for that number.
        for (Map<String, Object> o : server.state().otps) if (mobile.equals(o.get("mobile_no"))) return (String) o.get("otp");
        return null;
    }

    /** Fills the sign-up form, picks a country and asks for the OTP; returns the OTP screen's intent. */
    Intent signUpToOtp(String email) {
        signUp(email);
        // signUp leaves the OTP request in flight; next waits for the reply to start the OTP
        // screen.
        return next(OtpVerifyActivity.class);
    }

    void signUp(String email) {
        SignUpActivity signUp = open(SignUpActivity.class, new Intent());
        Spinner country = signUp.findViewById(R.id.sp_Country);
        // Position 1 is selected below, so the spinner needs more than one entry, which exists
        // only once the countries have loaded.
        assertTrue("countries not loaded", waitFor(() -> country.getAdapter().getCount() > 1));
        type(signUp, R.id.firstName, "Erik");
        type(signUp, R.id.lastName, "Lund");
        type(signUp, R.id.email, email);
        type(signUp, R.id.password, "secret1");
        type(signUp, R.id.confirmPassword, "secret1");
        country.setSelection(1);
        // The selection is handled through the main looper, so this waits until the chosen
        // country's code is in AppPrefs before the form is submitted.
        assertTrue(waitFor(() -> !AppPrefs.getCountryCode().isEmpty()));
        type(signUp, R.id.mobileNumber, "5550001234");
        click(signUp, R.id.signUp);
    }

    static void enterOtp(Activity otpScreen, String otp) {
        int[] ids = {R.id.et_digit1, R.id.et_digit2, R.id.et_digit3, R.id.et_digit4};
        // Puts one character in each of the four digit fields; a code shorter than four characters
        // throws StringIndexOutOfBoundsException.
        for (int i = 0; i < 4; i++) type(otpScreen, ids[i], otp.substring(i, i + 1));
    }

    @Test
    public void signUpWithOtpRegistersTheUser() throws Exception {
        Intent toOtp = signUpToOtp("erik@example.com");
        String otp = toOtp.getStringExtra("otp");
        // The OTP screen receives the code in its intent, and it must match what the backend
        // stored for the number.
        assertEquals(otpSentTo("5550001234"), otp);
        OtpVerifyActivity otpScreen = open(OtpVerifyActivity.class, toOtp);
        // A wrong code that surely differs: "4321" when the real one is "1234", otherwise "1234".
        enterOtp(otpScreen, otp.equals("1234") ? "4321" : "1234");
        click(otpScreen, R.id.verifyOtp);
        assertTrue(waitFor(() -> otpScreen.getString(R.string.text_validation_otp).equals(message())));
        enterOtp(otpScreen, otp);
        click(otpScreen, R.id.verifyOtp);
        // Only the correct code registers the user, logs them in and moves on to interests.
        next(InterestActivity.class);
        assertEquals("erik@example.com", UserPrefs.getLoggedInUser().getEmail());
        Map<String, Object> u = user("erik@example.com");
        assertEquals("Erik", u.get("firstname"));
        assertEquals("5550001234", u.get("mobileno"));
        assertEquals("A", u.get("device_type"));
        // The password from the form must work for a real login afterwards.
        assertTrue(loginWorks("erik@example.com", "secret1"));
    }

    @Test
    public void signUpWithAMistakeShowsItsMessageAndSendsNothing() {
        SignUpActivity signUp = open(SignUpActivity.class, new Intent());
        // Waits for the countries' progress dialog to go, so that message() reads the validation
        // dialogs rather than it.
        replied();
        type(signUp, R.id.firstName, "Erik");
        // With only the first name filled, validation stops at the last name.
        click(signUp, R.id.signUp);
        assertTrue(waitFor(() -> signUp.getString(R.string.text_validation_lastname).equals(message())));
        type(signUp, R.id.lastName, "Lund");
        type(signUp, R.id.email, "erik@example.com");
        type(signUp, R.id.password, "secret1");
        type(signUp, R.id.confirmPassword, "secret2");
        click(signUp, R.id.signUp);
        // Passwords that differ are checked before the country.
        assertTrue(waitFor(() -> signUp.getString(R.string.text_validation_invalid_confirm_password).equals(message())));
        type(signUp, R.id.confirmPassword, "secret1");
        click(signUp, R.id.signUp);
        assertTrue(waitFor(() -> signUp.getString(R.string.text_validation_country).equals(message())));
        // A fresh form, valid in every field, with the already registered EMAIL.
        signUp(EMAIL); // a taken email is refused at the OTP request
        assertTrue(waitFor(() -> "This email is already registered".equals(message())));
        idle(500);
        assertNull(shadowOf((Application) app).getNextStartedActivity());
        // After half a second no screen has started and the backend stored no OTP, so the refused
        // request sent nothing.
        assertTrue(server.state().otps.isEmpty());
    }

    @Test
    public void resendOtpAfterTheCountdownReplacesTheOldOne() {
        Intent toOtp = signUpToOtp("erik@example.com");
        String old = toOtp.getStringExtra("otp");
        OtpVerifyActivity otpScreen = open(OtpVerifyActivity.class, toOtp);
        TextView resend = otpScreen.findViewById(R.id.resendOtp);
        idle(100);
        // The resend link stays disabled while the countdown runs.
        assertFalse(resend.isClickable());
        // Advances 48 seconds of looper time, not real time, which the next line shows is enough
        // for the countdown to reach 00:00.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(48));
        assertEquals("00:00", ((TextView) otpScreen.findViewById(R.id.otpTimer)).getText().toString());
        assertTrue(resend.isClickable());
        resend.performClick();
        // The result is ignored: the server may draw the same code again, in which case the stored
        // code never changes and this simply times out.
        waitFor(() -> !old.equals(otpSentTo("5550001234")));
        replied();
        String fresh = otpSentTo("5550001234");
        // The old code can be tried as wrong only when the new one differs from it.
        if (!fresh.equals(old)) {
            enterOtp(otpScreen, old);
            click(otpScreen, R.id.verifyOtp);
            assertTrue(waitFor(() -> otpScreen.getString(R.string.text_validation_otp).equals(message())));
        }
        enterOtp(otpScreen, fresh);
        click(otpScreen, R.id.verifyOtp);
        next(InterestActivity.class);
    }

    @Test
    public void logInWithEmailAndPassword() throws Exception {
        LoginActivity login = open(LoginActivity.class, new Intent());
        type(login, R.id.et_login_email, EMAIL);
        type(login, R.id.et_login_password, "wrong1");
        click(login, R.id.signIn);
        assertTrue(waitFor(() -> "The password is not correct".equals(message())));
        // Dismisses the error dialog with its own button; the keyboard must stay hidden after
        // that.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dismiss_btn).performClick();
        assertFalse(shadowOf((InputMethodManager) login.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());
        // A failed login stores no user.
        assertNull(UserPrefs.getLoggedInUser());
        type(login, R.id.et_login_password, PASSWORD);
        click(login, R.id.signIn);
        next(MainActivity.class);
        // A successful login keeps the email and password in UserPrefs.
        assertEquals(EMAIL, UserPrefs.getUserEmailId());
        assertEquals(PASSWORD, UserPrefs.getUserPassword());
        // A login with email and password is recorded as "N".
        assertEquals("N", user(EMAIL).get("login_from"));
    }

    @Test
    public void logInWithoutInterestsGoesToInterests() {
        LoginActivity login = open(LoginActivity.class, new Intent());
        // "dev@example" is refused by the app's email check before any request is sent.
        type(login, R.id.et_login_email, "dev@example");
        click(login, R.id.signIn);
        assertTrue(waitFor(() -> login.getString(R.string.text_validation_valid_email).equals(message())));
        type(login, R.id.et_login_email, "dev@example.com");
        type(login, R.id.et_login_password, "dev123");
        click(login, R.id.signIn);
        // This seeded user has no interests, so a login goes to InterestActivity instead of
        // MainActivity.
        next(InterestActivity.class);
    }

    @Test
    public void facebookLogInCreatesTheUser() {
        LoginActivity login = open(LoginActivity.class, new Intent());
        click(login, R.id.facebook);
        next(InterestActivity.class);
        // The Facebook button alone is enough to log in here; the social account is new, has no
        // interests, and so goes on to interests.
        assertEquals("social.user@example.com", UserPrefs.getUserEmailId());
        assertEquals("F", user("social.user@example.com").get("login_from"));
    }

    @Test
    public void googleLogInFromSignUpGoesOnToMainWhenTheUserHasInterests() {
        // The email that the Google sign-in yields in this test; it is cleared in finally so later
        // tests in the same JVM are not affected.
        System.setProperty("minobex.signin.email", EMAIL);
        try {
            SignUpActivity signUp = open(SignUpActivity.class, new Intent());
            click(signUp, R.id.gPlus);
            next(MainActivity.class);
            // Google logins are recorded as "G".
            assertEquals("G", user(EMAIL).get("login_from"));
        } finally {
            System.clearProperty("minobex.signin.email");
        }
    }

    @Test
    public void forgotPasswordSetsANewPassword() throws Exception {
        LoginActivity login = open(LoginActivity.class, new Intent());
        click(login, R.id.forgotPassword);
        // The forgot-password screen is opened from the intent that the login screen started.
        ForgotPasswordActivity forgot = open(ForgotPasswordActivity.class, next(ForgotPasswordActivity.class));
        click(forgot, R.id.submit);
        // An empty number is refused locally.
        assertTrue(waitFor(() -> forgot.getString(R.string.text_validation_mobile_number).equals(message())));
        type(forgot, R.id.mobileNumber, "9000000001");
        click(forgot, R.id.submit);
        Intent toNew = next(NewPasswordActivity.class);
        assertEquals("9000000001", toNew.getStringExtra("mobileno"));
        // The reset code reaches only the phone, so the next screen's intent carries the number
        // but no OTP.
        assertNull(toNew.getStringExtra("otp")); // the code goes to the phone only
        String old = otpSentTo("9000000001");
        NewPasswordActivity newPassword = open(NewPasswordActivity.class, toNew);
        click(newPassword, R.id.tv_resend_otp);
        // The result is ignored for the same reason as in the OTP resend test: the new code may
        // equal the old one.
        waitFor(() -> !old.equals(otpSentTo("9000000001")));
        replied();
        String fresh = otpSentTo("9000000001");
        type(newPassword, R.id.password, "newpass1");
        type(newPassword, R.id.confirmPassword, "newpass1");
        if (!fresh.equals(old)) { // the server refuses the code it replaced
            type(newPassword, R.id.et_otp, old);
            click(newPassword, R.id.submit);
            assertTrue(waitFor(() -> "The OTP is not valid".equals(message())));
        }
        type(newPassword, R.id.et_otp, fresh);
        click(newPassword, R.id.submit);
        next(LoginActivity.class);
        // The new password works and the old one no longer does.
        assertTrue(loginWorks(EMAIL, "newpass1"));
        assertFalse(loginWorks(EMAIL, PASSWORD));
    }

    @Test
    public void mobileVerificationAsksForAnOtp() {
        // The dialling code is read from AppPrefs, not from the screen; it must be sent along with
        // the OTP request.
        AppPrefs.setCountryMobileCode("+91");
        MobileVerificationActivity verify = open(MobileVerificationActivity.class,
                new Intent().putExtra("email", "erik@example.com"));
        // An empty number gives the mobile-number message.
        click(verify, R.id.continues);
        assertTrue(waitFor(() -> verify.getString(R.string.text_validation_mobile_number).equals(message())));
        type(verify, R.id.mobileNumber, "5550009999");
        click(verify, R.id.continues);
        String otp = next(OtpVerifyActivity.class).getStringExtra("otp");
        assertEquals(otpSentTo("5550009999"), otp);
        // Only one OTP request was made in this test, so it is entry 0.
        assertEquals("+91", server.state().otps.get(0).get("country_code"));
    }

    static View row(RecyclerView list, int position) {
        // Without an exact measure and layout the RecyclerView binds no view holders and
        // findViewHolderForAdapterPosition returns null; 480 by 1600 pixels gives room for the
        // rows these tests reach.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static boolean ticked(RecyclerView list, int position) {
        ImageView icon = row(list, position).findViewById(R.id.iv_add_round);
        // The row counts as ticked when its icon's drawable was created from the tick mipmap.
        return shadowOf(icon.getDrawable()).getCreatedFromResId() == R.mipmap.tick;
    }

    InterestActivity interests(int count) {
        InterestActivity screen = open(InterestActivity.class, new Intent());
        RecyclerView list = screen.findViewById(R.id.interestRecyclerView);
        // Waits until the adapter holds the expected number of interests, i.e. the list has
        // loaded.
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == count));
        return screen;
    }

    @Test
    public void interestsAreFilteredTickedAndSaved() throws Exception {
        // This seeded user starts with no interests.
        login("dev@example.com", "dev123");
        InterestActivity screen = interests(8);
        RecyclerView list = screen.findViewById(R.id.interestRecyclerView);
        // Done with nothing ticked is refused with a message.
        click(screen, R.id.interestDone);
        assertTrue(waitFor(() -> "Please select interest".equals(message())));
        type(screen, R.id.searchBar, "co");
        // The filter "co" leaves two rows, "Cooking" at position 1.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Cooking", ((TextView) row(list, 1).findViewById(R.id.tv_interest_title)).getText().toString());
        row(list, 1).performClick();
        assertTrue(ticked(list, 1));
        // Clearing the search brings back all eight rows; the interest ticked in the filtered list
        // now shows at position 5, next to the newly ticked row 0.
        type(screen, R.id.searchBar, "");
        row(list, 0).performClick();
        assertTrue(ticked(list, 0) && ticked(list, 5) && !ticked(list, 2));
        click(screen, R.id.interestDone);
        next(MainActivity.class);
        // The two ticked interests reach the backend as "1,6", and the login flag is set.
        assertEquals("1,6", user("dev@example.com").get("user_interests"));
        assertTrue(UserPrefs.getBoolean(ConstantKeys.IS_USER_LOGIN));
    }

    @Test
    public void interestsFromEditProfileArePreTickedAndGoBack() throws Exception {
        login(EMAIL, PASSWORD);
        // Set as the edit-profile screen sets it: the list comes pre-ticked from the user, and
        // Done closes the screen instead of starting MainActivity.
        AppPrefs.setBoolean(ParaName.isFragment, true);
        InterestActivity screen = interests(8);
        RecyclerView list = screen.findViewById(R.id.interestRecyclerView);
        // The seeded user's interests tick rows 0 and 2.
        assertTrue(ticked(list, 0) && !ticked(list, 1) && ticked(list, 2));
        // Unticking row 2 leaves "1", which both UserPrefs and the backend must hold afterwards.
        row(list, 2).performClick();
        click(screen, R.id.interestDone);
        assertTrue(waitFor(screen::isFinishing));
        assertEquals("1", UserPrefs.getLoggedInUser().getUser_interests());
        assertEquals("1", user(EMAIL).get("user_interests"));
        // The screen clears the flag when it closes, so later screens do not take this path.
        assertFalse(AppPrefs.getBoolean(ParaName.isFragment));
    }
}
