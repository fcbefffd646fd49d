package com.minobex.ui.fragment.settings;

import android.view.View;

import com.minobex.ui.activity.AppIntroActivity;

/**
 * The tutorial opened from Settings: the same intro as on first launch, whose button returns to
 * the app instead of going on to login.
 */
public class AppIntroActivityNew extends AppIntroActivity {

    @Override
    public void onClick(View v) {
        finish();
    }
}
