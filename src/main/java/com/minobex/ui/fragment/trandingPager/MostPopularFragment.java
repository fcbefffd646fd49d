/*
 * Shows a feed of challenges in a toro Container, a RecyclerView that drives video players, and
 * handles taps on parts of each row. The list is fetched on every onCreateView, and taps either
 * open screens and dialogs through MainActivity or send like, view and flag requests. All requests
 * share this fragment as their Retrofit callback, so onResponse tells replies apart by the body's
 * runtime type and writes like, comment and view results onto challengesModel, the row tapped
 * last. A Handler ticks the adapter's timers once a second from onCreateView until onDestroyView
 * clears it.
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
import com.minobex.ui.fragment.trandingPager.adapter.MostPopularAdapter;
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

public class MostPopularFragment extends BaseFragment implements Callback<Object> {

    /**
     * The view is kept across onCreateView calls, so the old one can be detached and returned if a
     * new inflation throws.
     */
    View view;
    Container recyclerView;
    LinearLayoutManager layoutManager;
    MostPopularAdapter adapter;
    /**
     * This list is handed to the adapter's constructor, and each list reply clears and refills it
     * in place.
     */
    List<NewChallengeModel> list = new ArrayList<>();
    private Callback callback;
    private RestClient restClent;
    /**
     * positions and challengesModel record the last tapped row. Like and view replies and comment
     * dialog results are written into challengesModel, so a second tap before a reply arrives
     * sends that reply to the newer row.
     */
    private int positions;
    NewChallengeModel challengesModel;
    /**
     * Battle dialog results are only logged; the feed is not changed.
     */
    BattleDialog.BattleDialogListener battleDialogListener = new BattleDialog.BattleDialogListener() {
        @Override
        public void battleListenerSuccess(List<ChallengeCommentModel> data) {
            Log.e(TAG, "onSuccess: Battle success");

        }
    };

    /**
     * DEFAULT lets the container choose players to play, while NONE selects none; the choice
     * follows page visibility.
     */
    PlayerSelector selector = PlayerSelector.DEFAULT;
    /**
     * handler posts the delayed selector update, and handler1 below runs the one-second timer
     * loop.
     */
    Handler handler = new Handler();

    /**
     * Each message updates the adapter's timers when the adapter exists, then queues the next
     * message 1000 ms later. Once started, the loop runs until onDestroyView removes its messages.
     */
    Handler handler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (adapter != null)
                adapter.updateTimer();
            sendEmptyMessageDelayed(1, 1000);
        }
    };

    /**
     * Each returned comment count is written onto challengesModel, the last tapped row, and the
     * whole list is refreshed; with several entries, the last count wins.
     */
    CommentDialog.CommentDialogListener commentDialogListener = new CommentDialog.CommentDialogListener() {
        @Override
        public void commentListenerSuccess(List<ChallengeCommentModel> data) {
            for (ChallengeCommentModel map : data) {
                int challengeId = map.getChallenge_id();
                int commentCount = map.getComments_count();
                challengesModel.setComments_count(commentCount);
                adapter.notifyDataSetChanged();
            }
        }
    };

    public static MostPopularFragment newInstance() {
        Bundle args = new Bundle();
        MostPopularFragment fragment = new MostPopularFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // On a repeat call the old view may still sit in a previous parent, so it is detached to
        // make it returnable if inflation below fails.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
        }
        try {
            // If inflation throws InflateException, view keeps the earlier instance, which is set
            // up again below.
            view = inflater.inflate(R.layout.fragment_most_popular_challenge, container, false);
        } catch (InflateException e) {
            /* view is already there, just return view as it is */
        }

        ((MainActivity) getActivity()).headerHading(getActivity().getString(R.string.newsfeed),
                false, true, false, false, true, false, false);
        hideKeyBoard();
        initView(view);
        // The feed reloads every time the view is created; getChallengesList decides whether a
        // progress dialog appears.
        getChallengesList();
        // This starts the timer loop in handler1, which stops only when onDestroyView removes its
        // messages.
        handler1.sendEmptyMessage(1);
        return view;
    }

    private void getChallengesList() {
        // A dialog is shown only while the list is empty, as on the first load, so refreshes of a
        // filled feed run silently. Both branches send the same request.
        if (list.size() > 0) {
            restClent.getChallengeList(AuthUtils.basic(UserPrefs.getUserEmailId(), UserPrefs.getUserPassword()), "0", 1);
        } else {
            restClent.showProgDialog(getString(R.string.loading));
            restClent.getChallengeList(AuthUtils.basic(UserPrefs.getUserEmailId(), UserPrefs.getUserPassword()), "0", 1);
        }
    }

    private void initView(View view) {
        // The RestClient is created here because getChallengesList runs right after initView and
        // needs it.
        callback = this;
        restClent = new RestClient(getActivity(), callback);
        recyclerView = view.findViewById(R.id.newsFeedRecyclerView);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MostPopularAdapter(getActivity(), list);
        recyclerView.setAdapter(adapter);
        // Players are selected only if this page is visible now; setUserVisibleHint changes this
        // later.
        selector = getUserVisibleHint() ? PlayerSelector.DEFAULT : PlayerSelector.NONE;
        recyclerView.setPlayerSelector(selector);
        ItemClickSupport.addTo(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, final int position, View v) {
                // Stored before the switch so that later network replies and dialog callbacks can
                // find the tapped row. The switch then acts on the id of the tapped child view.
                positions = position;
                challengesModel = list.get(positions);


                switch (v.getId()) {
                    case R.id.llViews:
                        restClent.showProgDialog(getString(R.string.loading));
                        restClent.getChallengeView(AuthUtils.basic(UserPrefs.getUserEmailId(), UserPrefs.getUserPassword()),
                                challengesModel.getChallenge_id());
                        break;
                    case R.id.llLike:
                        restClent.showProgDialog(getString(R.string.loading));
                        restClent.getChallengeLike(AuthUtils.basic(UserPrefs.getUserEmailId(), UserPrefs.getUserPassword()),
                                challengesModel.getChallenge_id());
                        break;
                    case R.id.llComment:
                        ((MainActivity) getActivity()).openCommentDialog(challengesModel.getChallenge_id(), commentDialogListener);
                        break;

                    case R.id.ll_share:
                        Utils.ShareApp(getActivity());
                        break;

                    case R.id.llResponseCount:
                        // With zero responses, a message is shown instead of opening the history
                        // screen.
                        if (challengesModel.getResponses_count() > 0) {
                            Bundle bundle = new Bundle();
                            // The row travels to the next fragment as Gson JSON under the
                            // CHALLENGE_MODEL key.
                            bundle.putString("CHALLENGE_MODEL", new Gson().toJson(challengesModel));
                            setFragment(R.id.frame_layout_content_home, VideoHistoryFragment.newInstance(bundle),
                                    true, true);
                        } else {
                            showWebRequestErrorDialog("No response found");
                        }
                        break;


                    case R.id.tv_battle:
                        ((MainActivity) getActivity()).openBattleDialog(challengesModel.getChallenge_id(), battleDialogListener);
                        break;
                    case R.id.ll_watch:
                        ((MainActivity) getActivity()).getViewPager().setVisibility(View.GONE);
                        Bundle bundle1 = new Bundle();
                        bundle1.putString("CHALLENGE_MODEL", new Gson().toJson(challengesModel));
                        setFragment(R.id.frame_layout_content_home, LivePlayersFragments.newInstance(bundle1),
                                true, true);


                        break;

                    case R.id.menus:
                        // The position is passed instead of challengesModel, so the menu reads the
                        // row again when a choice is made.
                        initPopUp(position, v);
                        break;


                }


            }
        });
    }

    private void initPopUp(final int position, View anchor) {

        PopupMenu menu = new PopupMenu(getActivity(), anchor);
        menu.getMenuInflater().inflate(R.menu.popup_menu, menu.getMenu());
        menu.show();
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The row is read at choice time, so it is whatever sits at that position then.
                // Only menu_flag sends a request, and every choice is reported as handled.
                NewChallengeModel newChallengeModel = list.get(position);
                if (item.getItemId() == R.id.menu_flag) {
                    restClent.showProgDialog(getString(R.string.loading));
                    restClent.callFlagChallenge(AuthUtils.basic(UserPrefs.getUserEmailId(), UserPrefs.getUserPassword()),
                            newChallengeModel.getChallenge_id());
                }

                return true;
            }
        });
    }

    @Override
    public void onResponse(Call<Object> call, Response<Object> response) {
        // The dialog is hidden first, so every reply of any type closes it.
        restClent.hideProgDialog();
        if (response.isSuccessful()) {
            Object obj = response.body();
            // One callback serves all requests, so the body's class tells which request this
            // answers; unlisted types are ignored.
            if (obj instanceof ChallengeListResponseModel) {
                ChallengeListResponseModel challengeList = (ChallengeListResponseModel) obj;

                if (challengeList != null) {

                    List<NewChallengeModel> challenges = challengeList.getData();

                    // A null data list leaves the current feed as it is instead of clearing it.
                    if (challenges == null)
                        return;

                    // list is refilled in place, and the adapter also receives the new items
                    // through updateData.
                    list.clear();
                    list.addAll(challenges);
                    if (adapter != null)
                        adapter.updateData(challenges);
                }
            } else if (obj instanceof ChallengeLikeResponseModel) {
                ChallengeLikeResponseModel challengeList = (ChallengeLikeResponseModel) obj;
                if (challengeList != null) {
                    if (!challengeList.isError()) {

                        List<ChallengeLikeModel> challenges = challengeList.getData();


                        for (final ChallengeLikeModel map : challenges) {
                            int challengeId = map.getChallenge_id();
                            int likeCount = map.getLikes_count();


                            // The local count moves by one instead of taking likes_count from the
                            // reply. For example, 5 likes with is_liked Y becomes 6, and with N
                            // becomes 4; any other value leaves the row unchanged.
                            if (map.getIs_liked().equals("Y")) {
                                challengesModel.setLikes_count(challengesModel.getLikes_count() + 1);
                                challengesModel.setIs_liked("Y");
                            } else if (map.getIs_liked().equals("N")) {
                                challengesModel.setLikes_count(challengesModel.getLikes_count() - 1);
                                challengesModel.setIs_liked("N");
                            }

                            // positions and challengesModel both come from the last tap, so this
                            // refreshes that row and then the whole list.
                            if (adapter != null) {
                                adapter.notifyItemChanged(positions);
                                adapter.notifyDataSetChanged();
                            }

                            Log.e(TAG, "onResponse: " + challengeId + "  " + likeCount);
                        }
                    } else {
                        // When the server flags an error, its message is shown if
                        // UserPrefs.isValidString accepts it.
                        String errorMessage = challengeList.getMessage();
                        if (UserPrefs.isValidString(errorMessage)) {
                            showWebRequestErrorDialog(errorMessage);
                        }
                    }
                }
            } else if (obj instanceof ChallengeCommentResponseModel) {
                ChallengeCommentResponseModel commentResponseModel = (ChallengeCommentResponseModel) obj;
                if (commentResponseModel != null) {
                    if (!commentResponseModel.isError()) {

                        List<ChallengeCommentModel> challenges = commentResponseModel.getData();
                        for (final ChallengeCommentModel map : challenges) {
                            int challengeId = map.getChallenge_id();
                            int commentCount = map.getComments_count();
                            // As in commentDialogListener, each count goes onto challengesModel,
                            // and with several entries the last one wins.
                            challengesModel.setComments_count(commentCount);
                            adapter.notifyDataSetChanged();

                            Log.e(TAG, "onResponse: " + challengeId + "  " + commentCount);
                        }
                    } else {
                        String errorMessage = commentResponseModel.getMessage();
                        if (UserPrefs.isValidString(errorMessage)) {
                            showWebRequestErrorDialog(errorMessage);
                        }
                    }
                }
            } else if (obj instanceof ChallengeViewResponseModel) {
                ChallengeViewResponseModel viewResponseModel = (ChallengeViewResponseModel) obj;
                if (viewResponseModel != null) {
                    if (!viewResponseModel.isError()) {

                        List<ChallengeViewModel> challenges = viewResponseModel.getData();
                        for (final ChallengeViewModel map : challenges) {
                            int challengeId = map.getChallenge_id();
                            int viewCount = map.getViews_count();
                            // View counts replace the stored value directly, unlike likes, which
                            // are adjusted by one.
                            challengesModel.setViews_count(viewCount);
                            if (adapter != null)
                                adapter.notifyDataSetChanged();
                            Log.e(TAG, "onResponse: " + challengeId + "  " + viewCount);
                        }
                    } else {
                        String errorMessage = viewResponseModel.getMessage();
                        if (UserPrefs.isValidString(errorMessage)) {
                            showWebRequestErrorDialog(errorMessage);
                        }
                    }
                }
            } else if (obj instanceof ChallengeFlagResponse) {
                ChallengeFlagResponse viewResponseModel = (ChallengeFlagResponse) obj;
                if (viewResponseModel != null) {
                    // The flag reply's message is shown whether isError is set or not, as long as
                    // isValidString accepts it.
                    if (!viewResponseModel.isError()) {
                        String errorMessage = viewResponseModel.getMessage();
                        if (UserPrefs.isValidString(errorMessage)) {
                            showWebRequestErrorDialog(errorMessage);
                        }
                    } else {
                        String errorMessage = viewResponseModel.getMessage();
                        if (UserPrefs.isValidString(errorMessage)) {
                            showWebRequestErrorDialog(errorMessage);
                        }
                    }
                }
            }
        } else {
            // Any non-2xx status shows a generic message.
            showWebRequestErrorDialog(getString(R.string.something_want_wrong));
        }
    }

    @Override
    public void onFailure(Call<Object> call, Throwable t) {
        // Network or conversion failures close the dialog and show the exception message only when
        // it passes isValidString.
        restClent.hideProgDialog();
        String errorMessage = t.getMessage();
        if (UserPrefs.isValidString(errorMessage)) {
            showWebRequestErrorDialog(errorMessage);
        }

    }

    @Override
    public void onDestroyView() {
        // Both handlers are cleared, so neither the timer loop nor a pending selector update runs
        // after the view is gone.
        handler.removeCallbacksAndMessages(null);
        handler1.removeCallbacksAndMessages(null);
        layoutManager = null;
        // With adapter null, the timer tick and the list reply skip their adapter calls; the view
        // field is kept for reuse.
        adapter = null;
        selector = null;
        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        /* update focus on viewpager change */
        if (isVisibleToUser) {
            // A hidden page selects no players, so only the visible page plays video.
            selector = PlayerSelector.DEFAULT;
        } else {
            selector = PlayerSelector.NONE;
        }

        /* delay a bit before calling player selector */
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // recyclerView is null if the hint arrives before onCreateView; initView then
                // reads getUserVisibleHint itself.
                if (recyclerView != null) {
                    recyclerView.setPlayerSelector(selector);
                }
            }
        }, 500);
    }
}
