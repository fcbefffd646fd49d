/*
 * Shows a feed of challenges in a video-playing list, with a timer refresh, and handles taps on
 * each row's controls by opening dialogs, pushing detail fragments, or sending REST requests. The
 * fragment is the Retrofit callback for every request made through its RestClient, so onResponse
 * tells replies apart by the runtime type of the body. A row tap stores the tapped item and its
 * position, and the later like, view and comment replies update that stored item in place and then
 * refresh the adapter. A self-reposting Handler calls the adapter's timer update once a second
 * from onCreateView until onDestroyView. Playback follows the page's visibility hint through the
 * toro PlayerSelector.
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
import com.minobex.ui.fragment.trandingPager.adapter.NewestAdapter;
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

import static android.content.ContentValues.TAG;

public class NewestFragment extends BaseFragment implements Callback<Object> {

    /**
     * Kept across onCreateView calls; when a previous view still exists it is detached from its
     * old parent before a new one is inflated.
     */
    View view;
    private RestClient restClent;
    Container recyclerView;
    NewestAdapter adapter;
    LinearLayoutManager layoutManager;
    /**
     * Backing rows for the adapter, which is built on this list; a successful list reply clears
     * and refills it, and click handlers index into it by adapter position.
     */
    List<NewChallengeModel> list = new ArrayList<>();
    /**
     * The item from the most recent row tap. Like, view and comment replies write their counts
     * into this object, not into an item looked up by id.
     */
    NewChallengeModel challengesModel;
    private Callback callback;
    /**
     * Adapter position of the most recent row tap, used only to call notifyItemChanged after a
     * like reply.
     */
    private int positions;
    /**
     * Runs the delayed selector updates posted by setUserVisibleHint; its pending posts are
     * removed in onDestroyView.
     */
    Handler handler = new Handler();
    /**
     * DEFAULT lets the container choose players to play, while NONE selects none, so videos play
     * only while this page is visible.
     */
    PlayerSelector selector = PlayerSelector.DEFAULT;

    // refreshes the adapter's timers once a second
    Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (adapter != null) {
                adapter.updateTimer();
            }
            // Posting the next message from inside handleMessage keeps the one-second loop running
            // until onDestroyView removes pending messages; the message code is not read.
            sendEmptyMessageDelayed(1, 1000);
        }
    };

    /**
     * Sets an empty argument bundle, so the fragment reads no arguments.
     */
    public static NewestFragment newInstance() {
        Bundle bundle = new Bundle();
        NewestFragment fragment = new NewestFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable  ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A view from an earlier call may still be attached to a parent, and a view cannot be
        // added to a second parent, so it is removed first.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
        }
        try {
            view = inflater.inflate(R.layout.fragment_newest_challenge, container, false);
        } catch (InflateException e) {
        }
        ((MainActivity) getActivity()).headerHading(getActivity().getString(R.string.newsfeed), false, true, false, false, true, false, false);
        hideKeyBoard();

        // initView must run before getChallengesList, because it creates the RestClient that the
        // request uses.
        initView(view);
        getChallengesList();
        // Starts the timer loop at once; later ticks follow every 1000 ms through handleMessage.
        timerHandler.sendEmptyMessage(1);
        return view;
    }

    /* load the challenge list, showing progress only on the first load */
    private void getChallengesList() {
        // Both branches send the same request with the same arguments; only the progress dialog
        // differs, so a reload over existing rows refreshes without blocking the screen.
        if (list.size() > 0) {
            restClent.getChallengeList(AuthUtils.basic(UserPrefs.getUserEmailId(), UserPrefs.getUserPassword()),"0",1);
        } else {
            restClent.showProgDialog(getString(R.string.loading));
            restClent.getChallengeList(AuthUtils.basic(UserPrefs.getUserEmailId(), UserPrefs.getUserPassword()),"0",1);
        }
    }

    private void initView(View view) {
        // The RestClient gets this fragment as its callback, so every request below, list, like,
        // view, comment and flag, is answered in onResponse or onFailure.
        callback = this;
        restClent = new RestClient(getActivity(), callback);
        recyclerView = (Container) view.findViewById(R.id.newsFeedRecyclerView);

        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        adapter = new NewestAdapter(getActivity(), list);
        recyclerView.setAdapter(adapter);
        // Uses the current visibility hint, because setUserVisibleHint may have run before the
        // view existed and its delayed update would then have found no container.
        selector = getUserVisibleHint() ? PlayerSelector.DEFAULT : PlayerSelector.NONE;
        recyclerView.setPlayerSelector(selector);

        ItemClickSupport.addTo(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                // on click of each item of list you will get the positon for particular item
                positions = position;
                // Stored in fields before the switch because the network branches finish later in
                // onResponse, which reads these fields to know which row to update.
                challengesModel = list.get(position);
                switch (v.getId()) {
                    case R.id.tv_battle:
                        ((MainActivity) getActivity()).openBattleDialog(challengesModel.getChallenge_id(), battleDialogListener);
                        break;

                    case R.id.llComment:
                        ((MainActivity) getActivity()).openCommentDialog(challengesModel.getChallenge_id(), commentDialogListener);
                        break;

                    case R.id.llViews:
                        // The progress dialog shown here is hidden in onResponse or onFailure.
                        restClent.showProgDialog(getString(R.string.loading));
                        restClent.getChallengeView(AuthUtils.basic(UserPrefs.getUserEmailId(), UserPrefs.getUserPassword()),
                                challengesModel.getChallenge_id());
                        break;

                    case R.id.llLike:
                        restClent.showProgDialog(getString(R.string.loading));
                        restClent.getChallengeLike(AuthUtils.basic(UserPrefs.getUserEmailId(), UserPrefs.getUserPassword()),
                                challengesModel.getChallenge_id());
                        break;

                    case R.id.llResponseCount:
                        // With zero responses no history screen is opened and an error dialog is
                        // shown instead; for example, a count of 0 gives the message and a count
                        // of 2 opens VideoHistoryFragment.
                        if (challengesModel.getResponses_count() > 0) {
                            Bundle bundle = new Bundle();
                            // The item travels to the next fragment as a Gson JSON string under
                            // the CHALLENGE_MODEL key.
                            bundle.putString("CHALLENGE_MODEL", new Gson().toJson(challengesModel));
                            setFragment(R.id.frame_layout_content_home, VideoHistoryFragment.newInstance(bundle), true, true);
                        } else {
                            showWebRequestErrorDialog("No response found");
                        }
                        break;

                    case R.id.ll_watch:
                        ((MainActivity) getActivity()).getViewPager().setVisibility(View.GONE);
                        Bundle bundle = new Bundle();
                        bundle.putString("CHALLENGE_MODEL", new Gson().toJson(challengesModel));
                        setFragment(R.id.frame_layout_content_home, LivePlayersFragments.newInstance(bundle), true, true);
                        break;

                    case R.id.ll_share:
                        Utils.ShareApp(getActivity());
                        break;

                    case R.id.menus:
                        // Passes the adapter position directly, so the popup uses its own copy and
                        // not the shared positions field.
                        initPopUp(position, v);
                        break;
                }
            }
        });
    }

    private void initPopUp(final int position, View view) {
        //Creating the instance of PopupMenu
        PopupMenu popup = new PopupMenu(getActivity(), view);
        //Inflating the Popup using xml file
        popup.getMenuInflater().inflate(R.menu.popup_menu, popup.getMenu());
        popup.show();
        //registering popup with OnMenuItemClickListener
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                // Looks up the item with the position captured when the menu opened, so a tap on
                // another row before a menu item is chosen does not change which challenge is
                // flagged.
                NewChallengeModel newChallengeModel =
                        list.get(position);
                if (item.getItemId() == R.id.menu_flag) {
                    restClent.showProgDialog(getString(R.string.loading));
                    restClent.callFlagChallenge(AuthUtils.basic(UserPrefs.getUserEmailId(),
                            UserPrefs.getUserPassword()), newChallengeModel.getChallenge_id());
                }
                // Returning true marks any menu item as handled, though only the flag item sends a
                // request.
                return true;
            }
        });
    }

    /**
     * Only logs; no row data changes after a battle.
     */
    private BattleDialog.BattleDialogListener battleDialogListener = new BattleDialog.BattleDialogListener() {
        @Override
        public void battleListenerSuccess(List<ChallengeCommentModel> data) {
            Log.e(TAG, "onSuccess: Battle success");
        }
    };

    private CommentDialog.CommentDialogListener commentDialogListener = new CommentDialog.CommentDialogListener() {
        @Override
        public void commentListenerSuccess(List<ChallengeCommentModel> data) {
            // Each returned entry's count is written into the last tapped item, so with several
            // entries the last one wins; the id read here is not used.
            for (ChallengeCommentModel model : data) {
                int id = model.getChallenge_id();
                int commentCount = model.getComments_count();
                challengesModel.setComments_count(commentCount);
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onResponse(Call<Object> call, Response<Object> response) {
        // Runs first for every reply type, so a progress dialog shown by any request is hidden
        // whatever the body holds.
        restClent.hideProgDialog();
        if (response.isSuccessful()) {
            Object model = response.body();
            // The callback is shared by all requests, so the body type decides which reply this
            // is.
            if (model instanceof ChallengeListResponseModel) {
                ChallengeListResponseModel response1Model = (ChallengeListResponseModel) model;
                if (response1Model != null) {
                    List<NewChallengeModel> data = response1Model.getData();
                    // A null data list leaves the current rows and adapter as they are.
                    if (data == null) return;    // no more response

                    list.clear();
                    this.list.addAll(data);
                    // The adapter may be null once onDestroyView has run and a reply still
                    // arrives.
                    if (adapter != null)
                        adapter.updateData(data);
                }

            } else if (model instanceof ChallengeLikeResponseModel) {
                ChallengeLikeResponseModel responseModel = (ChallengeLikeResponseModel) model;
                if (responseModel != null) {
                    if (!responseModel.isError()) {

                        List<ChallengeLikeModel> likeModel = responseModel.getData();
                        for (ChallengeLikeModel data : likeModel) {
                            int id = data.getChallenge_id();
                            int likeCount = data.getLikes_count();
                            // The local count moves by one instead of taking the server count: for
                            // example, 5 likes and a reply of Y gives 6, and a reply of N gives 4.
                            // Any other value changes nothing.
                            if (data.getIs_liked().equals("Y")) {
                                challengesModel.setLikes_count(challengesModel.getLikes_count() + 1);
                                challengesModel.setIs_liked("Y");
                            } else if (data.getIs_liked().equals("N")) {
                                challengesModel.setLikes_count(challengesModel.getLikes_count() - 1);
                                challengesModel.setIs_liked("N");
                            }
                            if (adapter != null) {
                                // notifyItemChanged uses the stored tap position, and
                                // notifyDataSetChanged then redraws every row as well.
                                adapter.notifyItemChanged(positions);
                                adapter.notifyDataSetChanged();
                            }
                            Log.e(TAG, "onResponse: " + id + "  " + likeCount);
                        }

                    } else {
                        // An error reply shows its message only when UserPrefs.isValidString
                        // accepts it; otherwise nothing is shown.
                        String msg = responseModel.getMessage();
                        if (UserPrefs.isValidString(msg))
                            showWebRequestErrorDialog(msg);
                    }
                }
            } else if (model instanceof ChallengeCommentResponseModel) {
                ChallengeCommentResponseModel responseModel = (ChallengeCommentResponseModel) model;
                if (responseModel != null) {
                    if (!responseModel.isError()) {
                        List<ChallengeCommentModel> commentModel = responseModel.getData();
                        for (ChallengeCommentModel data : commentModel) {
                            int id = data.getChallenge_id();
                            int commentCount = data.getComments_count();
                            // Unlike likes, the comment count is taken from the server as is, with
                            // the last entry winning.
                            challengesModel.setComments_count(commentCount);
                            // No null check on adapter here, unlike the like and view branches.
                            adapter.notifyDataSetChanged();
                            Log.e(TAG, "onResponse: " + id + "  " + commentCount);
                        }
                    } else {
                        String msg = responseModel.getMessage();
                        if (UserPrefs.isValidString(msg))
                            showWebRequestErrorDialog(msg);
                    }
                }
            } else if (model instanceof ChallengeViewResponseModel) {
                ChallengeViewResponseModel responseModel = (ChallengeViewResponseModel) model;
                if (responseModel != null) {
                    if (!responseModel.isError()) {
                        List<ChallengeViewModel> viewModel = responseModel.getData();
                        for (ChallengeViewModel data : viewModel) {
                            int id = data.getChallenge_id();
                            int viewCount = data.getViews_count();
                            // The server's view count replaces the local one; the request sent for
                            // a views tap comes back here.
                            challengesModel.setViews_count(viewCount);
                            if (adapter != null)
                                adapter.notifyDataSetChanged();
                            Log.e(TAG, "onResponse: " + id + "  " + viewCount);
                        }

                    } else {
                        String msg = responseModel.getMessage();
                        if (UserPrefs.isValidString(msg))
                            showWebRequestErrorDialog(msg);
                    }
                }
            } else if (model instanceof ChallengeFlagResponse) {
                ChallengeFlagResponse responseModel = (ChallengeFlagResponse) model;
                if (responseModel != null) {
                    // Success and error replies are handled the same way: the server message is
                    // shown in a dialog if it is valid.
                    if (!responseModel.isError()) {
                        String msg = responseModel.getMessage();
                        if (UserPrefs.isValidString(msg))
                            showWebRequestErrorDialog(msg);
                    } else {
                        String msg = responseModel.getMessage();
                        if (UserPrefs.isValidString(msg))
                            showWebRequestErrorDialog(msg);
                    }
                }
            }
        }else{
            // Any non-2xx HTTP status shows the generic error text instead of a server message.
            showWebRequestErrorDialog(getString(R.string.something_want_wrong));
        }
    }

    @Override
    public void onFailure(Call<Object> call, Throwable t) {
        // Failure, such as no connection, also hides the dialog, and a message is shown only if
        // the Throwable carries a valid one.
        restClent.hideProgDialog();
        String msg = t.getMessage();
        if (UserPrefs.isValidString(msg))
            showWebRequestErrorDialog(msg);
    }

    @Override
    public void onDestroyView() {
        // Removing pending posts stops the timer loop and any delayed selector update from running
        // after the view is gone.
        handler.removeCallbacksAndMessages(null);
        timerHandler.removeCallbacksAndMessages(null);
        layoutManager = null;
        // The timer callback and the list reply check adapter for null, so replies arriving after
        // this point skip the adapter update.
        adapter = null;
        selector = null;
        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager calls this when the page changes; visible pages get DEFAULT so videos can
        // play, hidden pages get NONE.
        if (isVisibleToUser) {
            selector = PlayerSelector.DEFAULT;
        } else {
            selector = PlayerSelector.NONE;
        }

        // Applied after a 500 ms delay and only when the container exists; if the view is not
        // built yet, initView reads the hint itself.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (recyclerView!= null){
                    recyclerView.setPlayerSelector(selector);
                }
            }
        },500);
    }


}
