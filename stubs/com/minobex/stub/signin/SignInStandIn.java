package com.minobex.stub.signin;

import android.os.Handler;
import android.os.Looper;

/**
 * Plain stand-in for the social sign-in services (no network): signIn answers, on the main looper,
 * with the profile set in the system properties minobex.signin.email / .firstname / .lastname
 * (defaults below). An empty email stands for a cancelled sign-in and is answered with onFailure.
 */
public final class SignInStandIn {

    public interface Callback {
        void onSuccess(String email, String firstName, String lastName);

        void onFailure(String message);
    }

    private SignInStandIn() {
    }

    public static void signIn(final String provider, final Callback cb) {
        final String email = System.getProperty("minobex.signin.email", "social.user@example.com");
        final String firstName = System.getProperty("minobex.signin.firstname", "Social");
        final String lastName = System.getProperty("minobex.signin.lastname", "User");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (email.isEmpty()) cb.onFailure(provider + " sign-in cancelled");
                else cb.onSuccess(email, firstName, lastName);
            }
        });
    }
}
