/*
 * Asks the user to confirm logout and, on yes, calls the logout endpoint with the stored email and
 * password. The dialog is its own Retrofit callback: it creates its RestClient in the constructor
 * and reports a success back to the caller through LogoutListener, handing over the dialog itself
 * so the caller can close it. The No button only dismisses. Touches outside do not close it,
 * though the back key still cancels it. Network failures are shown through the MainActivity the
 * context is cast to.
 */
package com.minobex.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.minobex.MyApplication;
import com.minobex.R;
import com.minobex.models.webresponses.LogoutResponse;
import com.minobex.preferences.UserPrefs;
import com.minobex.rest.AuthUtils;
import com.minobex.rest.RestClient;
import com.minobex.ui.activity.MainActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Logout_confirmDialog extends Dialog implements View.OnClickListener, retrofit2.Callback<Object> {
    TextView tv_yesbtn, tv_nobtn;
    Context context;
    Logout_confirmDialog dia;
    LogoutListener logoutListener;
    Callback callback;
    RestClient restClient;
    MyApplication myapp;

    public Logout_confirmDialog(Context context, LogoutListener logoutListener) {
        super(context);
        this.context = context;
        this.logoutListener = logoutListener;
        this.dia = this;
        this.callback = this;
        // Built in the constructor with this dialog as the callback, so logout responses always
        // come back to onResponse and onFailure below.
        this.restClient = new RestClient(context, callback);
        this.myapp = (MyApplication) context.getApplicationContext();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setBackgroundDrawableResource(R.color.color_transprent);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_logout, null);
        setContentView(dialogView);

        WindowManager.LayoutParams wmlp = getWindow().getAttributes();
        wmlp.windowAnimations = R.style.ForgotPassword_dialog_style;
        wmlp.gravity = Gravity.CENTER;
        setTitle(null);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        setOnCancelListener(null);

        tv_nobtn = (TextView) dialogView.findViewById(R.id.tv_nobtn);
        tv_yesbtn = (TextView) dialogView.findViewById(R.id.tv_yesbtn);
        tv_nobtn.setOnClickListener(this);
        tv_yesbtn.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_nobtn) {
            dismiss();
        } else if (v.getId() == R.id.tv_yesbtn) {
            // Starts the network call and leaves the dialog open; it is closed only by the
            // listener or by the user.
            callLogout();

        }
    }

    private void callLogout() {
        restClient.showProgDialog(context.getString(R.string.loading));
        restClient.logout(AuthUtils.basic(UserPrefs.getUserEmailId(), UserPrefs.getUserPassword()));
    }

    @Override
    public void onResponse(Call<Object> call, Response<Object> response) {
        // Hidden before any check so the spinner never stays up, even on an HTTP error or a
        // non-logout body.
        restClient.hideProgDialog();
        if (response.isSuccessful()) {
            Object object = response.body();
            if (object instanceof LogoutResponse) {
                LogoutResponse logoutResponse = (LogoutResponse) object;
                if (logoutResponse != null) {
                    // Only a body with isError false reaches the listener; a reported error
                    // produces no message and leaves the dialog open, so the user can try again.
                    if (!logoutResponse.isError()) {
                        // The caller gets the dialog itself and is expected to dismiss it and
                        // finish the logout on its side.
                        logoutListener.LogoutSuccess(Logout_confirmDialog.this);
                    }
                }
            }

        }

    }

    @Override
    public void onFailure(Call<Object> call, Throwable t) {
        restClient.hideProgDialog();
        String msg = t.getMessage();
        // The message is shown only when UserPrefs.isValidString accepts it; other failures are
        // silent apart from the hidden spinner.
        if (UserPrefs.isValidString(msg)) {
            ((MainActivity) context).showWebRequestErrorDialog(msg);
        }
    }

    public interface LogoutListener {

        void LogoutSuccess(Dialog dialog);

    }

}
