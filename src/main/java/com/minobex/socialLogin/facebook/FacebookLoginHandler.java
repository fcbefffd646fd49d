package com.minobex.socialLogin.facebook;

import android.app.Activity;
import android.content.Intent;

import com.minobex.models.SocialModel;
import com.minobex.stub.signin.SignInStandIn;
import com.minobex.uitilites.DeviceUtils;

import java.util.List;

/**
 * Facebook sign-in: signs the user in with the sign-in service and hands the profile, as the
 * SocialModel that RestClient.sociallogin sends, to the listener.
 */
public class FacebookLoginHandler {

    private final FacebookLoginListener listener;

    public FacebookLoginHandler(Activity activity, FacebookLoginListener listener) {
        this.listener = listener;
    }

    /** Each sign-in starts afresh: the service keeps no session between sign-ins. */
    public void callLogout() {
    }

    public void callLoginwithRead(List<String> permissions) {
        SignInStandIn.signIn("facebook", new SignInStandIn.Callback() {
            @Override
            public void onSuccess(String email, String firstName, String lastName) {
                SocialModel socialModel = new SocialModel();
                socialModel.setEmail(email);
                socialModel.setFirstname(firstName);
                socialModel.setLastname(lastName);
                socialModel.setDevice_id(DeviceUtils.getUniqueDeviceId());
                socialModel.setDevice_type("A");
                socialModel.setLoginfrom("F");
                listener.onFacebookLoginSuccess(socialModel);
            }

            @Override
            public void onFailure(String message) {
                listener.onFacebookLoginFailure(message);
            }
        });
    }

    /** The sign-in service answers through its callback, so no activity result carries the account. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
