/*
 * Shows a list of challenges in a video-playing Container and loads them from the server with
 * basic credentials taken from UserPrefs. Every server reply comes back to onResponse, which picks
 * its branch by the body's runtime type. A row click stores the row's position and model in
 * fields, and later like, comment and view replies write their counts into that stored model. From
 * onCreateView until onDestroyView, a message loop calls adapter.updateTimer once a second. A
 * separate handler applies the player selector 500 ms after the visibility hint changes. initView
 * must run before any request, because it creates restClent.
 */
package com.minobex.ui.fragment.trandingPager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.minobex.R;
import com.minobex.models.ChallengeCommentModel;
import com.minobex.models.ChallengeLikeModel;
import com.minobex.models.ChallengeViewModel;
import com.minobex.models.NewChallengeModel;
import com.minobex.models.webresponses.ChallengeCommentResponseModel;
import com.minobex.models.webresponses.ChallengeFlagResponse;
import com.minobex.models.webresponses.ChallengeLikeResponseModel;
import com.minobex.models.webresponses.ChallengeListResponseModel;
import com.minobex.models.webresponses.ChallengeViewResponseModel;
import com.minobex.preferences.UserPrefs;
import com.minobex.rest.AuthUtils;
import com.minobex.rest.RestClient;
import com.minobex.ui.activity.MainActivity;
import com.minobex.ui.dialogs.BattleDialog;
import com.minobex.ui.dialogs.CommentDialog;
import com.minobex.ui.fragment.BaseFragment;
import com.minobex.ui.fragment.live_player.LivePlayersFragments;
import com.minobex.ui.fragment.trandingPager.adapter.OnTheRiseAdapter;
import com.minobex.ui.fragment.videoHistory.VideoHistoryFragment;
import com.minobex.uitilites.ItemClickSupport;
import com.minobex.uitilites.Utils;
import com.google.gson.Gson;

