/*
 * Fetches an HTML page through RestClient and shows it in a WebView, with a progress dialog up
 * while the request runs. onCreateView builds the RestClient with this fragment as its callback
 * before initView configures the WebView and starts the request. Either onResponse or onFailure
 * then hides the dialog and loads the HTML body or shows an error.
 */
package com.minobex.ui.fragment.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.minobex.R;
import com.minobex.models.HtmlDataModel;
import com.minobex.models.webresponses.AboutUsResponseModel;
import com.minobex.preferences.UserPrefs;
import com.minobex.rest.RestClient;
import com.minobex.ui.activity.MainActivity;
import com.minobex.ui.fragment.BaseFragment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TallFriendsFragment extends BaseFragment implements Callback<Object> {
    private WebView tvAbouts;
    private Callback callback;
    private RestClient restClent;

    public static TallFriendsFragment newInstance() {
        Bundle args = new Bundle();
        TallFriendsFragment fragment = new TallFriendsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_tall_friend, container, false);
        ((MainActivity) getActivity()).headerHading(getActivity().getString(R.string.tell_a_friend), true, false
                , false, false, false, false, false);
        // The client must exist before initView, which uses it to show the dialog and send the
        // request.
        callback = this;
        restClent = new RestClient(getActivity(), callback);
        initView(view);
        return view;
    }

    private void initView(View view) {
        tvAbouts = (WebView) view.findViewById(R.id.tv_abouts);
        final WebSettings webSettings = tvAbouts.getSettings();
        // The page is fetched fresh every time: caching and saved form data are off, and images
        // that need a network fetch are blocked.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAppCacheEnabled(false);
        webSettings.setBlockNetworkImage(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setGeolocationEnabled(false);
        webSettings.setNeedInitialFocus(false);
        webSettings.setSaveFormData(false);

        restClent.showProgDialog(getString(R.string.loading));
        restClent.getTallFriend("1");
    }

    @Override
    public void onResponse(Call<Object> call, Response<Object> response) {
        // The dialog is hidden first, so it closes on every reply, including bodies of another
        // type that are ignored.
        restClent.hideProgDialog();
        if (response.isSuccessful()) {
            Object obj = response.body();
            if (obj instanceof AboutUsResponseModel) {
                AboutUsResponseModel model = (AboutUsResponseModel) obj;
                if (model != null) {
                    HtmlDataModel data = model.getData();
                    if (data != null) {
                        String htmlBody = data.getBody();
                        // With a null base URL, relative links resolve against about:blank, and
                        // the HTML is decoded as UTF-8.
                        tvAbouts.loadDataWithBaseURL(null, htmlBody, "text/html; charset=utf-8", "UTF-8", null);
                    }
                }
            }
        } else if (isAdded()) {
            // This is reached for non-2xx statuses, and isAdded guards getString and the dialog,
            // both of which need an attached fragment.
            showWebRequestErrorDialog(getString(R.string.something_want_wrong));
        }
    }

    @Override
    public void onFailure(Call<Object> call, Throwable t) {
        restClent.hideProgDialog();
        String errorMessage = t.getMessage();
        // Failures whose message UserPrefs.isValidString rejects are dropped silently, and nothing
        // is shown once the fragment is detached.
        if (UserPrefs.isValidString(errorMessage) && isAdded()) {
            showWebRequestErrorDialog(errorMessage);
        }
    }
}
