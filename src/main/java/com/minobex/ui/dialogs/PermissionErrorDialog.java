package com.minobex.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.minobex.MyApplication;
import com.minobex.R;

/**
 * Shows a message with OK and Cancel buttons and hands each tap to a PremissionErrorDialogListner,
 * passing the dialog itself. Neither button dismisses the dialog here, so the listener decides
 * whether to close it. A touch outside or the back key does cancel it. With a null listener the
 * buttons do nothing.
 */
public class PermissionErrorDialog extends Dialog implements View.OnClickListener {
    TextView tv_okbtn, et_msg, tv_cancelbtn;
    Context context;
    PermissionErrorDialog dia;
    PremissionErrorDialogListner premissionErroDialogListner;
    MyApplication myapp;
    String msg;

    public PermissionErrorDialog(Context context, String message, PremissionErrorDialogListner premissionErroDialogListner) {
        super(context);
        this.context = context;
        this.dia = this;
        this.premissionErroDialogListner = premissionErroDialogListner;
        // Set once in the constructor and copied into the text view in onCreate; there is no
        // setter, so the text cannot be changed afterwards.
        this.msg = message;
        this.myapp = (MyApplication) context.getApplicationContext();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setBackgroundDrawableResource(R.color.color_transprent);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_premissionerror, null);
        setContentView(dialogView);

        WindowManager.LayoutParams wmlp = getWindow().getAttributes();
        wmlp.windowAnimations = R.style.ForgotPassword_dialog_style;
        wmlp.gravity = Gravity.CENTER;
        wmlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        setTitle(null);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setOnCancelListener(null);

        tv_okbtn = (TextView) dialogView.findViewById(R.id.tv_okbtn);
        tv_cancelbtn = (TextView) dialogView.findViewById(R.id.tv_cancelbtn);
        et_msg = (TextView) dialogView.findViewById(R.id.et_msg);
        et_msg.setText(msg);

        tv_okbtn.setOnClickListener(this);
        tv_cancelbtn.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_okbtn) {
            if (premissionErroDialogListner != null) {
                // The dialog stays open after this call; closing it is up to the listener, which
                // receives the dialog for that.
                premissionErroDialogListner.clickOnok(PermissionErrorDialog.this);
            }
        } else if (v.getId() == R.id.tv_cancelbtn) {
            if (premissionErroDialogListner != null) {
                premissionErroDialogListner.clickOncancel(PermissionErrorDialog.this);
            }
        }
    }

    /**
     * Implemented by the caller to handle the OK and Cancel taps, each of which passes the dialog.
     */
    public interface PremissionErrorDialogListner {
        void clickOnok(Dialog dialog);

        void clickOncancel(Dialog dialog);

    }

}
