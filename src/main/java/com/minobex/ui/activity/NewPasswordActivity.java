/*
 * Lets the user set a new password after a forgotten-password request, using the mobile code and
 * number passed in the launching intent. On submit it checks the code and both password fields,
 * then sends a reset request through RestClient. The activity is the Retrofit callback for each
 * request it makes, so onResponse tells replies apart by the body's type. A VerifyOtpResponseModel
 * without error opens a fresh LoginActivity task, while an OtpResponseModel from a resend replaces
 * the stored code. A progress dialog is shown before each request and hidden in both onResponse
 * and onFailure.
 */
package com.minobex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.minobex.R;
import com.minobex.models.webresponses.OtpResponseModel;
import com.minobex.models.webresponses.VerifyOtpResponseModel;
import com.minobex.rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewPasswordActivity extends BaseActivity implements View.OnClickListener, Callback<Object> {

    private static final String TAG = NewPasswordActivity.class.getSimpleName();
    private EditText mPassword;
    private EditText mConfirmPassword;
    private EditText et_otp;
    private TextView mSubmit;
    private Callback callback;
    private RestClient restClent;
    private String password, confirmPassword;
    private Toolbar mToolbar;
    private String otpData, mobile_code, mobile_no;
    private TextView tv_resend_otp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_password);
        initView();

        callback = this;
        // Passing this activity as the callback sends every reply from restClent back to
        // onResponse and onFailure below.
        restClent = new RestClient(this, callback);

        Bundle bundle = getIntent().getExtras();

        // Without extras the mobile fields stay null, and the resend branch then shows its error
        // dialog instead of calling the server.
        if (bundle != null) {
            otpData = bundle.getString("otp");
            mobile_code = bundle.getString("mobile_code");
            mobile_no = bundle.getString("mobileno");

            Log.e(TAG, "onCreate: " + mobile_code + "  " + mobile_no);
        }
    }

    private void initView() {
        mToolbar = findViewById(R.id.toolbar);
        et_otp = findViewById(R.id.et_otp);
        mPassword = findViewById(R.id.password);
        mConfirmPassword = findViewById(R.id.confirmPassword);
        mSubmit = findViewById(R.id.submit);
        tv_resend_otp = findViewById(R.id.tv_resend_otp);
        mSubmit.setOnClickListener(this);
        tv_resend_otp.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit:
                if (validate()) {
                    restClent.showProgDialog(getString(R.string.loading));
                    // validate() must run first, because it fills the password and confirmPassword
                    // fields used here. confirmPassword equals password once validation passes.
                    restClent.resetPassword(mobile_no, "F", confirmPassword, et_otp.getText().toString(), mobile_code);
                }
                break;

            case R.id.tv_resend_otp:

                if (!TextUtils.isEmpty(mobile_no)) {
                    restClent.showProgDialog(getString(R.string.loading));
                    // A resend reply arrives as an OtpResponseModel and is handled in onResponse.
                    restClent.getForgotPasswordNew(mobile_no, "");
                } else {
                    showWebRequestErrorDialog(" please enter your registered mobile number");
                }
                break;
        }
    }

    private boolean validate() {
        String otp_entered = et_otp.getText().toString();
        // The server checks the code that reached the phone; here it only has to be typed.
        if (TextUtils.isEmpty(otp_entered.trim())) {
            showWebRequestErrorDialog(getString(R.string.text_validation_invalid_otp));
            return false;
        }

        // The text is trimmed before checks, so "abc12 " becomes "abc12" (length 5) and fails the
        // six-character minimum below.
        password = mPassword.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            showWebRequestErrorDialog(getString(R.string.text_validation_password));
            return false;
        }


        if (password.length() < 6) {
            showWebRequestErrorDialog(getString(R.string.text_validation_password_more));
            return false;
        }

        confirmPassword = mConfirmPassword.getText().toString().trim();
        if (TextUtils.isEmpty(confirmPassword)) {
            showWebRequestErrorDialog(getString(R.string.text_validation_confirm_password));
            return false;
        }

        // Checks run in order and return at the first failure, so the user sees only one dialog at
        // a time.
        if (!confirmPassword.equals(password)) {
            showWebRequestErrorDialog(getString(R.string.text_validation_invalid_confirm_password));
            return false;
        }
        return true;
    }

    @Override
    public void onResponse(Call<Object> call, Response<Object> response) {
        restClent.hideProgDialog();

        if (response.isSuccessful()) {
            Object object = response.body();

            // A null body fails every instanceof test, so a successful reply with no body changes
            // nothing on screen.
            if (object instanceof VerifyOtpResponseModel) {
                VerifyOtpResponseModel responseModel = (VerifyOtpResponseModel) object;

                if (responseModel != null) {
                    if (!responseModel.isError()) {
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        // Clearing the task means Back from the login screen cannot return to this
                        // form after the reset.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        overridePendingTransition(R.anim.right_in, R.anim.left_out);
                        finish();
                    } else {
                        String message = responseModel.getMessage();
                        // The dialog appears only when isValidString accepts the server message;
                        // otherwise the error reply is dropped silently.
                        if (isValidString(message)) {
                            showWebRequestErrorDialog(message);
                        }
                    }
                }
            } else if (object instanceof OtpResponseModel) {
                OtpResponseModel otpResponseModel = (OtpResponseModel) object;
                if (!otpResponseModel.isError()) {
                    otpData = otpResponseModel.getOtp();
                } else if (isValidString(otpResponseModel.getMessage())) {
                    showWebRequestErrorDialog(otpResponseModel.getMessage());
                }
            }
        }
    }

    @Override
    public void onFailure(Call<Object> call, Throwable t) {
        restClent.hideProgDialog();
        // Network or parse failures end here. The dialog is skipped when the throwable carries no
        // usable message.
        String message = t.getMessage();
        if (isValidString(message)) {
            showWebRequestErrorDialog(message);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the reverse of the right_in/left_out transition used when moving forward.
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }
}
