package com.minobex.socialLogin.facebook;

import com.minobex.models.SocialModel;

/** Answer of a Facebook sign-in: the signed-in profile, or why it failed. */
public interface FacebookLoginListener {

    void onFacebookLoginSuccess(SocialModel socialModel);

    void onFacebookLoginFailure(String socialResponse);
}
