package com.minobex.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.minobex.R;
import com.minobex.preferences.AppPrefs;

/**
 * The first-launch intro: one page about the app and a button that leads on to login. Once it
 * has been passed, the splash goes straight to login or main.
 */
public class AppIntroActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_intro);
        findViewById(R.id.introStart).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        AppPrefs.setFirstTimeLaunch(false);
        sendActivity(this, LoginActivity.class);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
        finish();
    }
}
