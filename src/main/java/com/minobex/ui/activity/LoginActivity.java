/*
 * Handles sign-in by email and password, Facebook or Google, and routes the user on from the
 * server's answer. Social handlers return a SocialModel that is sent through
 * RestClient.sociallogin, and email sign-in goes through getUserLogin. Both replies arrive at
 * onResponse, which tells them apart by body type. It saves the user and opens either
 * InterestActivity, when the user has no interests, or MainActivity. `google` marks a Google
 * sign-in in progress so onActivityResult hands the result to the right handler. onResume
 * refreshes the stored Firebase token that the email login sends.
 */
package com.minobex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;
import com.minobex.R;
import com.minobex.models.SocialModel;
import com.minobex.models.UserModel;
import com.minobex.models.webresponses.LoginModelResponse;
import com.minobex.models.webresponses.SocialModelResponse;
import com.minobex.preferences.AppPrefs;
import com.minobex.preferences.UserPrefs;
import com.minobex.rest.RestClient;
import com.minobex.socialLogin.Gplus.GoogleLoginListener;
import com.minobex.socialLogin.Gplus.GplusLoginHandler;
import com.minobex.socialLogin.facebook.FacebookLoginHandler;
import com.minobex.socialLogin.facebook.FacebookLoginListener;
import com.minobex.uitilites.ConstantKeys;
import com.minobex.uitilites.DeviceUtils;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class LoginActivity extends BaseActivity implements View.OnClickListener, retrofit2.Callback<Object> {

    private static final String TAG = LoginActivity.class.getSimpleName();
    //UIs
    private Toolbar mToolbar;
    private EditText mEtLoginEmail;
    private EditText mEtLoginPassword;
    private TextView mSignIn;
    public ImageView mFacebook;
    private ImageView mGPlus;
    private TextView mForgotPassword;
    private TextView mCreateAccount;
    //Variables
    boolean google = false;
    boolean doubleBackToExitPressedOnce = false;
    //Objects
    private RestClient restClent;
    private retrofit2.Callback callback;
    /**
     * Set in onCreate and returned by the static getInstance.
     */
    public static LoginActivity instance;

    FacebookLoginHandler facebookLoginHandler;
    GplusLoginHandler gplusLoginHandler;

    public static LoginActivity getInstance() {
        return instance;
    }

    /**
     * Initialization of Class Context
     **/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        instance = this;
        callback = this;
        restClent = new RestClient(LoginActivity.this, callback);
        initView();
        initGooglePlus();
        setupFacebook();

    }

    private void initView() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mEtLoginEmail = (EditText) findViewById(R.id.et_login_email);
        mEtLoginPassword = (EditText) findViewById(R.id.et_login_password);
        mSignIn = (TextView) findViewById(R.id.signIn);
        mFacebook = (ImageView) findViewById(R.id.facebook);
        mGPlus = (ImageView) findViewById(R.id.gPlus);
        mForgotPassword = (TextView) findViewById(R.id.forgotPassword);
        mCreateAccount = (TextView) findViewById(R.id.createAccount);
        mForgotPassword.setOnClickListener(this);
        mSignIn.setOnClickListener(this);
        mFacebook.setOnClickListener(this);
        mGPlus.setOnClickListener(this);
        mCreateAccount.setOnClickListener(this);
    }

    private void initGooglePlus() {
        // On success, the Google profile is sent to the server. The reply is handled in onResponse
        // as a SocialModelResponse.
        gplusLoginHandler = new GplusLoginHandler(LoginActivity.this, new GoogleLoginListener() {

            @Override
            public void onGoogleLoginSuccess(SocialModel socialModel) {
                google = false;
                   Log.e(TAG,"onSocialLoginSuccess Gplus :"+new Gson().toJson(socialModel));

                   restClent.showProgDialog();
                   restClent.sociallogin(socialModel);
            }

            @Override
            public void onGoogleLoginFailure(String message) {
                showWebRequestErrorDialog(message);
                google = false;
            }
        });

    }
    private void setupFacebook() {
        facebookLoginHandler =new FacebookLoginHandler(LoginActivity.this, new FacebookLoginListener() {
            @Override
            public void onFacebookLoginSuccess(SocialModel socialModel) {
                Log.e(TAG,"onSocialLoginSuccess Facebook :"+new Gson().toJson(socialModel));
                restClent.showProgDialog();
                restClent.sociallogin(socialModel);
            }

            @Override
            public void onFacebookLoginFailure(String socialResponse) {
                showWebRequestErrorDialog(socialResponse);
            }


        });

    }
    /**
     * Click implementation of views
     **/
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.createAccount:
                sendActivity(getApplicationContext(), SignUpActivity.class);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);

                break;
            case R.id.facebook:
                google = false;
                if (facebookLoginHandler != null) {
                    // Logs out of any earlier Facebook session before asking for the
                    // public_profile and email read permissions.
                    facebookLoginHandler.callLogout();
                    facebookLoginHandler.callLoginwithRead(Arrays.asList("public_profile", "email"));
                }
                break;
            case R.id.forgotPassword:
                sendActivity(getApplicationContext(), ForgotPasswordActivity.class);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;
            case R.id.gPlus:
                google = true;
                gplusLoginHandler.gPlussignIn();
                break;
            case R.id.signIn:
                // validate shows its own error dialog on failure, so nothing else happens here in
                // that case.
                if (validate()) {
                    hideKeyBoard(v);
                    String email = mEtLoginEmail.getText().toString().trim();
                    String password = mEtLoginPassword.getText().toString().trim();
                    restClent.showProgDialog(getString(R.string.loading));
                    // Sends the trimmed credentials together with the device id and the Firebase
                    // token that onResume stored.
                    restClent.getUserLogin(email, password, DeviceUtils.getUniqueDeviceId(), AppPrefs.getDeviceToken(), "A", "N");
                }
                break;
        }
    }

    /**
     * Method for Validation
     **/
    private boolean validate() {
        // Checks run in order: empty email, then email format, then empty password. Only the first
        // failure is shown.
        String email=mEtLoginEmail.getText().toString().trim();
        if (TextUtils.isEmpty(email))
        {
            showWebRequestErrorDialog(getString(R.string.text_validation_email));
            return false;
        }
        else
        if (!isValidEmail(email))
        {
            showWebRequestErrorDialog(getString(R.string.text_validation_valid_email));
            return false;
        }

         else if (TextUtils.isEmpty(mEtLoginPassword.getText().toString().trim())) {
            showWebRequestErrorDialog(getString(R.string.text_validation_password));
            return false;
        }
        return true;
    }
    /**
     * A null email returns false. Otherwise the whole string must match Android's EMAIL_ADDRESS
     * pattern.
     */
    public static final boolean isValidEmail(String email) {
        if (email == null) {
            return false;
        }
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // The Facebook handler receives every result, and the Google handler only during a
            // Google sign-in.
            if (google) {
                gplusLoginHandler.onActivityResult(data);
            }
            if (facebookLoginHandler!=null) {
                facebookLoginHandler.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(Call<Object> call, Response<Object> response) {
        restClent.hideProgDialog();
        if (response.isSuccessful()) {
            Object object = response.body();
            // One callback serves both email and social login, so the body type decides which
            // branch runs.
            if (object instanceof LoginModelResponse) {
                LoginModelResponse loginModelRespons = (LoginModelResponse) object;
                if (loginModelRespons != null) {
                    // The response's error flag separates a rejected login from a successful one.
                    if (!loginModelRespons.isError()) {
                        UserModel userData = loginModelRespons.getData();
                        trackEvent(userData, false);
                        if (userData != null) {
                            UserPrefs.saveLoggedInUser(userData);
                            String interest = userData.getUser_interests();
                            // No interests: sets the "NULL" flag, which InterestActivity reads to
                            // hide its back arrow, and opens InterestActivity without finishing
                            // this screen.
                            if (interest.isEmpty()) {
                                AppPrefs.setBoolean("NULL", true);
                                sendActivity(getApplicationContext(), InterestActivity.class);
                                overridePendingTransition(R.anim.right_in, R.anim.left_out);

                            } else {
                                // The user already has interests, so the logged-in flag is set and
                                // this screen closes.
                                UserPrefs.setBoolean(ConstantKeys.IS_USER_LOGIN, true);
                                sendActivity(getApplicationContext(), MainActivity.class);
                                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                                finish();
                            }
                        }
                    } else {
                        String errors = loginModelRespons.getMessage();
                        // A rejected login with an empty message shows nothing.
                        if (!isValidString(errors)) {
                            return;
                        } else {
                            showWebRequestErrorDialog(errors);
                        }
                    }
                }
            } else if (object instanceof SocialModelResponse) {
                SocialModelResponse socialModelResponse = (SocialModelResponse) object;
                if (socialModelResponse != null) {
                    UserModel userData = socialModelResponse.getData();
                    trackEvent(userData, true);
                    if (userData != null) {
                        // Null or empty interests send a social user to InterestActivity with
                        // LoginSocial set, which there keeps the back arrow and plain back
                        // navigation.
                        if (userData.getUser_interests() != null && !userData.getUser_interests().isEmpty()) {
                            UserPrefs.saveLoggedInUser(userData);
                            UserPrefs.setBoolean(ConstantKeys.IS_USER_LOGIN, true);
                            sendActivity(getApplicationContext(), MainActivity.class);
                            overridePendingTransition(R.anim.right_in, R.anim.left_out);
                            finish();
                        } else {
                            UserPrefs.saveLoggedInUser(userData);
                            AppPrefs.setBoolean(ConstantKeys.LoginSocial,true);
                            sendActivity(getApplicationContext(), InterestActivity.class);
                            overridePendingTransition(R.anim.right_in, R.anim.left_out);
                        }
                    }
                }
            }
        }  else {
            // Any unsuccessful HTTP status shows one generic error.
            showWebRequestErrorDialog(getString(R.string.something_want_wrong));
        }
    }

    @Override
    public void onFailure(Call<Object> call, Throwable t) {
        restClent.hideProgDialog();
        String message = t.getMessage();
        if (!isValidString(message)) {
            return;
        } else {
            showWebRequestErrorDialog(message);
        }
    }

    @Override
    public void onBackPressed() {
        // Same double-press exit: the first press arms the flag, and a second within 2000 ms
        // leaves.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }
            doubleBackToExitPressedOnce = true;
                    showWebRequestErrorDialog(getString(R.string.please_click_back_again_to_exit));
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            doubleBackToExitPressedOnce = false;
                        }
                    }, 2000);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // A null token leaves the previously stored value in place.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        if (refreshedToken == null) {
            return;
        }
        AppPrefs.setDeviceToken(refreshedToken);
    }

    /**
     * Does nothing for a null user. Otherwise it sets the AppsFlyer customer id to the user id as
     * a string and records a LOGIN event whose content type is "af_login".
     */
    public void trackEvent(UserModel model,boolean isSocial) {
        if(model==null){
            return;
        }
        AppsFlyerLib.getInstance().sendDeepLinkData(this);
        Map<String, Object> registrationData = new HashMap<>();
        AppsFlyerLib.getInstance().setCustomerUserId(String.valueOf(model.getUserid()));
        registrationData.put(AFInAppEventParameterName.CONTENT_TYPE, "af_login");
        AppsFlyerLib.getInstance().trackEvent(this.getApplicationContext(), AFInAppEventType.LOGIN, registrationData);
    }

}
