/*
 * Shows a paged news feed of challenges in a video list, and sends the like, dislike, view,
 * comment, flag and battle requests made from each row. Every request goes through one RestClient
 * whose replies all come back to onResponse or onFailure here, which picks the branch by the type
 * of the reply body. The rows and paging share state: list holds the rows, currentPage and
 * isLoading track paging, and challengesModel with positions mark the row last clicked, which the
 * per-row replies then update. A Handler ticks once a second to refresh timers in the adapter,
 * from onCreateView until onDestroyView.
 */
package com.minobex.ui.fragment.newsFeed;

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
import android.widget.ProgressBar;

import com.minobex.R;
import com.minobex.models.ChallengeCommentModel;
import com.minobex.models.ChallengeDisLikeModel;
import com.minobex.models.ChallengeLikeModel;
import com.minobex.models.ChallengeViewModel;
import com.minobex.models.NewChallengeModel;
import com.minobex.models.webresponses.BattleRequestResponse;
import com.minobex.models.webresponses.ChallengeCommentResponseModel;
import com.minobex.models.webresponses.ChallengeDisLikeResponseModel;
import com.minobex.models.webresponses.ChallengeFlagResponse;
import com.minobex.models.webresponses.ChallengeLikeResponseModel;
import com.minobex.models.webresponses.ChallengeListResponseModel;
import com.minobex.models.webresponses.ChallengeViewResponseModel;
import com.minobex.preferences.AppPrefs;
import com.minobex.preferences.UserPrefs;
import com.minobex.rest.AuthUtils;
import com.minobex.rest.RestClient;
import com.minobex.ui.activity.MainActivity;
import com.minobex.ui.dialogs.BattleRequestDialog;
import com.minobex.ui.dialogs.CommentDialog;
import com.minobex.ui.fragment.BaseFragment;
import com.minobex.ui.fragment.createChallenge.CreateResponseFragment;
import com.minobex.ui.fragment.live_player.LivePlayersFragments;
import com.minobex.ui.fragment.newsFeed.player.NewsFeedAdapter;
import com.minobex.ui.fragment.offlineBattle.OfflineBattleFragment;
import com.minobex.ui.fragment.offlinePlayer.OfflineBattlePlayersFragments;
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

/**
 * Acts as the Retrofit callback for its own RestClient, so a reply is matched to its request only
 * by the class of the body, never by the call object.
 */
public class NewsFeedFragment extends BaseFragment implements Callback<Object> {

    /**
     * Kept in a field so that a view left over from an earlier onCreateView can be detached from
     * its old parent.
     */
    View view;
    private RestClient restClient;
    private Callback callback;

    /**
     * Bar shown at the bottom while a later page loads; the first page uses the RestClient
     * progress dialog instead.
     */
    private ProgressBar loadmore_progress;

    Container recyclerView;
    NewsFeedAdapter adapter;
    /**
     * First page number. Asking for it clears the list before the reply's rows are added.
     */
    int PAGE_START = 1;
    LinearLayoutManager layoutManager;
    /**
     * Filled on each downward scroll and read at once in the load-more check.
     */
    int visibleItemCount, totalItemCount, pastVisiblesItems;
    /**
     * Row last clicked. The like, dislike, view and comment replies write their counts into this
     * object, so it must still point at the row the request was sent for.
     */
    NewChallengeModel challengesModel;
    boolean isLoading = true;
    boolean isSearch = false;
    private int currentPage = PAGE_START;
    private boolean CheckClassInstance  = false;
    /**
     * Rows handed to the adapter. Pages are appended here and the adapter is told to redraw after
     * each change.
     */
    List<NewChallengeModel> list = new ArrayList<NewChallengeModel>();
    /**
     * Starts as DEFAULT so the first view plays videos; later values come from setUserVisibleHint
     * or initView.
     */
    PlayerSelector selector = PlayerSelector.DEFAULT;

    /**
     * Arguments are an empty bundle; the fragment needs nothing passed in.
     */
    public static NewsFeedFragment newInstance() {
        Bundle bundle = new Bundle();
        NewsFeedFragment fragment = new NewsFeedFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A view from an earlier call is removed from its parent before a new layout is inflated
        // over it.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        try {
            view = inflater.inflate(R.layout.fragment_news_feed_new, container, false);
        } catch (InflateException e) {
        }

