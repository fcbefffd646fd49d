package com.minobex.socialLogin.Gplus;

import android.app.Activity;
import android.content.Intent;

import com.minobex.models.SocialModel;
import com.minobex.stub.signin.SignInStandIn;
import com.minobex.uitilites.DeviceUtils;

/**
 * Google sign-in: signs the user in with the sign-in service and hands the profile, as the
 * SocialModel that RestClient.sociallogin sends, to the listener.
 */
public class GplusLoginHandler {

    private final GoogleLoginListener listener;

    public GplusLoginHandler(Activity activity, GoogleLoginListener listener) {
        this.listener = listener;
    }

    public void gPlussignIn() {
        SignInStandIn.signIn("google", new SignInStandIn.Callback() {
            @Override
            public void onSuccess(String email, String firstName, String lastName) {
                SocialModel socialModel = new SocialModel();
                socialModel.setEmail(email);
                socialModel.setFirstname(firstName);
                socialModel.setLastname(lastName);
                socialModel.setDevice_id(DeviceUtils.getUniqueDeviceId());
                socialModel.setDevice_type("A");
                socialModel.setLoginfrom("G");
                listener.onGoogleLoginSuccess(socialModel);
            }

            @Override
            public void onFailure(String message) {
                listener.onGoogleLoginFailure(message);
            }
        });
    }

    /** The sign-in service answers through its callback, so no activity result carries the account. */
    public void onActivityResult(Intent data) {
    }
}