import im.ene.toro.PlayerSelector;
import im.ene.toro.widget.Container;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OnTheRiseFragment extends BaseFragment implements Callback<Object> {

    /**
     * Holds this fragment so that RestClient delivers its replies to onResponse and onFailure.
     */
    private Callback callback;
    private RestClient restClent;
    /**
     * Adapter position of the last clicked row; the like reply uses it for notifyItemChanged.
     */
    private int positions;
    LinearLayoutManager layoutManager;

    public static OnTheRiseFragment newInstance() {
        Bundle args = new Bundle();
        OnTheRiseFragment fragment = new OnTheRiseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    View view;
    NewChallengeModel challengesModel;
    OnTheRiseAdapter adapter;
    /**
     * The backing list is handed to the adapter by reference, so onResponse refills it in place
     * instead of building a new adapter.
     */
    List<NewChallengeModel> list = new ArrayList<>();
    /**
     * Receives the battle dialog's success callback and only writes a log line; the passed list is
     * not read.
     */
    BattleDialog.BattleDialogListener battleDialogListener = new BattleDialog.BattleDialogListener() {

        @Override
        public void battleListenerSuccess(List<ChallengeCommentModel> list) {

            Log.e("ContentValues", "onSuccess: Battle success");
        }
    };
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A fragment can keep its old view across onCreateView calls, so the view is detached from
        // any previous parent before a new one is inflated and returned.
        if (view != null) {
            ViewGroup vg = (ViewGroup) view.getParent();
            if (vg != null) {
                vg.removeView(view);
            }
        }

        // An InflateException is caught and ignored, which leaves view at its previous value (null
        // on the first call) for initView.
        try {
            view = inflater.inflate(R.layout.fragment_on_the_rise_challenge, container, false);
        } catch (InflateException io) {

        }
        ((MainActivity) getActivity()).headerHading(getActivity().getString(R.string.newsfeed),
                false, true, false, false, true, false, false);
        hideKeyBoard();
        // initView creates restClent, so it has to come before getChallengesList sends its
        // request.
        initView(view);
        getChallengesList();
       // Starts the timer loop in handler1; each handled message posts the next one.
       handler1.sendEmptyMessage(1);
        return view;
    }


    /**
     * Shows the loading dialog only when the list is empty, as on the first load; with rows
     * already shown, the same request refreshes quietly. Both branches send the same arguments,
     * "0" and 1.
     */
    private void getChallengesList() {
        if (list.size() > 0){
            restClent.getChallengeList(AuthUtils.basic(UserPrefs.getUserEmailId(),
                    UserPrefs.getUserPassword()),"0",1);
        }else {
            restClent.showProgDialog(getString(R.string.loading));
            restClent.getChallengeList(AuthUtils.basic(UserPrefs.getUserEmailId(),
                    UserPrefs.getUserPassword()),"0",1);
        }
    }

    Container recyclerView;

    private void initView(View v) {
        callback = this;
        restClent = new RestClient(getActivity(), callback);
        recyclerView = (Container) v.findViewById(R.id.newsFeedRecyclerView);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new OnTheRiseAdapter(getActivity(),list);
        recyclerView.setAdapter(adapter);
        // The selector follows the visibility hint (DEFAULT shown, NONE hidden), also when the view
        // is made again after onDestroyView nulled it.
        selector = getUserVisibleHint() ? PlayerSelector.DEFAULT : PlayerSelector.NONE;
        recyclerView.setPlayerSelector(selector);
        // The listener switches on the id of the view passed as v, so each tappable part of a row
        // starts a different action for the same challenge.
        ItemClickSupport.addTo(recyclerView).setOnItemClickListener(
                new ItemClickSupport.OnItemClickListener() {
                    @Override
                    public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                        // Saved before the switch because the replies to like, view and comment
                        // requests, and the comment dialog, later update challengesModel and
                        // positions, that is, the row clicked last.
                        positions = position;
                        challengesModel = list.get(position);
                        switch (v.getId()) {
                            case R.id.ll_watch:
                                ((MainActivity) getActivity()).getViewPager().setVisibility(View.GONE);
                                Bundle bundle1 = new Bundle();
                                // The chosen challenge goes to the next fragment as Gson JSON
                                // under the key CHALLENGE_MODEL.
                                bundle1.putString("CHALLENGE_MODEL", new Gson().toJson(challengesModel));
                                setFragment(R.id.frame_layout_content_home, LivePlayersFragments.newInstance(bundle1), true, true);
                                break;
                            case R.id.tv_battle:
                                ((MainActivity) getActivity()).openBattleDialog(challengesModel.getChallenge_id(),battleDialogListener);
                                break;
                            // The result arrives in onResponse's ChallengeLikeResponseModel
                            // branch, which adjusts this row's like count.
                            case R.id.llLike:
                                restClent.showProgDialog(getString(R.string.loading));
                                restClent.getChallengeLike(AuthUtils.basic(UserPrefs.getUserEmailId(),
                                        UserPrefs.getUserPassword()), challengesModel.getChallenge_id());
                                break;
                            case R.id.menus:
                                initPopUp(position, v);
                                break;
                            case R.id.llComment:
                                ((MainActivity) getActivity()).openCommentDialog(challengesModel.getChallenge_id(),commentDialogListener);
                                break;
                            case R.id.llResponseCount:
                                // Opens the response history only when the count is above zero; a
                                // count of 0 shows "No response found" instead.
                                if (challengesModel.getResponses_count()>0){
                                    Bundle bundle = new Bundle();
                                    bundle.putString("CHALLENGE_MODEL", new Gson().toJson(challengesModel));
                                    setFragment(R.id.frame_layout_content_home, VideoHistoryFragment.newInstance(bundle),true,true);
                                }else {
                                    showWebRequestErrorDialog("No response found");
                                }
                                break;
                            // The reply is handled by the ChallengeViewResponseModel branch, which
                            // sets the row's view count.
                            case R.id.llViews:
                                restClent.showProgDialog(getString(R.string.loading));
                                restClent.getChallengeView(AuthUtils.basic(UserPrefs.getUserEmailId(),
                                        UserPrefs.getUserPassword()), challengesModel.getChallenge_id());
                                break;
                            case R.id.ll_share:
                                Utils.ShareApp(getActivity());
                                break;
                            default:
                                break;
                        }
                    }
                }
        );
    }

    /**
     * For each returned comment model, copies comments_count into challengesModel, the row last
     * clicked. If several entries come back, the last entry's count remains. The returned
     * challenge id does not pick the row.
     */
    CommentDialog.CommentDialogListener commentDialogListener = new CommentDialog.CommentDialogListener() {
        @Override
        public void commentListenerSuccess(List<ChallengeCommentModel> list) {
            for (ChallengeCommentModel model : list){
                model.getChallenge_id();
                int comments_count = model.getComments_count();
                challengesModel.setComments_count(comments_count);
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Shows a popup for one row; position is captured as final and looked up in list only when an
     * item is chosen.
     */
    private void initPopUp(final int position, View view) {

        //Creating the instance of PopupMenu
        PopupMenu popup = new PopupMenu(getActivity(), view);
        //Inflating the Popup using xml file
        popup.getMenuInflater()
                .inflate(R.menu.popup_menu, popup.getMenu());

        popup.show();
        //registering popup with OnMenuItemClickListener
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Reads list at click time, so if a refresh replaced the list while the popup was
                // open, position points into the new contents.
                NewChallengeModel model = list.get(position);
                if (item.getItemId() == R.id.menu_flag) {
                    restClent.showProgDialog(getString(R.string.loading));
                    restClent.callFlagChallenge(AuthUtils.basic(UserPrefs.getUserEmailId(), UserPrefs.getUserPassword()), model.getChallenge_id());
                }
                return true;
            }
        });
    }


    /**
     * Hides the progress dialog first on every reply, including background refreshes that never
     * showed one. A successful body is dispatched by its runtime type, and a non-2xx reply shows
     * the generic error string.
     */
    @Override
    public void onResponse(Call<Object> call, Response<Object> response) {
        restClent.hideProgDialog();
        if (response.isSuccessful()) {
            Object object = response.body();
            if (object instanceof ChallengeListResponseModel) {
                ChallengeListResponseModel responseModel = (ChallengeListResponseModel) object;
                if (responseModel != null) {
                    List<NewChallengeModel> data = responseModel.getData();
                    if (data != null) {
                       // Replaces the contents in place. Adapter can be null because a reply may
                       // arrive after onDestroyView cleared it.
                       list.clear();
                       list.addAll(data);
                       if (adapter != null)
                           adapter.notifyDataSetChanged();
                    }
                }
            } else if (object instanceof ChallengeLikeResponseModel) {
                ChallengeLikeResponseModel response1 = (ChallengeLikeResponseModel) object;
                if (response1 != null) {
                    if (!response1.isError()) {
                        for (ChallengeLikeModel model : response1.getData()) {
                            int challenge_id = model.getChallenge_id();
                            int likes_count = model.getLikes_count();
                            // Adjusts the local count rather than copying the server's: "Y" adds
                            // one and marks the row liked, "N" subtracts one. For example, 4 likes
                            // with "Y" becomes 5. Any other value leaves the row unchanged, and
                            // the server's likes_count is only logged.
                            if (model.getIs_liked().equals("Y")){
                                challengesModel.setLikes_count(challengesModel.getLikes_count()+1);
                                challengesModel.setIs_liked("Y");
                            }else if (model.getIs_liked().equals("N")){
                                challengesModel.setLikes_count(challengesModel.getLikes_count()-1);
                                challengesModel.setIs_liked("N");
                            }
                            if (adapter != null) {
                                // The changed row is notified first, then the whole list is
                                // redrawn.
                                adapter.notifyItemChanged(positions);
                                adapter.notifyDataSetChanged();
                            }
                            Log.e("ContentValues", "onResponse: "+challenge_id+"  "+likes_count );
                        }

                    } else {

                        String message = response1.getMessage();
                        if (UserPrefs.isValidString(message)) {
                            showWebRequestErrorDialog(message);
                        }

                    }
                }
            }else if (object instanceof ChallengeCommentResponseModel) {
                ChallengeCommentResponseModel response1 = (ChallengeCommentResponseModel) object;
                if (response1 != null) {
                    if (!response1.isError()) {
                        for (ChallengeCommentModel model : response1.getData()){
                            int challenge_id = model.getChallenge_id();
                            int comments_count = model.getComments_count();
                            // Unlike likes, the comment count is taken as-is from the server for
                            // the stored row.
                            challengesModel.setComments_count(comments_count);
                            adapter.notifyDataSetChanged();
                            Log.e("ContentValues", "onResponse: "+challenge_id+"  "+comments_count );
                        }
                    }else {

                        String message = response1.getMessage();
                        if (UserPrefs.isValidString(message)) {
                            showWebRequestErrorDialog(message);
                        }

                    }
                }
            }else  if (object instanceof ChallengeViewResponseModel) {
                ChallengeViewResponseModel response1 = (ChallengeViewResponseModel) object;
                if (response1 != null) {
                    if (!response1.isError()) {
                        for (ChallengeViewModel model : response1.getData()){
                            int challenge_id = model.getChallenge_id();
                            int views_count = model.getViews_count();
                            // The view count is likewise copied from the server, and the last
                            // entry wins if several are returned.
                            challengesModel.setViews_count(views_count);
                            if (adapter != null)
                                adapter.notifyDataSetChanged();
                            Log.e("ContentValues", "onResponse: "+challenge_id+"  "+views_count );
                        }
                    }else {

                        String message = response1.getMessage();
                        if (UserPrefs.isValidString(message)) {
                            showWebRequestErrorDialog(message);
                        }

                    }
                }
            }
            else if (object instanceof ChallengeFlagResponse) {
                ChallengeFlagResponse response1 = (ChallengeFlagResponse) object;
                if (response1 != null) {
                    // A flag reply shows its message in the same dialog whether it reports success
                    // or error.
                    if (!response1.isError()) {
                        String message = response1.getMessage();
                        if (UserPrefs.isValidString(message)) {
                            showWebRequestErrorDialog(message);
                        }
                    }else {

                        String message = response1.getMessage();
                        if (UserPrefs.isValidString(message)) {
                            showWebRequestErrorDialog(message);
                        }

                    }
                }
            }


        } else {
            showWebRequestErrorDialog(getString(R.string.something_want_wrong));
        }
    }

    /**
     * Called for network or conversion failures; after hiding the dialog, shows the throwable's
     * message only if UserPrefs.isValidString accepts it.
     */
    @Override
    public void onFailure(Call<Object> call, Throwable t) {
        restClent.hideProgDialog();
        String failMsg = t.getMessage();
        if (UserPrefs.isValidString(failMsg)) {
            showWebRequestErrorDialog(failMsg);
        }
    }

    @Override
    public void onDestroyView() {
        // Drops any pending selector update posted by setUserVisibleHint, and stops the timer loop.
        handler.removeCallbacksAndMessages(null);
        handler1.removeCallbacksAndMessages(null);
        // Clearing these fields makes the adapter null checks in onResponse and handler1 skip work
        // until initView builds new ones.
        this.layoutManager = null;
        this.adapter = null;
        selector = null;
        super.onDestroyView();
    }
    /**
     * Kept in a field so that setUserVisibleHint can set it before the view exists; initView then
     * reads the hint again itself.
     */
    PlayerSelector selector = PlayerSelector.DEFAULT;
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            selector = PlayerSelector.DEFAULT;
        } else {
            selector = PlayerSelector.NONE;
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (recyclerView != null) {
                    recyclerView.setPlayerSelector(selector);
                }
            }
        }, 500);

    }


    Handler handler = new Handler();
    // Refreshes the adapter's timers once a second
    Handler handler1 = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Adapter is null after onDestroyView, so a message still in flight does nothing.
            if (adapter != null){
                adapter.updateTimer();
            }
            // Each message schedules the next one, so the refresh repeats every 1000 ms until
            // onDestroyView removes it.
            this.sendEmptyMessageDelayed(1, 1000);
        }

    };
}
