/*
 * A blank number shows a validation dialog and the server is not called. Otherwise the keyboard is
 * hidden, a progress dialog is shown and getForgotPasswordNew is sent with the number and "A". The
 * activity is its own Retrofit callback, and both onResponse and onFailure first dismiss the
 * progress dialog. On success it passes the stored country code and the number to
 * NewPasswordActivity.
 */
package com.minobex.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.minobex.R;
import com.minobex.models.webresponses.OtpResponseModel;
import com.minobex.preferences.AppPrefs;
import com.minobex.rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Asks for the registered mobile number, has the server send an OTP to it and hands the number on
 * to NewPasswordActivity, which sends the typed OTP with the new password for the server to check.
 */
public class ForgotPasswordActivity extends BaseActivity implements View.OnClickListener, Callback<Object> {

    private EditText mMobileNumber;
    private TextView mSubmit;
    private RestClient restClent;
    /**
     * Set on each submit and read in onResponse, so the number passed on is the one sent, even if
     * the field is edited while the request runs.
     */
    private String mobile_no;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        restClent = new RestClient(this, this);
        setUpToolbar(getString(R.string.acc_forgot_password), false);

        mMobileNumber = (EditText) findViewById(R.id.mobileNumber);
        mSubmit = (TextView) findViewById(R.id.submit);
        mSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.submit) {
            mobile_no = mMobileNumber.getText().toString().trim();
            if (TextUtils.isEmpty(mobile_no)) {
                showWebRequestErrorDialog(getString(R.string.text_validation_mobile_number));
            } else {
                hideKeyBoard(v);
                restClent.showProgDialog(getString(R.string.loading));
                restClent.getForgotPasswordNew(mobile_no, "A");
            }
        }
    }

    @Override
    public void onResponse(Call<Object> call, Response<Object> response) {
        restClent.hideProgDialog();
        // The callback is typed Object, so the body is checked with instanceof; a successful
        // answer of any other type gets the generic error.
        if (response.isSuccessful() && response.body() instanceof OtpResponseModel) {
            OtpResponseModel otpResponseModel = (OtpResponseModel) response.body();
            // isError false means the OTP was sent. An error with a blank message shows nothing.
            if (!otpResponseModel.isError()) {
                Bundle bundle = new Bundle();
                bundle.putString("mobile_code", AppPrefs.getCountryMobileCode());
                bundle.putString("mobileno", mobile_no);
                sendActivity(this, NewPasswordActivity.class, bundle);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                // Finishing drops this screen, so Back from NewPasswordActivity does not return to
                // it.
                finish();
            } else if (isValidString(otpResponseModel.getMessage())) {
                showWebRequestErrorDialog(otpResponseModel.getMessage());
            }
        } else {
            showWebRequestErrorDialog(getString(R.string.something_want_wrong));
        }
    }

    @Override
    public void onFailure(Call<Object> call, Throwable t) {
        restClent.hideProgDialog();
        // A throwable without a message only closes the progress dialog.
        if (isValidString(t.getMessage())) {
            showWebRequestErrorDialog(t.getMessage());
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the reverse of the forward transition.
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }
}
