/*
 * Collects a feedback title and message and sends them to the server using the logged-in user's
 * credentials. Tapping the send button runs validate, which shows a dialog for the first field
 * that is empty after trimming, or otherwise shows a loading dialog and issues the request. Two
 * text watchers keep live character counters beside the fields. The fragment is its own Retrofit
 * callback: on success it shows the server's message and clears both fields, and otherwise it
 * shows an error dialog.
 */
package com.minobex.ui.fragment.settings;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.minobex.R;
import com.minobex.models.UserModel;
import com.minobex.models.webresponses.FeedbackResponseModel;
import com.minobex.preferences.UserPrefs;
import com.minobex.rest.AuthUtils;
import com.minobex.rest.RestClient;
import com.minobex.ui.activity.MainActivity;
import com.minobex.ui.fragment.BaseFragment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeedbackFragment extends BaseFragment implements View.OnClickListener, Callback<Object> {

    private EditText mEdTitle, mEdMessage;
    private TextView mTitleCounter, mMessageCounter;
    private TextView mSendFeedback;
    private Callback callback;
    private RestClient restClent;

    public FeedbackFragment() {
    }

    public static FeedbackFragment newInstance() {
        FeedbackFragment fragment = new FeedbackFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_feedback, container, false);
        ((MainActivity) getActivity()).headerHading(getActivity().getString(R.string.feedback), true,
                false, false, false, false,
                false, false);
        callback = this;
        restClent = new RestClient(getActivity(), callback);
        initView(v);
        // Has to run after initView, because the watchers attach to the fields that initView looks
        // up.
        textWatcher();
        return v;
    }

    private void initView(View v) {
        mEdTitle = (EditText) v.findViewById(R.id.edTitle);
        mTitleCounter = (TextView) v.findViewById(R.id.titleCounter);
        mEdMessage = (EditText) v.findViewById(R.id.edMessage);
        mMessageCounter = (TextView) v.findViewById(R.id.messageCounter);
        mSendFeedback = (TextView) v.findViewById(R.id.sendFeedback);

        // Only the send button is wired here. The counters are hooked up separately by
        // textWatcher.
        mSendFeedback.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sendFeedback:
                validate();
                break;
        }
    }

    /**
     * Trimming makes whitespace-only input count as empty. For example, a title of three spaces
     * brings up the enter-title dialog and no request is sent. The title is checked before the
     * message, so only one dialog appears.
     */
    private boolean validate() {
        String title = mEdTitle.getText().toString().trim();
        String message = mEdMessage.getText().toString().trim();

        if (TextUtils.isEmpty(title)) {
            showWebRequestErrorDialog(getString(R.string.enter_your_title));
            return false;
        }

        if (TextUtils.isEmpty(message)) {
            showWebRequestErrorDialog(getString(R.string.enter_your_message));
            return false;
        }
        restClent.showProgDialog(getString(R.string.loading));
        UserModel user = UserPrefs.getLoggedInUser();
        // Builds a Basic authorization value from the stored email and password, so a user has to
        // be logged in before feedback can be sent.
        restClent.sendFeedback(AuthUtils.basic(user.getEmail(), user.getPassword()), title, message);
        return true;
    }

    private void textWatcher() {
        mEdTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the current length against 25, so typing seven characters displays 7/25.
                mTitleCounter.setText(s.length() + "/25");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mEdMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the message length against 50 in the same way, so twelve characters
                // display 12/50.
                mMessageCounter.setText(s.length() + "/50");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onResponse(Call<Object> call, Response<Object> response) {
        // The loading dialog is closed before the outcome is inspected, so it disappears on every
        // reply.
        restClent.hideProgDialog();
        if (response.isSuccessful()) {
            Object responseData = response.body();
            if (responseData instanceof FeedbackResponseModel) {
                FeedbackResponseModel responseModel = (FeedbackResponseModel) responseData;
                String msg = responseModel.getMessage();
                // The form is cleared only when the server returns a non-empty message; a
                // successful reply without one leaves the text in place.
                if (UserPrefs.isValidString(msg)) {
                    showWebRequestErrorDialog(msg);
                    // Clearing the fields also fires both watchers, which resets the counters to
                    // 0/25 and 0/50.
                    mEdTitle.setText("");
                    mEdMessage.setText("");
                }
            }
        } else {
            showWebRequestErrorDialog(getString(R.string.something_want_wrong));
        }
    }

    @Override
    public void onFailure(Call<Object> call, Throwable t) {
        restClent.hideProgDialog();
        String failureMessage = t.getMessage();
        // A failure with no usable message text closes the dialog and shows nothing else.
        if (UserPrefs.isValidString(failureMessage))
            showWebRequestErrorDialog(failureMessage);
    }
}
