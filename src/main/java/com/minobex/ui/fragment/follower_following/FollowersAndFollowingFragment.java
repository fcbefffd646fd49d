/*
 * Shows either the signed-in user's followers or the users they follow in one list, chosen by the
 * stored "followers" flag. onCreateView builds the view once, creates a RestClient with this
 * fragment as its callback, and starts the request behind a progress dialog. The reply arrives in
 * onResponse, which hides the dialog and then either shows the no-record label or hands the rows
 * to the adapter. onFailure hides the dialog and shows the error text.
 */
package com.minobex.ui.fragment.follower_following;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.minobex.R;
import com.minobex.models.FollowersModel;
import com.minobex.models.webresponses.FollowersResponseModel;
import com.minobex.preferences.AppPrefs;
import com.minobex.preferences.UserPrefs;
import com.minobex.rest.AuthUtils;
import com.minobex.rest.RestClient;
import com.minobex.ui.activity.MainActivity;
import com.minobex.ui.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FollowersAndFollowingFragment extends BaseFragment implements View.OnClickListener, Callback<Object> {

    //::Views
    TextView tv_noRecord;


    //::Variables
    private RecyclerView rvRecyclerView;
    View view;
    List<FollowersModel> list = new ArrayList<>();

    //::Api Tools
    private RestClient restClient;
    private Callback callback;

    //::Adapters
    private FollowersAndFollowingAdapter adapter;


    public static FollowersAndFollowingFragment newInstance() {

        Bundle args = new Bundle();

        FollowersAndFollowingFragment fragment = new FollowersAndFollowingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public FollowersAndFollowingFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
       ((MainActivity)getActivity()).headerHading("",true,false,false,false,false,false, false);
        // The inflated view is kept in a field. When the fragment's view is created again, the
        // same layout and adapter are reused and only the request is repeated.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_follower_and_following, container, false);
            initView(view);
        }

        callback = this;
        // A new client is made on each onCreateView and the request below is sent every time, so
        // coming back to this screen reloads the list.
        restClient = new RestClient(getActivity(), callback);

        getFollowerData();

        return view;
    }

    private void getFollowerData() {
        UserPrefs.getLoggedInUser();
        restClient.showProgDialog(getActivity().getString(R.string.loading));
        // The flag picks both the header title and the endpoint. Both calls send the stored email
        // and password as basic credentials, along with the same "0" argument.
        if(AppPrefs.getBoolean("followers")){
            ((MainActivity)getActivity()).mHeaderName.setText(getActivity().getString(R.string.followers));
            restClient.getFollowers(AuthUtils.basic(UserPrefs.getUserEmailId(), UserPrefs.getUserPassword()), "0");
        }else{
            ((MainActivity)getActivity()).mHeaderName.setText(getActivity().getString(R.string.following));
            restClient.getFollowing(AuthUtils.basic(UserPrefs.getUserEmailId(), UserPrefs.getUserPassword()), "0");
        }
    }

    @Override
    public void onClick(View view) {
    }

    private void initView(View view) {

        tv_noRecord = view.findViewById(R.id.tv_noRecord);

        rvRecyclerView = view.findViewById(R.id.rv_recyclerView);
        // Starts with a null list, which the adapter treats as zero rows until onResponse supplies
        // data.
        adapter = new FollowersAndFollowingAdapter(null);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rvRecyclerView.setLayoutManager(layoutManager);
        rvRecyclerView.setAdapter(adapter);
    }

    //::Retrofit callbacks
    @Override
    public void onResponse(retrofit2.Call<Object> call, Response<Object> response) {
        restClient.hideProgDialog();
        if (response.isSuccessful()) {
            Object objResponse = response.body();
            // A body of any other type is ignored; the dialog is already hidden and the list is
            // left unchanged.
            if (objResponse instanceof FollowersResponseModel) {
                FollowersResponseModel model = (FollowersResponseModel) objResponse;
                if (model != null) {
                    List<FollowersModel> response1 = model.getData();
                    // A missing or empty data list only shows the no-record label, so rows from an
                    // earlier load stay in the adapter.
                    if (response1 == null || response1.size() == 0) {
                        tv_noRecord.setVisibility(View.VISIBLE);
                    } else {
                        tv_noRecord.setVisibility(View.GONE);
                        // The fragment keeps its own copy in list, while the adapter is handed the
                        // response list itself.
                        list.clear();
                        list.addAll(response1);
                        adapter.updateData(response1);
                    }
                }
            }
        }
    }

    @Override
    public void onFailure(retrofit2.Call<Object> call, Throwable t) {
        restClient.hideProgDialog();
        String errorMessage = t.getMessage();
        // A failure whose message UserPrefs.isValidString rejects is dropped without a dialog.
        if (UserPrefs.isValidString(errorMessage)) {
            showWebRequestErrorDialog(errorMessage);
        }
    }
}
