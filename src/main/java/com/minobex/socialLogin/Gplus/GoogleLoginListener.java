package com.minobex.socialLogin.Gplus;

import com.minobex.models.SocialModel;

/** Answer of a Google sign-in: the signed-in profile, or why it failed. */
public interface GoogleLoginListener {

    void onGoogleLoginSuccess(SocialModel socialModel);

    void onGoogleLoginFailure(String message);
}
