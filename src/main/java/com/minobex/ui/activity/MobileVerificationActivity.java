/*
 * Collects a mobile number and asks the server for an OTP, sending the number, the email handed in
 * by the starting intent and the stored country code. On success it opens OtpVerifyActivity with
 * the returned OTP. onCreate builds the RestClient with this activity as its callback, so replies
 * come back to onResponse and onFailure, and both hide the progress dialog first.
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
import retrofit2.Response;

public class MobileVerificationActivity extends BaseActivity implements View.OnClickListener, retrofit2.Callback<Object>{

    private EditText mMobileNumber;
    private TextView mSubmit;
    private RestClient restClent;
    private retrofit2.Callback callback;
    /**
     * Set in onCreate and never cleared here; getInstance returns the most recently created
     * instance.
     */
    public static MobileVerificationActivity instance;
    /**
     * Stays null when the starting intent has no "email" extra; it is passed to getOtp as it
     * stands.
     */
    private String email;

    public static MobileVerificationActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_verification);

        instance = this;
        callback = this;
        restClent = new RestClient(this, callback);

        setUpToolbar(getString(R.string.mobile_number_verification),false);
        initView();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("email")){
            email = bundle.getString("email");
        }
    }

    /**
     * @see {Initilization}
     */
    private void initView(){
        mMobileNumber = (EditText) findViewById(R.id.mobileNumber);
        mSubmit = (TextView) findViewById(R.id.continues);

        mSubmit.setOnClickListener(this);
    }

    /**
     * @see {onClick Events}
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.continues:
                String mobile = mMobileNumber.getText().toString().trim();
                // A number that is empty after trimming shows the validation message and sends
                // nothing. Otherwise the progress dialog is shown before the request; the reply
                // handlers hide it.
                if (!TextUtils.isEmpty(mobile)){
                    restClent.showProgDialog(getString(R.string.loading));
                    restClent.getOtp(mobile, email, AppPrefs.getCountryMobileCode());
                }else {
                    showWebRequestErrorDialog(getString(R.string.text_validation_mobile_number));
                }
                break;
        }
    }

    /**
     * Handles the OTP request response.
     */

    @Override
    public void onResponse(Call<Object> call, Response<Object> response) {
        restClent.hideProgDialog();
        if (response.isSuccessful()){
            Object objectResponse = response.body();
            if (objectResponse instanceof OtpResponseModel) {
                OtpResponseModel otpResponseModel = (OtpResponseModel) objectResponse;
                if (otpResponseModel != null){
                    if (!otpResponseModel.isError()){
                        // The OTP goes to OtpVerifyActivity under the key "otp". The slide-in
                        // animation is the reverse of the one onBackPressed uses.
                        Bundle bundle= new Bundle();
                        bundle.putString("otp",otpResponseModel.getOtp());
                        sendActivity(getApplicationContext(),OtpVerifyActivity.class,bundle);
                        overridePendingTransition(R.anim.right_in,R.anim.left_out);
                    }else {
                        // When the server sets its error flag, its message is shown only if
                        // isValidString accepts it.
                        String error = otpResponseModel.getMessage();
                        if (isValidString(error)) {
                            showWebRequestErrorDialog(error);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onFailure(Call<Object> call, Throwable t) {
        restClent.hideProgDialog();
        String error = t.getMessage();
        if (isValidString(error)) {
            showWebRequestErrorDialog(error);
        }
    }

    /**
     * @see {Go To Back}
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the reverse slide of the forward transition, so leaving mirrors arriving.
        overridePendingTransition(R.anim.left_in,R.anim.right_out);
    }
}
