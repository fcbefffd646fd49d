/*
 * Lists live battles, keeps their countdowns moving, and starts a battle's stream when its watch
 * control is tapped. onCreateView loads the list behind a progress dialog, a swipe reloads it
 * without one, and a Handler rebinds every row each second until onDestroyView stops it. Every
 * server reply arrives in the one onResponse, which tells them apart by body type. A battle list
 * refreshes the adapter, and a start-stream reply triggers a second request to the streaming
 * service. That service's reply either opens CameraActivity with the tapped battle as JSON or
 * shows its error message.
 */
package com.minobex.ui.fragment.liveBattle;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.minobex.R;
import com.minobex.models.LiveBattleModel;
import com.minobex.models.webresponses.LiveBattleResponse;
import com.minobex.models.webresponses.StartStreamResponse;
import com.minobex.models.webresponses.WowzaStreamResponse;
import com.minobex.preferences.UserPrefs;
import com.minobex.rest.AuthUtils;
import com.minobex.rest.RestClient;
import com.minobex.ui.activity.MainActivity;
import com.minobex.ui.fragment.BaseFragment;
import com.minobex.ui.fragment.live_streaming.CameraActivity;
import com.minobex.uitilites.ItemClickSupport;
import com.minobex.uitilites.Utils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class LiveBattleFragment extends BaseFragment implements retrofit2.Callback<Object> {

    View view;
    private RecyclerView recyclerView;
    private LiveBattleAdapter adapter;
    private TextView noRecord;
    List<LiveBattleModel> data = new ArrayList<>();

    //::Api Tools
    private RestClient restClient;
    private retrofit2.Callback callback;
    private SwipeRefreshLayout swipeRefreshLayout;

    // Refreshes the list every second so the countdowns stay current
    Handler handler = new Handler(){


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(adapter!=null){
                adapter.updateData(data);
            }
            // Each message schedules the next one with the same what value of 1, so a single
            // sendEmptyMessage starts an endless loop that only removeMessages(1) ends. Each tick
            // recomputes every row's remaining time from the clock.
            sendEmptyMessageDelayed(1,1000);
        }
    };

    public LiveBattleFragment() {

    }

    public static LiveBattleFragment newInstance() {

        Bundle args = new Bundle();
        LiveBattleFragment fragment = new LiveBattleFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (view==null) {
            view = inflater.inflate(R.layout.fragment_live_battle, container, false);
        }

        ((MainActivity)getActivity()).headerHading(getActivity().getString(R.string.live_battle),false,false,false,false,false,false, false);

        callback = this;
        restClient = new RestClient(getActivity(), callback);

        initView(view);
        liveBattle();

        handler.sendEmptyMessage(1);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Ends this view's one-second loop, so a later visit starts the only one.
        handler.removeMessages(1);
        super.onDestroyView();
    }

    private void liveBattle() {
        restClient.showProgDialog(getActivity().getString(R.string.loading));
        // Sends the same credentials and argument as the swipe refresh below, but only this path
        // shows a progress dialog.
        restClient.getLiveBattle(AuthUtils.basic(UserPrefs.getUserEmailId(), UserPrefs.getUserPassword()), "3");
    }

    private void initView(View view) {

        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.liveChallengesRecyclerView);
        noRecord = (TextView) view.findViewById(R.id.noRecord);

        adapter = new LiveBattleAdapter(getActivity(),data);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);


        ItemClickSupport.addTo(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {

                // The chosen battle is kept in a field so the StartStreamResponse and
                // WowzaStreamResponse branches of onResponse can use its stream id and pass it on
                // to CameraActivity. A second tap before those replies arrive replaces it.
                liveBattleModel = data.get(position);

                Log.e("ContentValues", "onItemClicked: "+new Gson().toJson(liveBattleModel));
                // The clicked view decides the action: the watch text starts the stream, the share
                // area opens sharing, and any other view only produces the log line.
                if (v.getId() == R.id.tv_watch) {
                    restClient.showProgDialog(getString(R.string.loading));
                    restClient.startStream(AuthUtils.basic(UserPrefs.getUserEmailId(), UserPrefs.getUserPassword()),liveBattleModel.getBattle_id(),liveBattleModel.getStream_id());
                }else  if (v.getId() ==  R.id.ll_share) {
                    Utils.ShareApp(getActivity());
                }

            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Reloads without a progress dialog; onResponse stops the refresh spinner.
                restClient.getLiveBattle(AuthUtils.basic(UserPrefs.getUserEmailId(), UserPrefs.getUserPassword()), "3");
            }
        });
    }

    LiveBattleModel liveBattleModel;
    //::Public Methods
    @Override
    public void onResponse(Call<Object> call, Response<Object> response) {
        restClient.hideProgDialog();
        // Any response ends the pull-to-refresh indicator.
        swipeRefreshLayout.setRefreshing(false);
        if(response.isSuccessful()){
            Object objResponse = response.body();
            if (objResponse instanceof LiveBattleResponse) {
                LiveBattleResponse model = (LiveBattleResponse) objResponse;
                // An error flag in the body returns here, so the previous rows stay on screen.
                if (model == null || model.isError())
                    return;

                data.clear();
                // data is replaced by the response's own list, which the Handler loop then keeps
                // rebinding. The clear above empties the old list, which the adapter still holds
                // until updateData runs.
                data = model.getData().getResponses();

                if (data.size() > 0) {
                    noRecord.setVisibility(View.GONE);
                } else {
                    noRecord.setVisibility(View.VISIBLE);
                }
                adapter.updateData(data);

            }else if (objResponse instanceof StartStreamResponse) {

                StartStreamResponse startStreamResponse = (StartStreamResponse) objResponse;
                Log.e("ContentValues", "onResponse: "+startStreamResponse.getMessage() );
                restClient.showProgDialog(getString(R.string.loading));
                // The start-stream reply only triggers this second request, and the stream id
                // again comes from the battle tapped last.
                restClient.startStreamWowza(liveBattleModel.getStream_id());

            } else if (objResponse instanceof WowzaStreamResponse) {
                WowzaStreamResponse wowzaStreamResponse = (WowzaStreamResponse) objResponse;

                if (wowzaStreamResponse == null)
                    return;

                // When a live_stream object is present, its state text, if any, is shown in a
                // dialog, and CameraActivity still opens with the battle as JSON under
                // "live_data". Otherwise only the meta message, if any, is shown.
                if(wowzaStreamResponse.getLive_stream()!=null) {
                    if (UserPrefs.isValidString(wowzaStreamResponse.getLive_stream().getState()))
                        showWebRequestErrorDialog(wowzaStreamResponse.getLive_stream().getState());
                    Bundle bundle = new Bundle();;
                    bundle.putString("live_data", new Gson().toJson(liveBattleModel));
                    sendActivity(getActivity(), CameraActivity.class, bundle);
                }else{
                    WowzaStreamResponse.MetaBean metaBean = wowzaStreamResponse.getMeta();
                    if (metaBean == null)
                        return;

                    if (UserPrefs.isValidString(metaBean.getMessage()))
                        showWebRequestErrorDialog(metaBean.getMessage());
                }

            }
        }else{
            String errorMessage = response.message();
            // HTTP 422 gets a fixed message; other unsuccessful codes show no dialog.
            if (response.code() == 422) {
                showWebRequestErrorDialog("The request couldn't be processed. Starting is not allowed!");

            } else {
                UserPrefs.isValidString(errorMessage);
            }
        }
    }

    @Override
    public void onFailure(Call<Object> call, Throwable t) {
        restClient.hideProgDialog();
        String errorMessage = t.getMessage();
        // Shows the failure's message only when UserPrefs.isValidString accepts it; the progress
        // dialog is hidden either way.
        if (UserPrefs.isValidString(errorMessage)) {
            showWebRequestErrorDialog(errorMessage);
        }
    }
}
