/*
 * Shows a title-less dialog with a message chosen by the caller. Tapping the update view starts an
 * ACTION_VIEW intent for this package's store page.
 */
package com.minobex.appupdater;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.minobex.R;

/**
 * Tells that a newer version is in the store; its Update button opens this package's store page.
 */
public class DialogAppUpdater extends Dialog implements View.OnClickListener {

    private final Activity activity;
    private final String message;

    public DialogAppUpdater(Activity activity, String message) {
        super(activity);
        this.activity = activity;
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, because the platform throws if a
        // window feature is requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_app_update);
        ((TextView) findViewById(R.id.tv_update_message)).setText(message);
        findViewById(R.id.tv_update).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + AppUpdateUtils.getAppPackageName(activity))));
    }
}
