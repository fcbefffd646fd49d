/*
 * Displays the privacy policy, fetched as HTML from the server, inside a WebView. onCreateView
 * titles the header and creates a RestClient that calls back into this fragment, and initView sets
 * up the WebView and starts the download under a loading dialog. onResponse pulls the HTML body
 * from an AboutUsResponseModel and loads it. A non-successful status, or a failure that carries a
 * message, raises an error dialog only while the fragment remains attached.
 */
package com.minobex.ui.fragment.settings;

import android.os.Bundle;
import android.support.annotation.Nullable;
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

public class PrivacyPolicyFragment extends BaseFragment implements Callback<Object> {

    private WebView tvAbouts;
    /**
     * Refers to this fragment, so the RestClient hands the policy response to this class's
     * callbacks.
     */
    private Callback callback;
    private RestClient restClent;

    public static PrivacyPolicyFragment newInstance() {
        Bundle args = new Bundle();
        PrivacyPolicyFragment fragment = new PrivacyPolicyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_privacy_policy, container, false);
        ((MainActivity) getActivity()).headerHading(getActivity().getString(R.string.privacy_policy), true,
                false, false, false, false,
                false, false);
        callback = this;
        // Created ahead of initView, which uses it straight away to request the policy.
        restClent = new RestClient(getActivity(), callback);
        initView(v);
        return v;
    }

    private void initView(View v) {
        tvAbouts = (WebView) v.findViewById(R.id.tv_abouts);
        WebSettings webSettings = tvAbouts.getSettings();
        // No caching, no stored form data, no geolocation, and network images blocked. The view
        // shows only the HTML handed to it in onResponse.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAppCacheEnabled(false);
        webSettings.setBlockNetworkImage(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setGeolocationEnabled(false);
        webSettings.setNeedInitialFocus(false);
        webSettings.setSaveFormData(false);
        restClent.showProgDialog(getString(R.string.loading));
        restClent.getPrivacyPolicy("1");
    }

    @Override
    public void onResponse(Call<Object> call, Response<Object> response) {
        // Closing the dialog first means it goes away on every reply, including a body of another
        // type.
        restClent.hideProgDialog();
        if (response.isSuccessful()) {
            Object responseData = response.body();
            if (responseData instanceof AboutUsResponseModel) {
                AboutUsResponseModel responseModel = (AboutUsResponseModel) responseData;
                if (responseModel != null) {
                    HtmlDataModel dataModel = responseModel.getData();
                    if (dataModel != null) {
                        String content = dataModel.getBody();
                        // Loads the HTML string with no base URL, declared as UTF-8 so non-ASCII
                        // characters display correctly.
                        tvAbouts.loadDataWithBaseURL(null, content, "text/html; charset=utf-8", "UTF-8", null);
                    }

                }

            }
        } else if (isAdded()) {
            // isAdded keeps getString and the dialog from running after the fragment has left its
            // activity.
            showWebRequestErrorDialog(getString(R.string.something_want_wrong));
        }
    }

    @Override
    public void onFailure(Call<Object> call, Throwable t) {
        restClent.hideProgDialog();
        String failureMessage = t.getMessage();
        // Only a valid message shown to an attached fragment produces a dialog; other failures
        // pass silently.
        if (UserPrefs.isValidString(failureMessage) && isAdded())
            showWebRequestErrorDialog(failureMessage);
    }
}
