/*
 * Collects registration details from a form, checks them field by field, and asks the server
 * through RestClient for an OTP before opening OtpVerifyActivity; it can also sign the user in
 * through Facebook or Google and route them to MainActivity or InterestActivity. The activity is
 * itself the Retrofit callback for every request it makes, so onResponse tells the replies apart
 * by the runtime type of the body: OTP, social login or country list. The country list is fetched
 * in onCreate and fills a spinner. Picking a country writes its id, name and codes into AppPrefs,
 * and validate reads them back from there when it builds the SignUpModel. The checked model is
 * saved to AppPrefs as JSON before the OTP request is sent.
 */
package com.minobex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;
import com.minobex.R;
import com.minobex.models.CountryDataModel;
import com.minobex.models.SignUpModel;
import com.minobex.models.SocialModel;
import com.minobex.models.UserModel;
import com.minobex.models.webresponses.CountryResponseModel;
import com.minobex.models.webresponses.OtpResponseModel;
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
import com.google.gson.Gson;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignUpActivity extends BaseActivity implements View.OnClickListener, Callback<Object> {

    private static final String TAG = SignUpActivity.class.getSimpleName();
    /**
     * Static handle to the most recently created instance, set in onCreate and returned by
     * getInstance; nothing here clears it.
     */
    public static SignUpActivity instance;
    boolean doubleBackToExitPressedOnce = false;

    /**
     * Set when the Google button is tapped so that onActivityResult passes results to the Google
     * handler only during that flow; it is reset on Google success or failure.
     */
    boolean google = false;
    private EditText mFirstName, mLastName, mEmail, mMobileNumber, mPassword, mConfirmPassword;
    private MaterialSpinner mEtCountry;
    private TextView mSignUp, mHaveAccount;
    private ImageView mFacebook, mGPlus;
    private String firstName, lastName, email, password, mobileNo, confirmPassword;
    FacebookLoginHandler facebookLoginHandler;
    GplusLoginHandler gplusLoginHandler;
    private RestClient restClient;
    private Callback callback;
    /**
     * Sorted country names backing countryAdapter; countryData holds the matching models, which
     * the spinner listener finds by name because sorting breaks any link between list position and
     * model index.
     */
    List<String> countryList = new ArrayList<>();

    ArrayAdapter<String> countryAdapter;
    List<CountryDataModel> countryData = new ArrayList<>();

    /**
     * Last spinner position picked; validate treats 0 as no country chosen.
     */
    private int countryPosition;

    public static SignUpActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        instance = this;
        callback = this;
        // RestClient reports every request to this activity's onResponse and onFailure, so the
        // views and listeners are set up before the first request below.
        restClient = new RestClient(this, callback);
        initView();
        initGooglePlus();
        setupFacebook();
        Bundle extras = getIntent().getExtras();

        // When the activity is started with a JSON UserModel under the social extra, the form is
        // filled from it.
        if (extras != null && extras.containsKey("social")) {
            String social = extras.getString("social");
            UserModel userInformation = new Gson().fromJson(social, UserModel.class);
            setUpData(userInformation);
        }


        // The progress dialog stays up until onResponse or onFailure hides it; the country reply
        // is handled in the CountryResponseModel branch of onResponse.
        restClient.showProgDialog(getString(R.string.loading));
        restClient.getCountriesList("1");
    }

    private void setUpData(UserModel userInformation) {
        mFirstName.setText(userInformation.getFirstname());
        mLastName.setText(userInformation.getLastname());
        mEmail.setText(userInformation.getEmail());
        // The email field is locked so the email that came from the social account cannot be
        // edited; the other filled fields stay editable.
        mEmail.setFocusable(false);
        mEmail.setFocusableInTouchMode(false);
        mEmail.setClickable(false);
        mEmail.setCursorVisible(false);

    }

    private void initView() {
        mFirstName = findViewById(R.id.firstName);
        mLastName = findViewById(R.id.lastName);
        mEmail = findViewById(R.id.email);
        mMobileNumber = findViewById(R.id.mobileNumber);
        mPassword = findViewById(R.id.password);
        mConfirmPassword = findViewById(R.id.confirmPassword);
        mEtCountry = findViewById(R.id.sp_Country);
        mSignUp = findViewById(R.id.signUp);
        mFacebook = findViewById(R.id.facebook);
        mGPlus = findViewById(R.id.gPlus);
        mHaveAccount = findViewById(R.id.sugnUpAccount);
        mSignUp.setOnClickListener(this);
        mFacebook.setOnClickListener(this);
        mGPlus.setOnClickListener(this);
        mHaveAccount.setOnClickListener(this);

        // The adapter wraps countryList itself, so onResponse refills that same list and calls
        // notifyDataSetChanged instead of creating a new adapter.
        countryAdapter = new ArrayAdapter<String>(
                this, android.R.layout.simple_spinner_item, countryList);

        countryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mEtCountry.setAdapter(countryAdapter);
        initSpinner();

    }

    private void initSpinner() {
        mEtCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(
                    AdapterView<?> parent, View view, int pos, long id) {
                countryPosition = parent.getSelectedItemPosition();
                String text = (String) parent.getItemAtPosition(pos);

                // Store the details of the country matching the selected name
                for (CountryDataModel code : countryData) {
                    // The country is matched by name because countryList is sorted; the loop does
                    // not break, so if two countries shared a name the later one's values would be
                    // the ones stored.
                    if (code.getName().equals(text)) {
                        AppPrefs.setCountryId(code.getId());
                        AppPrefs.setCountryName(code.getName());
                        AppPrefs.setCountryCode(code.getCountry_code());
                        AppPrefs.setCountryMobileCode(code.getCountry_mobile_code());
                    }
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing.
            }
        });
    }

    private void initGooglePlus() {

        // On Google success the social profile is sent to the server, and the reply comes back
        // through onResponse as a SocialModelResponse.
        gplusLoginHandler = new GplusLoginHandler(this, new GoogleLoginListener() {

            @Override
            public void onGoogleLoginSuccess(SocialModel socialData) {
                google = false;
                restClient.showProgDialog();
                restClient.sociallogin(socialData);
            }

            @Override
            public void onGoogleLoginFailure(String error) {
                showWebRequestErrorDialog(error);
                google = false;
            }
        });
    }

    private void setupFacebook() {
        facebookLoginHandler = new FacebookLoginHandler(this, new FacebookLoginListener() {
            @Override
            public void onFacebookLoginSuccess(SocialModel socialData) {
                restClient.showProgDialog();
                restClient.sociallogin(socialData);
            }

            @Override
            public void onFacebookLoginFailure(String error) {
                showWebRequestErrorDialog(error);
            }
        });
    }

    /**
     * The Google handler sees the result only while google is true; the Facebook handler gets
     * every result together with its request and result codes. Exceptions from either are printed
     * and dropped, so a bad result does not close the screen.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (google) {
                gplusLoginHandler.onActivityResult(data);
            }
            if (facebookLoginHandler != null) {
                facebookLoginHandler.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {

        int id = v.getId();
        switch (id) {
            case R.id.signUp:
                hideKeyBoard(v);
                validate();
                break;

            case R.id.facebook:
                if (facebookLoginHandler != null) {
                    // Logging out first drops any cached Facebook session, so the login asks again
                    // for public_profile and email.
                    facebookLoginHandler.callLogout();
                    facebookLoginHandler.callLoginwithRead(Arrays.asList("public_profile", "email"));
                }
                break;

            case R.id.gPlus:
                // This must be set before sign-in starts so that onActivityResult sends the
                // returned result to gplusLoginHandler.
                google = true;
                gplusLoginHandler.gPlussignIn();
                break;

            case R.id.sugnUpAccount:
                sendActivity(getApplicationContext(), LoginActivity.class);
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
                finish();
                break;

        }
    }

    /**
     * Checks the fields in form order and stops at the first failure, showing a single error
     * dialog and returning false. Each trimmed value is kept in its instance field as it goes.
     * Only when every check passes does it build the sign-up model, request an OTP and return
     * true.
     */
    private boolean validate() {
        firstName = mFirstName.getText().toString().trim();

        if (TextUtils.isEmpty(firstName)) {
            showWebRequestErrorDialog(getString(R.string.text_validation_firstname));
            return false;
        } else if (firstName.length() < 3) {
            showWebRequestErrorDialog(getString(R.string.text_validation_3_first));
            return false;
        } else if (firstName.matches(".*\\d.*")) {
            showWebRequestErrorDialog(getString(R.string.text_validation_fristname_number));
            return false;
        }

        lastName = mLastName.getText().toString().trim();

        if (TextUtils.isEmpty(lastName)) {
            showWebRequestErrorDialog(getString(R.string.text_validation_lastname));
            return false;
        } else if (lastName.length() < 3) {
            showWebRequestErrorDialog(getString(R.string.text_validation_3_last));
            return false;
        } else if (lastName.matches(".*\\d.*")) {
            showWebRequestErrorDialog(getString(R.string.text_validation_lastname_number));
            return false;
        }

        email = mEmail.getText().toString().trim();
        if (TextUtils.isEmpty(email)) {
            showWebRequestErrorDialog(getString(R.string.text_validation_email));
            return false;
        } else if (!LoginActivity.isValidEmail(email)) {
            showWebRequestErrorDialog(getString(R.string.text_validation_valid_email));
            return false;
        }


        // The password is trimmed before its length check, so "  abc12  " counts as 5 characters
        // and is rejected.
        password = mPassword.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            showWebRequestErrorDialog(getString(R.string.text_validation_password));
            return false;
        } else if (password.length() < 6) {
            showWebRequestErrorDialog(getString(R.string.text_validation_password_more));
            return false;
        }

        confirmPassword = mConfirmPassword.getText().toString().trim();

        if (TextUtils.isEmpty(confirmPassword)) {
            showWebRequestErrorDialog(getString(R.string.text_validation_repassword));
            return false;
        } else if (!confirmPassword.equals(password)) {
            showWebRequestErrorDialog(getString(R.string.text_validation_invalid_confirm_password));
            return false;
        }


        // Position 0 counts as no country chosen; the country values used below come from
        // AppPrefs, as last stored by the spinner listener.
        if (countryPosition == 0) {
            showWebRequestErrorDialog(getString(R.string.text_validation_country));
            return false;
        }


        mobileNo = mMobileNumber.getText().toString().trim();
        if (TextUtils.isEmpty(mobileNo)) {
            showWebRequestErrorDialog(getString(R.string.text_validation_mobile_number));
            return false;
        } else if (mobileNo.length() < 10) {
            showWebRequestErrorDialog(getString(R.string.text_validation_valid_mobile_number));
            return false;
        }

        SignUpModel signUpModel = new SignUpModel();
        signUpModel.setFirstname(firstName);
        signUpModel.setLastname(lastName);
        signUpModel.setEmail(email);
        signUpModel.setMobileno(mobileNo);
        signUpModel.setPassword(password);
        // Language "1" and device type "A" are fixed values sent with every sign-up.
        signUpModel.setLanguage("1");
        signUpModel.setDevice_id(DeviceUtils.getUniqueDeviceId());
        signUpModel.setDevice_token(AppPrefs.getDeviceToken());
        signUpModel.setDevice_type("A");

        signUpModel.setCountry_id(String.valueOf(AppPrefs.getCountryId()));
        signUpModel.setCountry_code(AppPrefs.getCountryCode());
        signUpModel.setMobile_code(AppPrefs.getCountryMobileCode());

        // The model is stored as JSON before the OTP request, so the entered details outlive this
        // screen once the OTP screen opens.
        AppPrefs.saveSignUpModel(new Gson().toJson(signUpModel));

        restClient.showProgDialog(getString(R.string.loading));
        // The reply arrives in onResponse as an OtpResponseModel.
        restClient.getOtp(mobileNo, email, AppPrefs.getCountryMobileCode());


        return true;
    }

    /**
     * Shared handler for all three request types. The progress dialog is hidden first in every
     * case, then the runtime type of the body picks the branch. An unsuccessful HTTP status shows
     * a generic error, and a body of any other type is ignored.
     */
    @Override
    public void onResponse(Call<Object> call, Response<Object> response) {
        restClient.hideProgDialog();
        if (response.isSuccessful()) {

            Object body = response.body();
            if (body instanceof OtpResponseModel) {
                OtpResponseModel otpResponseModel = (OtpResponseModel) body;
                if (otpResponseModel != null) {

                    if (!otpResponseModel.isError()) {

                        // The registration event is logged as soon as the OTP is issued, before
                        // the code has been verified.
                        signUpSuccessfully();

                        Bundle bundle = new Bundle();
                        // The server's OTP goes to OtpVerifyActivity in the bundle; this activity
                        // is not finished, so going back returns to the filled form.
                        bundle.putString("otp", otpResponseModel.getOtp());

                        sendActivity(getApplicationContext(), OtpVerifyActivity.class, bundle);
                        overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    } else {
                        String message = otpResponseModel.getMessage();
                        if (isValidString(message)) {
                            showWebRequestErrorDialog(message);
                        }

                    }

                }
            } else if (body instanceof SocialModelResponse) {
                SocialModelResponse socialModelResponse = (SocialModelResponse) body;
                if (socialModelResponse != null && !socialModelResponse.isError()) {
                    UserModel userModel = socialModelResponse.getData();
                    signUpSuccessfully();
                    // Users who already have interests are marked as logged in and go straight to
                    // MainActivity. Other users are saved but not marked as logged in, are flagged
                    // as a social login, and are sent to InterestActivity without closing this
                    // screen.
                    if (userModel.getUser_interests() != null && !userModel.getUser_interests().isEmpty()) {
                        UserPrefs.saveLoggedInUser(userModel);
                        UserPrefs.setBoolean(ConstantKeys.IS_USER_LOGIN, true);
                        sendActivity(getApplicationContext(), MainActivity.class);
                        overridePendingTransition(R.anim.right_in, R.anim.left_out);
                        finish();
                    } else {
                        UserPrefs.saveLoggedInUser(userModel);
                        AppPrefs.setBoolean(ConstantKeys.LoginSocial, true);
                        sendActivity(getApplicationContext(), InterestActivity.class);
                        overridePendingTransition(R.anim.right_in, R.anim.left_out);

                    }
                } else {
                    showWebRequestErrorDialog(getString(R.string.something_want_wrong));
                }
            }else if(body instanceof CountryResponseModel){
                CountryResponseModel countryResponseModel = (CountryResponseModel) body;
                if (countryResponseModel != null) {
                    AppPrefs.setCountries(countryResponseModel);
                    countryList.clear();
                    List<CountryDataModel> data = countryResponseModel.getData();
                    countryData.addAll(data);
                    for (CountryDataModel countryDataModel : data) {
                        countryList.add(countryDataModel.getName());
                    }
                    // Names are sorted alphabetically after loading, so the spinner order does not
                    // follow the server's order.
                    Collections.sort(countryList);
                    countryAdapter.notifyDataSetChanged();
                } else {
                    showWebRequestErrorDialog(getString(R.string.something_want_wrong));
                }
            }

        } else {
            showWebRequestErrorDialog(getString(R.string.something_want_wrong));
        }
    }

    /**
     * Reports a completed-registration event to AppsFlyer with content type signUp; it is called
     * after an OTP is issued and after a successful social login.
     */
    private void signUpSuccessfully() {
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put(AFInAppEventParameterName.CONTENT_TYPE, "signUp");
        AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), AFInAppEventType.COMPLETE_REGISTRATION, eventValue);
    }

    /**
     * Network or parsing failures hide the dialog and show the throwable's message, or show
     * nothing when isValidString rejects that message.
     */
    @Override
    public void onFailure(Call<Object> call, Throwable t) {
        restClient.hideProgDialog();
        String message = t.getMessage();
        if (isValidString(message)) {
            showWebRequestErrorDialog(message);
        }
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, the reverse slide animation is played.
        super.onBackPressed();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

}
