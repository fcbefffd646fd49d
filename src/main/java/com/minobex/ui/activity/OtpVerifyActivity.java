/*
 * Checks a four-digit code during sign-up and then registers the user. The expected code comes
 * from the intent extra "otp" and is replaced whenever a resend succeeds. A typed code is compared
 * with it on the device before a verify request is sent. Replies arrive in onResponse and form a
 * chain: a VerifyOtpResponseModel without error triggers registerNewUser with the SignUpModel
 * stored as JSON in AppPrefs. The resulting RegistrationModelResponse saves the user, closes
 * SignUpActivity and opens InterestActivity. A countdown timer keeps the resend link unclickable
 * until it runs out.
 */
package com.minobex.ui.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.minobex.R;
import com.minobex.models.SignUpModel;
import com.minobex.models.UserModel;
import com.minobex.models.webresponses.RegistrationModelResponse;
import com.minobex.models.webresponses.ResendOtpResponseModel;
import com.minobex.models.webresponses.VerifyOtpResponseModel;
import com.minobex.preferences.AppPrefs;
import com.minobex.preferences.UserPrefs;
import com.minobex.rest.RestClient;
import com.minobex.uitilites.Utils;
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OtpVerifyActivity extends BaseActivity implements View.OnClickListener,
        TextView.OnEditorActionListener, Callback<Object> {

    private EditText mEtDigit1;
    private EditText mEtDigit2;
    private EditText mEtDigit3;
    private EditText mEtDigit4;
    private TextView mResendOtp;
    private TextView mVerifyOtp;
    private TextView mOtpTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp_verify);
        // Stored in a static field so other screens can reach this activity through getInstance().
        instance = this;
        callback = this;
        restClent = new RestClient(this, callback);

        Bundle b = getIntent().getExtras();
        if (b != null) {
            if (b.containsKey("otp")) {
                otpData = b.getString("otp");
            }
        }

        initView();
        // Starts the 48-second countdown, so resend is blocked right after arriving here.
        startCounter(MILLISECONDS);
    }

    private Callback callback;
    private RestClient restClent;
    String otpData;

    private void initView() {
        mEtDigit1 = findViewById(R.id.et_digit1);
        mEtDigit2 = findViewById(R.id.et_digit2);
        mEtDigit3 = findViewById(R.id.et_digit3);
        mEtDigit4 = findViewById(R.id.et_digit4);
        mOtpTimer = findViewById(R.id.otpTimer);
        mResendOtp = findViewById(R.id.resendOtp);
        mVerifyOtp = findViewById(R.id.verifyOtp);

        // Only the last digit box listens for the keyboard action, which onEditorAction turns into
        // a verify tap.
        mEtDigit4.setOnEditorActionListener(this);

        // The watchers chain the four boxes. Typing moves focus forward and clearing moves it
        // back, and the first box has no previous and the last has no next.
        mEtDigit1.addTextChangedListener(new NextTextWatcher(mEtDigit1, mEtDigit2, null));
        mEtDigit2.addTextChangedListener(new NextTextWatcher(mEtDigit2, mEtDigit3, mEtDigit1));
        mEtDigit3.addTextChangedListener(new NextTextWatcher(mEtDigit3, mEtDigit4, mEtDigit2));
        mEtDigit4.addTextChangedListener(new NextTextWatcher(mEtDigit4, null, mEtDigit3));


        mResendOtp.setOnClickListener(this);
        mVerifyOtp.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.resendOtp:
                // The countdown restarts before the request, so the link is disabled again while a
                // new code is on its way.
                startCounter(MILLISECONDS);
                resendOtp();
                break;

            case R.id.verifyOtp:
                verifyOtp();
                break;

            default:
                break;
        }
    }

    private void resendOtp() {
        // The sign-up details are rebuilt from the JSON string kept in AppPrefs rather than passed
        // in the intent.
        SignUpModel model = new Gson().fromJson(AppPrefs.getSignUpModel(), SignUpModel.class);
        restClent.showProgDialog(getString(R.string.loading));
        restClent.resentOtp(model.getMobileno(), model.getEmail(), model.getMobile_code(), "V");

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Pressing Done on the fourth box acts exactly like tapping the verify button.
        if (v.getId() == R.id.et_digit4 && EditorInfo.IME_ACTION_DONE == actionId) {
            mVerifyOtp.performClick();
            return true;
        }
        return false;
    }

    private String getEnteredOtp() {
        String digit1 = mEtDigit1.getText().toString().trim();
        String digit2 = mEtDigit2.getText().toString().trim();
        String digit3 = mEtDigit3.getText().toString().trim();
        String digit4 = mEtDigit4.getText().toString().trim();
        // All four boxes must pass checkValidString, otherwise the result is "". For example, "1",
        // "2", "" and "4" give "", which verifyOtp rejects.
        return Utils.checkValidString(digit1) && Utils.checkValidString(digit2) &&
                Utils.checkValidString(digit3) && Utils.checkValidString(digit4) ?
                (digit1 + digit2 + digit3 + digit4) : "";
    }

    private void verifyOtp() {
        String enteredOtp = getEnteredOtp();
        // A null otpData makes equals return false, so without an expected code every attempt ends
        // in the validation dialog.
        if (Utils.checkValidString(enteredOtp) && enteredOtp.equals(otpData)) {
            Utils.hideKeyboard(this);

            SignUpModel model = new Gson().fromJson(AppPrefs.getSignUpModel(), SignUpModel.class);

            restClent.showProgDialog(getString(R.string.loading));
            restClent.verifyOtp(model.getMobileno(), model.getEmail(), enteredOtp, model.getDevice_id(), model.getDevice_token());
        } else {
            showWebRequestErrorDialog(getString(R.string.text_validation_otp));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    /**
     * 48000 ms gives a display that starts near "00:48" and counts down one second per tick.
     */
    private static final long MILLISECONDS = 48000;

    @Override
    public void onResponse(Call<Object> call, Response<Object> response) {
        restClent.hideProgDialog();

        if (response.isSuccessful()) {
            Object object = response.body();

            // Each reply type has its own instanceof check, and a null body matches none of them.
            if (object instanceof RegistrationModelResponse) {
                RegistrationModelResponse responseModel = (RegistrationModelResponse) object;

                if (responseModel != null) {
                    UserModel model = responseModel.getData();

                    if (model != null) {
                        // The user is saved before the screens change. SignUpActivity is closed
                        // through its static instance so Back cannot return to the sign-up form.
                        UserPrefs.saveLoggedInUser(model);

                        if (SignUpActivity.getInstance() != null) {
                            SignUpActivity.getInstance().finish();
                        }

                        sendActivity(getApplicationContext(), InterestActivity.class);
                        overridePendingTransition(R.anim.right_in, R.anim.left_out);
                        finish();
                    }

                }
            }

            if (object instanceof VerifyOtpResponseModel) {
                VerifyOtpResponseModel responseModel = (VerifyOtpResponseModel) object;

                if (responseModel != null) {
                    if (!responseModel.isError()) {

                        SignUpModel model = new Gson().fromJson(AppPrefs.getSignUpModel(), SignUpModel.class);
                        // The registration reply comes back to this same onResponse as a
                        // RegistrationModelResponse. No progress dialog is shown for this second
                        // request.
                        restClent.registerNewUser(model.getFirstname(), model.getLastname(), model.getEmail(), model.getMobileno(), model.getPassword(),
                                model.getLanguage(), model.getDevice_id(), model.getDevice_token(), model.getDevice_type(), model.getCountry_id(),
                                model.getCountry_code(), model.getMobile_code());

                    } else {
                        String message = responseModel.getMessage();
                        if (isValidString(message)) {
                            showWebRequestErrorDialog(message);
                        }
                    }
                }
            }

            if (object instanceof ResendOtpResponseModel) {
                ResendOtpResponseModel responseModel = (ResendOtpResponseModel) object;
                if (responseModel != null) {
                    if (!responseModel.isError()) {
                        // Replacing the expected code means a code from an earlier message no
                        // longer passes verifyOtp.
                        otpData = responseModel.getOTP();
                    } else {
                        String message = responseModel.getMessage();
                        if (isValidString(message)) {
                            showWebRequestErrorDialog(message);
                        }
                    }
                }
            }

        }
    }

    @Override
    public void onFailure(Call<Object> call, Throwable t) {
        restClent.hideProgDialog();
        String message = t.getMessage();
        if (isValidString(message)) {
            showWebRequestErrorDialog(message);
        }
    }

    /**
     * Each call creates and starts a new timer. Every tick keeps resend disabled, and onFinish
     * re-enables it.
     */
    public void startCounter(long milliseconds) {
        new CountDownTimer(milliseconds, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                mResendOtp.setClickable(false);
                // The minutes are fixed at "00", which suits counts under 60 seconds. For example,
                // 30500 ms left gives 30 and the text "00:30".
                mOtpTimer.setText(String.format("00:%02d", (millisUntilFinished / 1000)));
            }

            @Override
            public void onFinish() {
                mOtpTimer.setText("00:00");
                mResendOtp.setClickable(true);
            }
        }.start();
    }

    public static OtpVerifyActivity instance;

    public static OtpVerifyActivity getInstance() {
        return instance;
    }

    /**
     * Moves focus between the single-digit boxes as text is typed or removed. Each watcher holds
     * its own box and its neighbours, and a null neighbour marks an end of the row.
     */
    public static class NextTextWatcher implements TextWatcher {
        EditText selft; //Original view
        EditText next;  //next view
        EditText previous;  //previous view

        private NextTextWatcher(EditText selft, EditText next, EditText previous) {
            this.selft = selft;
            this.next = next;
            this.previous = previous;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // When text is entered, the next box is focused and its contents selected, so the next
            // digit typed replaces any old one. When the text becomes empty, focus returns to the
            // previous box.
            if (s.toString().length() > 0) {
                if (next != null) {
                    next.requestFocus();
                    next.selectAll();
                }
            } else {
                if (previous != null) {
                    previous.requestFocus();
                }
            }
        }
    }
}
