/*
 * Lets the user submit an offline battle. The form is prefilled from the arguments. A submit tap
 * checks likes, days and description in that order, then sends them with the challenge id and
 * basic credentials through RestClient. The reply comes back to onResponse or onFailure on this
 * fragment. A progress dialog covers the request and is hidden on either path.
 */
package com.minobex.ui.fragment.offlineBattle;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.minobex.R;
import com.minobex.models.webresponses.BattleRequestResponse;
import com.minobex.preferences.UserPrefs;
import com.minobex.rest.AuthUtils;
import com.minobex.rest.RestClient;
import com.minobex.ui.activity.MainActivity;
import com.minobex.ui.fragment.BaseFragment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Offline battle form, opened from the battle request dialog's likes/days tab with a Bundle of
 * "challenge_id", "likesOffLine" and "days". It sends createOfflineBattle and shows the reply's
 * message; the battle then shows in the news feed as an offline battle row.
 */
public class OfflineBattleFragment extends BaseFragment implements View.OnClickListener, Callback<Object> {

    private EditText edLikes, edDays, edDescription;
    private RestClient restClient;
    private String challenge_id;

    public static OfflineBattleFragment newInstance(Bundle bundle) {
        OfflineBattleFragment fragment = new OfflineBattleFragment();
        // A null bundle becomes an empty one, so getArguments is never null later; missing keys
        // then yield null strings.
        fragment.setArguments(bundle != null ? bundle : new Bundle());
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_offline_battle, container, false);
        ((MainActivity) getActivity()).headerHading(getActivity().getString(R.string.offline_batlez), true, false, false, false, false, false, false);
        // This fragment is passed as the callback, so RestClient's replies land in onResponse and
        // onFailure below.
        restClient = new RestClient(getActivity(), this);
        challenge_id = getArguments().getString("challenge_id");
        edLikes = (EditText) view.findViewById(R.id.edLikes);
        edDays = (EditText) view.findViewById(R.id.edDays);
        edDescription = (EditText) view.findViewById(R.id.edDescription);
        edLikes.setText(getArguments().getString("likesOffLine"));
        edDays.setText(getArguments().getString("days"));
        ((TextView) view.findViewById(R.id.tvSubmit)).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        String likes = edLikes.getText().toString().trim();
        String days = edDays.getText().toString().trim();
        String description = edDescription.getText().toString().trim();
        // Only the first field that fails UserPrefs.isValidString is reported, and nothing is sent
        // until all three pass.
        if (!UserPrefs.isValidString(likes)) {
            showWebRequestErrorDialog("Please enter likes");
        } else if (!UserPrefs.isValidString(days)) {
            showWebRequestErrorDialog("Please enter days");
        } else if (!UserPrefs.isValidString(description)) {
            showWebRequestErrorDialog("Please write description");
        } else {
            hideKeyBoard();
            restClient.showProgDialog(getString(R.string.loading));
            // RestService's fields: title = likes, description, category = challenge id,
            // privacy = days, followerId = views ("0", as the battle request's callers send).
            restClient.createOfflineBattle(AuthUtils.basic(UserPrefs.getUserEmailId(), UserPrefs.getUserPassword()),
                    likes, description, challenge_id, days, "0");
        }
    }

    @Override
    public void onResponse(Call<Object> call, Response<Object> response) {
        restClient.hideProgDialog();
        // A successful reply whose body is not a BattleRequestResponse falls to the branch below
        // and shows the HTTP status message instead.
        if (response.isSuccessful() && response.body() instanceof BattleRequestResponse) {
            BattleRequestResponse model = (BattleRequestResponse) response.body();
            // The server's message is shown on success too; the form closes by going back only
            // when isError is false, so an error keeps it open for another try.
            if (UserPrefs.isValidString(model.getMessage()))
                showWebRequestErrorDialog(model.getMessage());
            if (!model.isError())
                getActivity().onBackPressed();
        } else if (UserPrefs.isValidString(response.message())) {
            showWebRequestErrorDialog(response.message());
        }
    }

    @Override
    public void onFailure(Call<Object> call, Throwable t) {
        // The dialog is hidden on failure as well; the throwable's message is shown only if it
        // passes isValidString.
        restClient.hideProgDialog();
        if (UserPrefs.isValidString(t.getMessage()))
            showWebRequestErrorDialog(t.getMessage());
    }
}