        ((MainActivity) getActivity()).headerHading(getActivity().getString(R.string.newsfeed), false, true, false, false, true, false, false);
        // Must run before getChallengesList, since it creates restClient and the adapter that the
        // request and its reply use.
        initView(view);
        // Starts again from page 1, which replaces the list instead of appending to it.
        getChallengesList(currentPage = PAGE_START);
        hideKeyBoard();
        // Starts the repeating tick that drives adapter.updateTimer(). onDestroyView stops it.
        timerHandler.sendEmptyMessage(1);
        return view;
    }

    /**
     * Shows the blocking progress dialog only while the list is empty, so the first load blocks
     * the screen and later pages rely on the bottom bar.
     */
    private void getChallengesList(int currentPage) {
        if (list.size() > 0) {
            restClient.getChallengeList(AuthUtils.basic(UserPrefs.getUserEmailId(), UserPrefs.getUserPassword()), "0", currentPage);
        } else {
            restClient.showProgDialog(getString(R.string.loading));
            restClient.getChallengeList(AuthUtils.basic(UserPrefs.getUserEmailId(), UserPrefs.getUserPassword()), "0", currentPage);
        }
    }

    /**
     * Builds the REST client, the list, its player selector and the click and scroll listeners.
     */
    private void initView(View view) {

        // Passing this fragment as the callback routes every reply from restClient to onResponse
        // or onFailure below.
        callback = this;
        restClient = new RestClient(getActivity(), callback);
        recyclerView = view.findViewById(R.id.newsFeedRecyclerView);
        loadmore_progress = view.findViewById(R.id.loadmore_progress);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new NewsFeedAdapter(getActivity(), list);
        recyclerView.setAdapter(adapter);
        // The selector decides which video in the Container plays. setUserVisibleHint switches the
        // field between DEFAULT and NONE; onDestroyView drops it, so a view built again takes the
        // one of the current hint.
        if (selector == null) selector = getUserVisibleHint() ? PlayerSelector.DEFAULT : PlayerSelector.NONE;
        recyclerView.setPlayerSelector(selector);

        // One listener serves the whole row; the id of the child view that was tapped picks the
        // action.
        ItemClickSupport.addTo(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                // Stored before the switch so that replies arriving later can update and redraw
                // this row through positions and challengesModel.
                positions = position;
                challengesModel = list.get(position);
                switch (v.getId()) {

                    case R.id.tvCreateResponse:
                        // The challenge id is saved to AppPrefs for the response screen to use;
                        // Integer.parseInt throws NumberFormatException if the id is not a whole
                        // number.
                        AppPrefs.setInterger("challenge_id", Integer.parseInt(challengesModel.getChallenge_id()));

                        setFragment(R.id.frame_layout_content_home, CreateResponseFragment.newInstance(), true, false);
                        break;
                    case R.id.tv_battle:
                        ((MainActivity) getActivity()).openBattleRequestDialog(String.valueOf(challengesModel.getChallenge_id()), listener);
                        break;
                    case R.id.tv_watch_offline:
                        ((MainActivity) getActivity()).getViewPager().setVisibility(View.GONE);
                        // The whole row is passed on as Gson JSON under CHALLENGE_MODEL; the watch
                        // and response-history screens get the same key.
                        Bundle bundle = new Bundle();
                        Gson gson = new Gson();
                        String json = gson.toJson(challengesModel);
                        bundle.putString("CHALLENGE_MODEL", json);
                        setFragment(R.id.frame_layout_content_home, OfflineBattlePlayersFragments.newInstance(bundle), true, true);
                        break;
                    case R.id.tv_response_count:
                        // With no responses, a message is shown instead of opening the history
                        // screen.
                        if (challengesModel.getResponses_count() > 0) {
                            Bundle bundle1 = new Bundle();
                            Gson gson1 = new Gson();
                            String json1 = gson1.toJson(challengesModel);
                            bundle1.putString("CHALLENGE_MODEL", json1);
                            setFragment(R.id.frame_layout_content_home, VideoHistoryFragment.newInstance(bundle1), true, true);
                        } else {
                            showWebRequestErrorDialog("No response found");
                        }
                        break;
                    case R.id.ll_watch:
                        ((MainActivity) getActivity()).getViewPager().setVisibility(View.GONE);
                        Bundle bundle1 = new Bundle();
                        Gson gson1 = new Gson();
                        String json1 = gson1.toJson(challengesModel);
                        bundle1.putString("CHALLENGE_MODEL", json1);
                        setFragment(R.id.frame_layout_content_home, LivePlayersFragments.newInstance(bundle1), true, true);
                        break;
                    case R.id.ll_share:
                        // opening share dialog
                        Utils.ShareApp(getActivity());
                        break;

                    // The reply comes back as ChallengeViewResponseModel and updates the views
                    // count of this row.
                    case R.id.llViews:
                        restClient.showProgDialog(getString(R.string.loading));
                        restClient.getChallengeView(AuthUtils.basic(UserPrefs.getUserEmailId(), UserPrefs.getUserPassword()), challengesModel.getChallenge_id());
                        break;
                    // The comment dialog reports back through commentDialogListener, not through
                    // onResponse.
                    case R.id.llComment:
                        ((MainActivity) getActivity()).openCommentDialog(challengesModel.getChallenge_id(), commentDialogListener);
                        break;
                    // The like and dislike replies both rewrite the like and dislike counts and
                    // flags of this row.
                    case R.id.llLike:
                        restClient.showProgDialog(getString(R.string.loading));
                        restClient.getChallengeLike(AuthUtils.basic(UserPrefs.getUserEmailId(), UserPrefs.getUserPassword()), challengesModel.getChallenge_id());
                        break;
                    case R.id.llDisLike:
                        restClient.showProgDialog(getString(R.string.loading));
                        restClient.getChallengeDisLike(AuthUtils.basic(UserPrefs.getUserEmailId(), UserPrefs.getUserPassword()), challengesModel.getChallenge_id());
                        break;
                    // Opens the row's menu. Flagging from it also goes through onResponse.
                    case R.id.menus:
                        initPopUp(position, v);
                        break;

                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls can trigger a load, so scrolling back up never asks for a
                // page.
                if (dy > 0) {
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();
                    // isLoading means "another page may be requested". It goes false while a page
                    // request is in flight, and the reply sets it back to true once a later page is
                    // appended or has failed.
                    if (isLoading) {
                        // Fires when the last row comes into view, e.g. 5 visible rows starting at
                        // position 15 of 20 gives 5 + 15 = 20 >= 20.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            isLoading = false;
                            // currentPage moves forward before the request is sent, and back if it
                            // fails. onResponse reads it to choose between replacing the list (page
                            // 1) and appending to it.
                            currentPage = currentPage + 1;
                            loadmore_progress.setVisibility(View.VISIBLE);
                            getChallengesList(currentPage);
                        }
                    }
                }
            }
        });
    }


    /**
     * The position is captured when the menu opens, and the row is read from list again when an
     * item is picked.
     */
    private void initPopUp(final int position, View v) {
        PopupMenu popup = new PopupMenu(getActivity(), v);
        popup.getMenuInflater().inflate(R.menu.popup_menu, popup.getMenu());
        popup.show();
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                NewChallengeModel challengesModel = list.get(position);
                // Only the flag item sends a request, but every item counts as handled by
                // returning true.
                if (item.getItemId() == R.id.menu_flag) {
                    restClient.showProgDialog(getString(R.string.loading));
                    restClient.callFlagChallenge(AuthUtils.basic(UserPrefs.getUserEmailId(), UserPrefs.getUserPassword()), challengesModel.getChallenge_id());
                }
                return true;
            }
        });
    }

    /**
     * Adapter position of the row last clicked, used with notifyItemChanged so that only that row
     * is redrawn.
     */
    private int positions;


    /**
     * Receives the comment list after the dialog posts. Each entry's count is written to
     * challengesModel, so with several entries the last count stays, and the whole list is
     * redrawn.
     */
    CommentDialog.CommentDialogListener commentDialogListener = new CommentDialog.CommentDialogListener() {

        @Override
        public void commentListenerSuccess( List<ChallengeCommentModel> list) {
            for (ChallengeCommentModel commentModel : list) {
                int id = commentModel.getChallenge_id();
                int commentViews = commentModel.getComments_count();
                challengesModel.setComments_count(commentViews);
                if (adapter != null) adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Hides the progress dialog first in every case, then picks the branch by the body's class. A
     * body of any other class is ignored.
     */
    @Override
    public void onResponse(Call<Object> call, Response<Object> response) {
        restClient.hideProgDialog();
        if (response.isSuccessful()) {
            Object obj = response.body();
            if (obj instanceof ChallengeListResponseModel) {
                ChallengeListResponseModel webList = (ChallengeListResponseModel) obj;
                if (webList != null) {
                    if (!webList.isError()) {
                        List<NewChallengeModel> listresult = webList.getData();
                        // A null data list returns before isLoading is reset.
                        if (listresult == null)
                            return;
                        // Page 1 replaces the rows, for example on a fresh onCreateView. A later
                        // page re-arms isLoading so the next scroll to the end can ask for the
                        // page after it.
                        if (currentPage == PAGE_START) {
                            list.clear();
                        } else {
                            isLoading = true;
                        }
                        if (loadmore_progress.getVisibility() == View.VISIBLE) {
                            loadmore_progress.setVisibility(View.GONE);
                        }
                        list.addAll(listresult);
                        if (adapter == null)
                            return;
                        adapter.notifyDataSetChanged();
                    } else {
                        if (loadmore_progress.getVisibility() == View.VISIBLE) {
                            loadmore_progress.setVisibility(View.GONE);
                        }
                        // Rolls the page back only when a page request was in flight, e.g. page 3
                        // fails, currentPage returns to 2, and the next scroll to the end asks for
                        // 3 again. Replies to other calls leave isLoading true and so never move
                        // the page.
                        if (!isLoading && currentPage > PAGE_START) currentPage = currentPage - 1;
                        isLoading = true;
                    }

                }
            } else if (obj instanceof ChallengeLikeResponseModel) {
                // Copies both the like and the dislike values from the reply into the clicked row,
                // so the row shows the counts and flags the server returned.
                ChallengeLikeResponseModel challengeLikeResponseModel = (ChallengeLikeResponseModel) obj;
                if (challengeLikeResponseModel != null) {
                    if (!challengeLikeResponseModel.isError()) {
                        List<ChallengeLikeModel> listresults = challengeLikeResponseModel.getData();
                        for (ChallengeLikeModel likeModel : listresults) {
                            int likesCount = likeModel.getLikes_count();
                            String isLiked = likeModel.getIs_liked();

                            int dislikesCount = likeModel.getDislikes_count();
                            String isDisliked = likeModel.getIs_disliked();
                            challengesModel.setIs_liked(isLiked);
                            challengesModel.setLikes_count(likesCount);

                            challengesModel.setIs_disliked(isDisliked);
                            challengesModel.setDislikes_count(dislikesCount);
                            if (adapter != null) adapter.notifyItemChanged(positions);
                        }
                    } else {
                        String webErrorMessage = challengeLikeResponseModel.getMessage();
                        if (UserPrefs.isValidString(webErrorMessage)) {
                            showWebRequestErrorDialog(webErrorMessage);
                        }

                    }
                }
            } else if (obj instanceof ChallengeCommentResponseModel) {
                // Comment count reply. Each entry goes to the clicked row, as in
                // commentDialogListener, but only that row is redrawn.
                ChallengeCommentResponseModel commentModel = (ChallengeCommentResponseModel) obj;
                if (commentModel != null) {
                    if (!commentModel.isError()) {
                        List<ChallengeCommentModel> list = commentModel.getData();
                        for (ChallengeCommentModel commentModels : list) {
                            int id = commentModels.getChallenge_id();
                            int commentViews = commentModels.getComments_count();
                            challengesModel.setComments_count(commentViews);
                            if (adapter != null) adapter.notifyItemChanged(positions);
                        }

                    } else {
                        String webErrorMessage = commentModel.getMessage();
                        if (UserPrefs.isValidString(webErrorMessage)) {
                            showWebRequestErrorDialog(webErrorMessage);
                        }

                    }
                }
            } else if (obj instanceof ChallengeViewResponseModel) {
                // Views count reply for the row clicked through llViews.
                ChallengeViewResponseModel commentViewsModels = (ChallengeViewResponseModel) obj;
                if (commentViewsModels != null) {
                    if (!commentViewsModels.isError()) {
                        List<ChallengeViewModel> listC = commentViewsModels.getData();
                        for (ChallengeViewModel commentViewsModel : listC) {
                            int id = commentViewsModel.getChallenge_id();
                            int commentViews = commentViewsModel.getViews_count();
                            challengesModel.setViews_count(commentViews);
                            if (adapter != null) adapter.notifyItemChanged(positions);
                        }

                    } else {
                        String webErrorMessage = commentViewsModels.getMessage();
                        if (UserPrefs.isValidString(webErrorMessage)) {
                            showWebRequestErrorDialog(webErrorMessage);
                        }

                    }
                }
            } else if (obj instanceof ChallengeFlagResponse) {
                // The server message is shown whether the flag succeeded or not; the row itself is
                // not changed.
                ChallengeFlagResponse challengeFlagResponse = (ChallengeFlagResponse) obj;
                if (challengeFlagResponse != null) {
                    if (!challengeFlagResponse.isError()) {
                        String webErrorMessage = challengeFlagResponse.getMessage();
                        if (UserPrefs.isValidString(webErrorMessage)) {
                            showWebRequestErrorDialog(webErrorMessage);
                        }
                    } else {
                        String webErrorMessage = challengeFlagResponse.getMessage();
                        if (UserPrefs.isValidString(webErrorMessage)) {
                            showWebRequestErrorDialog(webErrorMessage);
                        }

                    }
                }
            } else if (obj instanceof ChallengeDisLikeResponseModel) {
                // Same update as the like branch, fed from the dislike reply.
                ChallengeDisLikeResponseModel challengeDisLikeResponseModel = (ChallengeDisLikeResponseModel) obj;
                if (challengeDisLikeResponseModel != null) {
                    if (!challengeDisLikeResponseModel.isError()) {
                        List<ChallengeDisLikeModel> listresults = challengeDisLikeResponseModel.getData();
                        for (ChallengeDisLikeModel disLikeModel : listresults) {
                            int likesCount = disLikeModel.getLikes_count();
                            String isLiked = disLikeModel.getIs_liked();

                            int dislikesCount = disLikeModel.getDislikes_count();
                            String isDisliked = disLikeModel.getIs_disliked();


                            challengesModel.setIs_liked(isLiked);
                            challengesModel.setLikes_count(likesCount);

                            challengesModel.setIs_disliked(isDisliked);
                            challengesModel.setDislikes_count(dislikesCount);

                            if (adapter != null) adapter.notifyItemChanged(positions);
                        }
                    } else {
                        String webErrorMessage = challengeDisLikeResponseModel.getMessage();
                        if (UserPrefs.isValidString(webErrorMessage)) {
                            showWebRequestErrorDialog(webErrorMessage);
                        }

                    }
                }
            }else if (obj instanceof BattleRequestResponse) {
                BattleRequestResponse battleRequestResponse = (BattleRequestResponse) obj;
                if  (!battleRequestResponse.isError()) {
                    String message = battleRequestResponse.getMessage();
                    if (UserPrefs.isValidString(message)) {
                        showWebRequestErrorDialog(message);
                    }
                }else {
                    String message = battleRequestResponse.getMessage();
                    if (UserPrefs.isValidString(message)) {
                        showWebRequestErrorDialog(message);
                    }
                }
            }
        } else {
            // A non-2xx status hides the load-more bar, lets the next scroll ask for a failed page
            // again and shows a generic message instead of the body.
            if (loadmore_progress.getVisibility() == View.VISIBLE) {
                loadmore_progress.setVisibility(View.GONE);
            }
            // isLoading false means a page request was in flight, so only then is the page stepped
            // back. Whatever the failed call was, the flag is then set true again.
            if (!isLoading && currentPage > PAGE_START) currentPage = currentPage - 1;
            isLoading = true;
            showWebRequestErrorDialog(getString(R.string.something_want_wrong));
        }
    }

    @Override
    public void onFailure(Call<Object> call, Throwable t) {
        restClient.hideProgDialog();
        // Network or conversion failure. The bar is hidden and a failed page may be asked for
        // again here too, and the message is shown only if the Throwable carries a valid one.
        if (loadmore_progress.getVisibility() == View.VISIBLE) {
            loadmore_progress.setVisibility(View.GONE);
        }
        if (!isLoading && currentPage > PAGE_START) currentPage = currentPage - 1;
        isLoading = true;
        // Throwables without a valid message fail silently apart from hiding the dialog and bar.
        String webErrorMessage = t.getMessage();
        if (UserPrefs.isValidString(webErrorMessage)) {
            showWebRequestErrorDialog(webErrorMessage);
        }
    }

    /**
     * Reposts itself every 1000 ms, so a single message keeps the loop going until onDestroyView
     * removes it.
     */
    Handler timerHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // adapter is null after onDestroyView, and a tick that arrives then does nothing.
            if (adapter != null) {
                adapter.updateTimer();
            }
            // Posting again with what=1 keeps one pending message, so the adapter's timers refresh
            // about once per second.
            sendEmptyMessageDelayed(1, 1000);
        }
    };

    @Override
    public void onDestroyView() {
        // A null token removes every pending message, which ends the repost loop and stops it from
        // touching a dead view.
        timerHandler.removeCallbacksAndMessages(null);
        // Null fields make later replies and ticks skip adapter updates; a new onCreateView builds
        // fresh ones in initView.
        layoutManager = null;
        adapter = null;
        // Cleared so that initView picks DEFAULT or NONE from the visibility hint when the view is
        // built again.
        selector = null;
        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The selector set here reaches the Container at once when the view exists, else through
        // initView.
        if (isVisibleToUser) {
            selector = PlayerSelector.DEFAULT;
        } else {
            selector = PlayerSelector.NONE;
        }
        // recyclerView is null before the first initView, and then only the field is set.
        if (recyclerView != null) recyclerView.setPlayerSelector(selector);
    }


    /**
     * Called by the battle request dialog opened from a row's battle button.
     */
    BattleRequestDialog.BattleRequestDialogListener listener = new BattleRequestDialog.BattleRequestDialogListener() {
        @Override
        public void onSuccess(String isLive, Bundle bundle) {
            // "live" sends the battle request at once, and its reply comes back as
            // BattleRequestResponse in onResponse. Any other value opens the offline battle
            // screen.
            if (isLive.equals("live")) {
                String challenge_id = (String) bundle.get("challenge_id");
                String startDate = (String) bundle.get("startDate");
                String endDate = (String) bundle.get("endDate");
                String likesOnLine = (String) bundle.get("likesOnLine");
                // Sent as the sixth field of the live battle request.
                String no = "0";
                String description = (String) bundle.get("description");
                restClient.showProgDialog(getString(R.string.loading));
                restClient.sendBattleRequest(AuthUtils.basic(UserPrefs.getUserEmailId(), UserPrefs.getUserPassword()), challenge_id, startDate, endDate, likesOnLine, no, description);
            } else {
                // In the offline path, the dialog's whole bundle goes to OfflineBattleFragment,
                // and the values read here are not passed on separately.
                String ch_id = (String) bundle.get("challenge_id");
                String likesOnLines = (String) bundle.get("likesOffLine");
                String days = (String) bundle.get("days");
                ((MainActivity) getActivity()).getViewPager().setVisibility(View.GONE);
                setFragment(R.id.frame_layout_content_home, OfflineBattleFragment.newInstance(bundle), true, true);
            }
        }

        @Override
        public void onFailure() {
            // A failure from the dialog is only logged, and no request or screen change follows.
            Log.e("ContentValues", "onFailure: Failure");
        }

    };
}
