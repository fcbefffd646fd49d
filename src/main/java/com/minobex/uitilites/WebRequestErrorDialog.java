/*
 * Bottom-anchored, full-width dialog that shows a message and closes itself three seconds after
 * each show, or sooner through its dismiss button, the back key or a touch outside. show() queues
 * message 1 on handler, and handler dismisses the dialog if it is still visible. The dismiss
 * listener removes any pending message 1, so a timer from an earlier show cannot close a later
 * one. The text is read from msg when the dialog appears, so setMsg must be called before show to
 * take effect.
 */
package com.minobex.uitilites;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.minobex.R;

public class WebRequestErrorDialog extends Dialog {

    /**
     * Built without an explicit Looper, so it binds to the constructing thread, which must have
     * one, normally the UI thread. Errors thrown by dismiss are printed and swallowed.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                if (isShowing()) {
                    dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    String msg = "";
    Context context;
    TextView tv_message;
    TextView tv_dismiss_btn;

    /**
     * msg may be null; the show listener then displays empty text.
     */
    public WebRequestErrorDialog(@NonNull Context context, String msg) {
        super(context);
        this.context = context;
        this.msg = msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public void show() {
        super.show();
        // Each call queues a fresh what=1 message 3000 ms out.
        handler.sendEmptyMessageDelayed(1, 3000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to run before setContentView, or the window rejects it.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.color.colorPrimary_00);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_webrequest_response_invalid, null);
        setContentView(view);

        WindowManager.LayoutParams wlp = getWindow().getAttributes();
        wlp.windowAnimations = R.style.LoginProcessDialog;
        wlp.gravity = Gravity.BOTTOM;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // A dimAmount of 0 leaves the screen behind the bottom sheet undimmed.
        wlp.dimAmount = 0;
        setTitle(null);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Cancels the pending auto-dismiss so a stale timer cannot fire against a later
                // show.
                handler.removeMessages(1);

            }
        });

        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                if (msg != null) {
                    // Runs only once the dialog is visible, after onCreate has finished, so
                    // tv_message is assigned by then even though the lookup comes further down
                    // this method.
                    tv_message.setText(msg);
                } else {
                    tv_message.setText("");
                }

            }
        });
        tv_message = (TextView) view.findViewById(R.id.tv_message);
        tv_dismiss_btn = (TextView) view.findViewById(R.id.tv_dismiss_btn);

        tv_dismiss_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    dismiss();
                    hideKeyBoard();
                }
            }
        });


    }

    /**
     * Uses the dismiss button's window token; any exception, including the null button before
     * onCreate has run, is swallowed, so the call then does nothing.
     */
    public void hideKeyBoard() {
        try {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(tv_dismiss_btn.getWindowToken(), 0);
        } catch (Exception e) {
        }
    }
}
