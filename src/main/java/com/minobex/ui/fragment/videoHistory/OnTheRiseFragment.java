/*
 * Shows a scrolling list of response videos held by the parent VideoHistoryFragment, and sends
 * like, dislike, flag and comment actions for a tapped row to the server. A tap records the row
 * index and its ResponsesModel in the shared positions and model fields. The request then goes
 * through RestClient, which reports back to this fragment's own onResponse or onFailure.
 * onResponse tells the reply kind apart by the body's class, writes the returned counts into that
 * remembered model and redraws its row. Video autoplay is switched on or off through the player
 * selector as the fragment's visible hint changes.
 */
package com.minobex.ui.fragment.videoHistory;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.minobex.R;
import com.minobex.models.ChallengeCommentModel;
import com.minobex.models.ChallengeViewModel;
import com.minobex.models.ResponseDisLikeModel;
import com.minobex.models.ResponsesModel;
import com.minobex.models.webresponses.ChallengeCommentResponseModel;
import com.minobex.models.webresponses.ChallengeFlagResponse;
import com.minobex.models.webresponses.ChallengeViewResponseModel;
import com.minobex.models.webresponses.ResponseDisLikeResponseModel;
import com.minobex.models.webresponses.ResponseLikeResponseModel;
import com.minobex.preferences.AppPrefs;
import com.minobex.preferences.UserPrefs;
import com.minobex.rest.AuthUtils;
import com.minobex.rest.RestClient;
import com.minobex.ui.activity.MainActivity;
import com.minobex.ui.dialogs.ResponseCommentDialog;
import com.minobex.ui.fragment.BaseFragment;
import com.minobex.ui.fragment.videoHistory.adapter.OnTheRiseAdapter;
import com.minobex.uitilites.ItemClickSupport;

import im.ene.toro.PlayerSelector;
import im.ene.toro.widget.Container;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the single Retrofit callback for every request made through its RestClient, so all
 * reply types arrive at onResponse typed as Object.
 */
public class OnTheRiseFragment extends BaseFragment implements Callback<Object> {


    LinearLayoutManager layoutManager;
    private OnTheRiseAdapter adapter;
    Container recyclerView;
    View view;
    /**
     * Decides whether the Container may play a video: DEFAULT lets playback run, NONE stops it.
     */
    PlayerSelector selector = PlayerSelector.DEFAULT;
    private Callback callback;
    private RestClient restClient;
    /**
     * Row most recently tapped; every server reply is applied to this model and this index, so a
     * second tap before the first reply arrives sends that reply to the newer row.
     */
    ResponsesModel model;
    int positions;
    /**
     * Runs the delayed selector change posted by setUserVisibleHint; onDestroyView empties its
     * queue.
     */
    Handler handler = new Handler();




