/*
 * Collects a likes count and a number of days for an offline battle and returns them to the caller
 * through OfflineBattleDialogListener. Submit validates both fields and, if they are non-empty
 * after trimming, hides the keyboard, passes the values to onSuccess and closes. Cancel calls
 * onFailer with the values last stored by a submit attempt and then closes, while the back arrow
 * just closes without calling the listener. The context is cast to MainActivity to show validation
 * errors and hide the keyboard, and the listener must be set before either button is pressed.
 */
package com.minobex.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.minobex.R;
import com.minobex.ui.activity.MainActivity;
import com.minobex.uitilites.Utils;

public class OfflineBattleDialog extends Dialog implements View.OnClickListener {
    Context context;
    ImageView iv_close;
    ImageView backArrow;
    private TextView dialogHeader;
    private EditText edLikes;
    private EditText edDays;
    String challenge_id;
    TextView dialog_header;
    private TextView tvCancel;
    private TextView tvSubmit;

    /**
     * Empty by default, so the header shows the battle string unless code in this package sets a
     * name before onCreate.
     */
    String headerName = "";

    /**
     * These two fields are only filled by validate(), so they stay empty until Submit has been
     * tapped at least once.
     */
    String likes = "";
    String duration = "";


    OfflineBattleDialogListener offlineBattleDialogListener;

    public OfflineBattleDialog(Context context) {
        super(context);
        this.context = context;
    }

    public void setChallenge_id(String challenge_id) {
        this.challenge_id = challenge_id;
    }

    public void setOfflineBattleDialogListener(OfflineBattleDialogListener offlineBattleDialogListener) {
        this.offlineBattleDialogListener = offlineBattleDialogListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setBackgroundDrawableResource(R.color.color_semiblack);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_offline_battle, null);
        setContentView(dialogView);

        WindowManager.LayoutParams wmlp = getWindow().getAttributes();
        wmlp.windowAnimations = R.style.error_dialog_style;
        wmlp.gravity = Gravity.CENTER;
        wmlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Full width but only as tall as its content, unlike the full-screen comment dialog.
        wmlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        setTitle(null);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setOnCancelListener(null);

        initializeComponent();
    }

    public void initializeComponent() {

        backArrow = (ImageView) findViewById(R.id.backArrow);
        dialog_header = (TextView) findViewById(R.id.dialog_header);
        if (Utils.checkValidString(headerName)) {
            dialog_header.setText(headerName);
        } else {
            dialog_header.setText(context.getString(R.string.battle));
        }
        // Looks up the same view as dialog_header, so both fields refer to one header.
        dialogHeader = (TextView) findViewById(R.id.dialog_header);
        edLikes = (EditText) findViewById(R.id.edLikes);
        edDays = (EditText) findViewById(R.id.edDays);
        tvCancel = (TextView) findViewById(R.id.tvCancel);
        tvSubmit = (TextView) findViewById(R.id.tvSubmit);

        backArrow.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backArrow:
                dismiss();
                break;
            case R.id.tvCancel:
                // Receives the values from the last submit attempt, for example "10" and "3" if
                // Submit failed only after reading them, or two empty strings if Submit was never
                // tapped.
                offlineBattleDialogListener.onFailer(likes, duration);
                dismiss();
                break;

            case R.id.tvSubmit:
                if (validate()) {
                    ((MainActivity) context).hideKeyBoard();
                    offlineBattleDialogListener.onSuccess(likes, duration);
                    dismiss();
                }
                break;
        }
    }

    /**
     * Stores the trimmed field text before checking it, so the fields are updated even when
     * validation fails. Likes are checked first: with both fields empty, only the likes error is
     * shown.
     */
    private boolean validate() {
        likes = edLikes.getText().toString().trim();
        duration = edDays.getText().toString().trim();

        if (TextUtils.isEmpty(likes)) {
            ((MainActivity) context).showWebRequestErrorDialog("Please enter likesOffline");
            return false;
        } else if (TextUtils.isEmpty(duration)) {
            ((MainActivity) context).showWebRequestErrorDialog("Please enter days");
            return false;
        } else {
            return true;
        }
    }

    public boolean isValidString(String text) {
        return !(text == null || text.trim().isEmpty());
    }

    public interface OfflineBattleDialogListener {
        void onSuccess(String likes, String duration);

        void onFailer(String likes, String duration);
    }
}
