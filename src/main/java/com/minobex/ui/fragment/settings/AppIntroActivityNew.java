package com.minobex.ui.fragment.settings;

import android.os.Bundle;
import android.view.View;

import com.minobex.R;
import com.minobex.ui.activity.BaseActivity;

/**
 * The tutorial opened from Settings: shows the intro once more, and Done returns to the app.
 */
public class AppIntroActivityNew extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_intro_new);
        findViewById(R.id.tv_intro_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