    /**
     * Attaches an empty arguments Bundle; the rows come from the parent fragment, not from
     * arguments.
     */
    public static OnTheRiseFragment newInstance() {
        Bundle args = new Bundle();
        OnTheRiseFragment fragment = new OnTheRiseFragment();
        fragment.setArguments(args);
        return fragment;
    }
    private List<ResponsesModel> getList() {
        // Works only while this fragment is a child of a VideoHistoryFragment, since the cast
        // fails otherwise; both the adapter and the tap handler read rows through here.
        return ((VideoHistoryFragment) getParentFragment()).getOnTheRiseList();
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and reused, but initView still runs on every call, so the
        // adapter, click support and RestClient are rebuilt each time.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_on_the_rise, container, false);
        }
        callback=this;
        // Passing this fragment as the callback is how replies reach onResponse and onFailure
        // below.
        restClient=new RestClient(getActivity(),callback);
        initView(view);
        return view;
    }

    private void initView(View view) {



        recyclerView = (Container) view.findViewById(R.id.newsFeedRecyclerView);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        layoutManager =new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new OnTheRiseAdapter(getActivity(),getList());
        recyclerView.setAdapter(adapter);
        // Reads the visible hint at build time, since an earlier setUserVisibleHint call found no
        // container to apply its selector to.
        selector = getUserVisibleHint() ? PlayerSelector.DEFAULT : PlayerSelector.NONE;
        recyclerView.setPlayerSelector(selector);
        ItemClickSupport.addTo(recyclerView)
                .setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                    @Override
                    public void onItemClicked(RecyclerView parent, int position, View v) {


                        // Both fields are set before the switch so the reply handlers and the
                        // comment listener know which row to update; tapping like on row 3 sets
                        // positions to 3 and model to list item 3.
                        positions=position;
                        model= getList().get(position);

                        // ItemClickSupport passes the clicked child view, so its id tells which
                        // control in the row was pressed; a tap on any other view matches no case
                        // and sends nothing.
                        switch (v.getId()){
                            case R.id.llComment:
                                // Sets the Response flag in app preferences before the dialog
                                // opens, then hands over the response id and the listener that
                                // writes back the new comment count.
                                AppPrefs.setBoolean("Response",true);
                                ((MainActivity) getActivity()).openResponseCommentDialog(String.valueOf(model.getResponse_id()), responseCommentDialogListener);
                                break;


                            case R.id.llLike:
                                // The progress dialog stays up until onResponse or onFailure hides
                                // it; credentials are built from the stored email and password on
                                // each request.
                                restClient.showProgDialog(getString(R.string.loading));
                                restClient.getResponseLike(AuthUtils.basic(UserPrefs.getUserEmailId(), UserPrefs.getUserPassword()), model.getResponse_id());

                                break;

                            case R.id.llDisLike:
                                restClient.showProgDialog(getString(R.string.loading));
                                // Unlike the like call, this request takes the response id as a
                                // String.
                                restClient.getResponseDisLike(AuthUtils.basic(UserPrefs.getUserEmailId(), UserPrefs.getUserPassword()),String.valueOf(model.getResponse_id()));

                                break;

                            case R.id.menus:
                                initPopUp(position, v);
                                break;
                        }




                    }
                });



    }

    /**
     * Opens the overflow menu anchored on the tapped view; the listener returns true for any item,
     * so every click counts as handled.
     */
    private void initPopUp(int pos, View view) {
        PopupMenu popup = new PopupMenu(getActivity(), view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.popup_menu, popup.getMenu());
        popup.show();
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {

                    case R.id.menu_flag:

                        restClient.showProgDialog(getString(R.string.loading));
                        // The response id is read from the model field set by the tap that opened
                        // this menu.
                        restClient.callFlagChallenge(AuthUtils.basic(UserPrefs.getUserEmailId(), UserPrefs.getUserPassword()), String.valueOf(model.getResponse_id()));



                }
                return true;
            }
        });
    }
    /**
     * Receives the comment list from the dialog and writes each entry's count into the tapped
     * row's model, so with several entries the last one wins and an empty list changes nothing;
     * the whole adapter is refreshed, not only that row.
     */
    ResponseCommentDialog.ResponseCommentDialogListener responseCommentDialogListener=new
            ResponseCommentDialog.ResponseCommentDialogListener() {
                @Override
                public void commentListenerSuccess(List<ChallengeCommentModel>challengeModels) {



                    for (ChallengeCommentModel m:challengeModels){

                        int challege_id = m.getChallenge_id();

                        int comment_count = m.getComments_count();

                        model.setComments_count(comment_count);
                        adapter.notifyDataSetChanged();

                    }







                }
            };


    /**
     * Lets the parent redraw the list after changing it; does nothing before the adapter exists,
     * after onDestroyView clears it, or when isValidActivity fails.
     */
    public void notifyData() {

        if (isValidActivity()) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onResponse(Call<Object> call, Response<Object> response) {
        // Hidden first so the dialog goes away whatever the reply holds.
        restClient.hideProgDialog();
        if (response.isSuccessful()){
            // One callback serves every request, so a reply is told apart by the body's class; a
            // body of any other class, or a null body, matches no branch and is ignored.
            Object model=response.body();

            if (model instanceof ResponseLikeResponseModel){

                ResponseLikeResponseModel responseModel = (ResponseLikeResponseModel) model;

                if (responseModel != null) {

                    if (!responseModel.isError()) {


                        List<ResponseDisLikeModel>challengeModels=responseModel.getData();


                        // Each entry overwrites the like and dislike state of the same model, so
                        // the last entry decides; an entry with likes_count 12 and dislikes_count
                        // 2 sets those counts on model and redraws row positions.
                        for (ResponseDisLikeModel m:challengeModels){


                            String is_liked = m.getIs_liked();
                            int likes_count = m.getLikes_count();
                            String is_disliked = m.getIs_disliked();
                            int dislikes_count = m.getDislikes_count();

                            this.model.setIs_liked(is_liked);
                            this.model.setLikes_count(likes_count);
                            this.model.setIs_disliked(is_disliked);
                            this.model.setDislikes_count(dislikes_count);

                            if (adapter != null)
                                adapter.notifyItemChanged(positions);
                        }

                    } else {


                        // An error reply shows its message only when UserPrefs.isValidString
                        // accepts it; otherwise nothing is shown.
                        String errMsg = responseModel.getMessage();

                        if (UserPrefs.isValidString(errMsg)) {
                            showWebRequestErrorDialog(errMsg);
                        }
                    }
                }


            }

            else if (model instanceof ChallengeCommentResponseModel){

                ChallengeCommentResponseModel responseModel = (ChallengeCommentResponseModel) model;

                if (responseModel != null) {

                    if (!responseModel.isError()) {


                        List<ChallengeCommentModel>challengeModels=responseModel.getData();


                        // Same last-entry-wins update as for likes, here for the comment count.
                        for (ChallengeCommentModel m:challengeModels){




                            int comment_count = m.getComments_count();
                            this.model.setComments_count(comment_count);

                            adapter.notifyItemChanged(positions);


                        }



                    } else {

                        String errMsg = responseModel.getMessage();

                        if (UserPrefs.isValidString(errMsg)) {
                            showWebRequestErrorDialog(errMsg);
                        }
                    }
                }


            }

            else if (model instanceof ChallengeViewResponseModel){

                ChallengeViewResponseModel responseModel = (ChallengeViewResponseModel) model;

                if (responseModel != null) {

                    if (!responseModel.isError()) {


                        List<ChallengeViewModel>challengeModels=responseModel.getData();


                        // Writes each entry's view count into the tapped row's model and redraws
                        // it; the challenge id is only logged.
                        for (ChallengeViewModel m:challengeModels){


                         int challege_id = m.getChallenge_id();

                            int view = m.getViews_count();

                       this.model.setViews_count(view);
                            adapter.notifyItemChanged(positions);

                            Log.e("ContentValues", "onResponse: "+challege_id+"  "+   view);





                        }



                    } else {

                        String errMsg = responseModel.getMessage();

                        if (UserPrefs.isValidString(errMsg)) {
                            showWebRequestErrorDialog(errMsg);
                        }
                    }
                }


            }

            else if (model instanceof ResponseDisLikeResponseModel){

                ResponseDisLikeResponseModel responseModel = (ResponseDisLikeResponseModel) model;

                if (responseModel != null) {

                    if (!responseModel.isError()) {


                        List<ResponseDisLikeModel>responseDisLikeModels=responseModel.getData();


                        // Dislike replies carry the same fields as like replies and are applied
                        // the same way.
                        for (ResponseDisLikeModel m:responseDisLikeModels){

                            String is_liked = m.getIs_liked();
                            int likes_count = m.getLikes_count();
                            String is_disliked = m.getIs_disliked();
                            int dislikes_count = m.getDislikes_count();

                            this.model.setIs_liked(is_liked);
                            this.model.setLikes_count(likes_count);
                            this.model.setIs_disliked(is_disliked);
                            this.model.setDislikes_count(dislikes_count);

                            if (adapter != null)
                                adapter.notifyItemChanged(positions);

                        }


                    } else {



                        String errMsg = responseModel.getMessage();

                        if (UserPrefs.isValidString(errMsg)) {
                            showWebRequestErrorDialog(errMsg);
                        }
                    }
                }


            }


            else if (model instanceof ChallengeFlagResponse){


                ChallengeFlagResponse responseModel = (ChallengeFlagResponse) model;

                if (responseModel != null) {

                    // A flag reply shows its message in the same dialog whether or not it reports
                    // an error; no row changes.
                    if (!responseModel.isError()) {

                        String errMsg = responseModel.getMessage();

                        if (UserPrefs.isValidString(errMsg)) {
                            showWebRequestErrorDialog(errMsg);
                        }


                    } else {

                        String errMsg = responseModel.getMessage();



                        if (UserPrefs.isValidString(errMsg)) {
                            showWebRequestErrorDialog(errMsg);
                        }
                    }
                }

            }

        }
        else{
            // For an unsuccessful HTTP status the status message is shown and the body is not
            // read.
            String errMsg=response.message();
            if (UserPrefs.isValidString(errMsg)){
                showWebRequestErrorDialog(errMsg);
            }
        }



    }

    @Override
    public void onFailure(Call<Object> call, Throwable t) {
        restClient.hideProgDialog();
        // Network and conversion failures end here, with the throwable's message shown when
        // present.
        String errMsg=t.getMessage();
        if (UserPrefs.isValidString(errMsg)){
            showWebRequestErrorDialog(errMsg);
        }
    }

    @Override
    public void onDestroyView() {
        // Drops any pending selector update so it cannot run after the view is gone.
        handler.removeCallbacksAndMessages(null);
        layoutManager = null;
        adapter = null;
        // initView and setUserVisibleHint assign a new selector before applying it, so the null
        // here is never applied.
        selector = null;
        super.onDestroyView();
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The selector is chosen now but applied 500 ms later; hiding the page sets NONE at once
        // and stops playback half a second later.
        if (isVisibleToUser){
            selector = PlayerSelector.DEFAULT;

        }
        else{
            selector = PlayerSelector.NONE;

        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A call made before onCreateView finds no container and does nothing; initView
                // then applies the hint itself.
                if (recyclerView!=null) {

                    // Reads the field when the post runs, so if the hint flips twice within 500
                    // ms, both posts apply the latest value.
                    recyclerView.setPlayerSelector(selector);

                }

            }
        }, 500);
    }
}
