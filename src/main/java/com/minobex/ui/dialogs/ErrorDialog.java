/*
 * Shows a message in a bottom-anchored dialog that closes by itself three seconds after show(), or
 * sooner through its OK button or a touch outside. A Handler message with code 1 drives the timed
 * dismissal, and the dismiss listener removes any pending message so that an early close does not
 * leave a stale timer. The text is set in the show listener rather than in onCreate, so a message
 * passed to setMessage before a later show() is the one displayed; a null or empty message falls
 * back to a generic error string.
 */
package com.minobex.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.minobex.R;

public class ErrorDialog extends Dialog {
    TextView tv_okbtn, et_msg;
    Context context;
    ErrorDialog dia;
    /**
     * Any message it receives closes the dialog; only code 1 is sent and removed in this class.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dismiss();
        }
    };
    String msg = "";

    public ErrorDialog(Context context, String message) {
        super(context);
        this.context = context;
        this.dia = this;
        msg = message;

    }

    public void setMessage(String message){
        msg = message;
    }

    @Override
    public void show() {
        super.show();
        // Posts the close request 3000 ms after showing; calling show() again before then queues a
        // second message, but removeMessages(1) on dismiss clears all of them.
        handler.sendEmptyMessageDelayed(1, 3000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setBackgroundDrawableResource(R.color.color_semiblack);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_errordialog, null);
        setContentView(dialogView);

        WindowManager.LayoutParams wmlp = getWindow().getAttributes();
        wmlp.windowAnimations = R.style.error_dialog_style;
        wmlp.gravity = Gravity.BOTTOM;
        wmlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        setTitle(null);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setOnCancelListener(null);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Cancels the pending auto-close so it cannot fire after the dialog has already
                // been closed some other way.
                handler.removeMessages(1);
            }
        });
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Read on every show, so the latest value set through setMessage wins.
                String err_msg = msg;
                if (err_msg == null || err_msg.isEmpty()) {
                    et_msg.setText(R.string.text_somthing_went_wrong);
                } else {
                    et_msg.setText(msg);
                }
            }
        });
        tv_okbtn = (TextView) dialogView.findViewById(R.id.tv_okbtn);
        et_msg = (TextView) dialogView.findViewById(R.id.et_msg);

        tv_okbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The check stops a second dismiss when the timer and the button act close
                // together.
                if (isShowing())
                    dismiss();

            }
        });


    }
}
