package com.minobex.uitilites;

/** Keys of the flags kept in the preferences. */
public class ConstantKeys {
    public static final String IS_USER_LOGIN = "is_user_login";
    public static final String LoginSocial = "login_social";
}
