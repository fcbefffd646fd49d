/*
 * Shows one live battle as two video players, the first for the challenger and the second for the
 * challenged side, each with like, dislike and comment counters. The battle arrives as JSON in the
 * fragment arguments under "CHALLENGE_MODEL"; onCreateView parses it with Gson and fills both
 * sides' counters and player sources from it. Like and dislike taps send requests through
 * RestClient with the fragment itself as the Retrofit callback, and onResponse works out which
 * side changed from the class of the reply body. Comment taps open a dialog through MainActivity,
 * and isChallengerComment records which side's count the dialog result should update. onPause
 * releases any player that is playing, and onResume gives each released player its source again.
 */
package com.minobex.ui.fragment.live_player;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.easyvideoplayer.EasyVideoCallback;
import com.afollestad.easyvideoplayer.EasyVideoPlayer;
import com.minobex.R;
import com.minobex.models.BattleChallengedDisLikeModel;
import com.minobex.models.BattleChallengedLikeModel;
import com.minobex.models.BattleChallengerDisLikeModel;
import com.minobex.models.BattleChallengerLikeModel;
import com.minobex.models.ChallengeCommentModel;
import com.minobex.models.NewChallengeModel;
import com.minobex.models.webresponses.BattleChallengedDisLikeResponseModel;
import com.minobex.models.webresponses.BattleChallengedLikeResponseModel;
import com.minobex.models.webresponses.BattleChallengerDisLikeResponseModel;
import com.minobex.models.webresponses.BattleChallengerLikeResponseModel;
import com.minobex.preferences.UserPrefs;
import com.minobex.rest.AuthUtils;
import com.minobex.rest.RestClient;
import com.minobex.ui.activity.MainActivity;
import com.minobex.ui.dialogs.CommentDialog;
import com.minobex.ui.fragment.BaseFragment;
import com.google.gson.Gson;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the click listener for all eight tappable views and as the single Retrofit callback
 * for all four vote requests, so both onClick and onResponse must tell apart which view or which
 * reply they got.
 */
public class LivePlayersFragments extends BaseFragment implements View.OnClickListener, Callback<Object> {
    public static final String TAG = "LivePlayersFragments";
    private EasyVideoPlayer playerFirst, playerSecond;
    /**
     * Stays null when the arguments hold no battle JSON; onClick then blocks every action except
     * play, and the init methods leave counters and sources unset.
     */
    NewChallengeModel challengesModel;
    private ImageView iv_play_first, iv_play_second;
    private ImageView iv_like_first, iv_disLike_first, iv_like_second, iv_disLike_second;
    private TextView totalLike_first, tvDisLikeCount_first, totalComment_first;
    private TextView totalLike_second, tvDisLikeCount_second, totalComment_second;
    private LinearLayout llLike_first, llDisLike_first, llComment_first;
    private LinearLayout llLike_second, llDisLike_second, llComment_second;
    private RestClient restClient;
    /**
     * The same object as this, handed to RestClient so that replies to every request made through
     * restClient come back to onResponse or onFailure.
     */
    private Callback callback;
    private boolean isChallengerLike;
    /**
     * Written just before the comment dialog opens and read when the dialog reports back: true
     * sends the new count to the first side, false to the second.
     */
    private boolean isChallengerComment;
    private boolean isChallengerDisLike;
    /**
     * Set in onPause only for a player that was actually playing and released, then read and
     * cleared in onResume.
     */
    private boolean isFirstReleased, isSecondReleased;
    /**
     * Root view kept across onCreateView calls, so the widgets, listeners and RestClient are built
     * once per fragment instance rather than once per view creation.
     */
    View view;

    public LivePlayersFragments() {
    }

    /**
     * A null bundle is replaced by an empty one so getArguments() in onCreateView never returns
     * null; with no "CHALLENGE_MODEL" key the model simply stays null.
     */
    public static LivePlayersFragments newInstance(Bundle bundle) {
        LivePlayersFragments fragment = new LivePlayersFragments();
        if (bundle != null) {
            fragment.setArguments(bundle);
        } else {
            fragment.setArguments(new Bundle());
        }
        return fragment;

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // On a second onCreateView the cached view is returned without inflating or rebinding
        // widgets.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_live_players, container, false);

            initView(view);
        }
        ((MainActivity) getActivity()).headerHading(getActivity().getString(R.string.live_battle), true, false, false, false, false, false, false);
        hideKeyBoard();
        // Read on every view creation, so the counters shown are reset to the values passed in the
        // arguments, replacing any counts that earlier replies had written.
        String challengModel = getArguments().getString("CHALLENGE_MODEL");
        if (challengModel != null) {
            challengesModel = new Gson().fromJson(challengModel, NewChallengeModel.class);
        }
        // Both init methods run after the model is parsed, because they read challengesModel to
        // fill the counters and the player sources.
        initViewChallenger();
        initViewChallenged();
        return view;
    }

    private void initView(View view) {
        callback = this;
        // RestClient gets the activity and this fragment as its callback; showProgDialog and
        // hideProgDialog on it bracket every vote request.
        restClient = new RestClient(getActivity(), callback);

        playerFirst = (EasyVideoPlayer) view.findViewById(R.id.playerFirst);
        iv_play_first = (ImageView) view.findViewById(R.id.iv_play_first);
        playerSecond = (EasyVideoPlayer) view.findViewById(R.id.playerSecond);
        iv_play_second = (ImageView) view.findViewById(R.id.iv_play_second);

        llLike_first = (LinearLayout) view.findViewById(R.id.llLike_first);
        iv_like_first = (ImageView) view.findViewById(R.id.iv_like_first);
        totalLike_first = (TextView) view.findViewById(R.id.totalLike_first);

        llDisLike_first = (LinearLayout) view.findViewById(R.id.llDisLike_first);
        iv_disLike_first = (ImageView) view.findViewById(R.id.iv_disLike_first);
        tvDisLikeCount_first = (TextView) view.findViewById(R.id.tvDisLikeCount_first);

        llComment_first = (LinearLayout) view.findViewById(R.id.llComment_first);
        totalComment_first = (TextView) view.findViewById(R.id.totalComment_first);

        llLike_second = (LinearLayout) view.findViewById(R.id.llLike_second);
        iv_like_second = (ImageView) view.findViewById(R.id.iv_like_second);
        totalLike_second = (TextView) view.findViewById(R.id.totalLike_second);

        llDisLike_second = (LinearLayout) view.findViewById(R.id.llDisLike_second);
        iv_disLike_second = (ImageView) view.findViewById(R.id.iv_disLike_second);
        tvDisLikeCount_second = (TextView) view.findViewById(R.id.tvDisLikeCount_second);

        llComment_second = (LinearLayout) view.findViewById(R.id.llComment_second);
        totalComment_second = (TextView) view.findViewById(R.id.totalComment_second);

        // Only the play images and the like, dislike and comment rows get this listener; the
        // counters and icons inside the rows are not clickable on their own.
        iv_play_first.setOnClickListener(this);
        iv_play_second.setOnClickListener(this);

        llLike_first.setOnClickListener(this);
        llDisLike_first.setOnClickListener(this);
        llComment_first.setOnClickListener(this);

        llLike_second.setOnClickListener(this);
        llDisLike_second.setOnClickListener(this);
        llComment_second.setOnClickListener(this);


    }

    /**
     * Keeps the first play button in step with the first player: pause icon while playing, play
     * icon after pause, error or completion, hidden while preparing.
     */
    EasyVideoCallback easyVideoCallbackFirst = new EasyVideoCallback() {
        @Override
        public void onStarted(EasyVideoPlayer player) {
            iv_play_first.setImageDrawable(getResources().getDrawable(R.drawable.evp_action_pause));
        }

        @Override
        public void onPaused(EasyVideoPlayer player) {
            iv_play_first.setImageDrawable(getResources().getDrawable(R.drawable.evp_action_play));
        }

        @Override
        public void onPreparing(EasyVideoPlayer player) {
            // Hiding the button while the source prepares keeps the user from calling start() on a
            // player that is not ready.
            iv_play_first.setVisibility(View.GONE);
            Log.d("EVP-Second", "onPreparing()");
        }

        @Override
        public void onPrepared(EasyVideoPlayer player) {
            // The button comes back once the source is prepared, still showing whichever icon it
            // last had.
            iv_play_first.setVisibility(View.VISIBLE);
            Log.d("EVP-Second", "onPrepared()");
        }

        @Override
        public void onBuffering(int percent) {
            Log.e("EVP-Second", "onBuffering(): " + percent + "%");
        }

        @Override
        public void onError(EasyVideoPlayer player, Exception e) {
            // After an error the play icon is shown so the next tap calls start() again.
            iv_play_first.setImageDrawable(getResources().getDrawable(R.drawable.evp_action_play));
        }

        @Override
        public void onCompletion(EasyVideoPlayer player) {
            iv_play_first.setImageDrawable(getResources().getDrawable(R.drawable.evp_action_play));
            Log.d("EVP-Second", "onCompletion()");
        }

        @Override
        public void onRetry(EasyVideoPlayer player, Uri source) {
            // Retry and submit only show a short toast; the source is not reloaded here.
            Toast.makeText(getActivity(), "Retry", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSubmit(EasyVideoPlayer player, Uri source) {
            Toast.makeText(getActivity(), "Submit", Toast.LENGTH_SHORT).show();
        }
    };


    /**
     * The second player's callback, the same as the first one but driving iv_play_second.
     */
    EasyVideoCallback easyVideoCallbackSecond = new EasyVideoCallback() {
        @Override
        public void onStarted(EasyVideoPlayer player) {
            iv_play_second.setImageDrawable(getResources().getDrawable(R.drawable.evp_action_pause));
        }

        @Override
        public void onPaused(EasyVideoPlayer player) {
            iv_play_second.setImageDrawable(getResources().getDrawable(R.drawable.evp_action_play));
        }

        @Override
        public void onPreparing(EasyVideoPlayer player) {
            iv_play_second.setVisibility(View.GONE);
            Log.d("EVP-Second", "onPreparing()");
        }

        @Override
        public void onPrepared(EasyVideoPlayer player) {
            iv_play_second.setVisibility(View.VISIBLE);
            Log.d("EVP-Second", "onPrepared()");
        }

        @Override
        public void onBuffering(int percent) {
            Log.e("EVP-Second", "onBuffering(): " + percent + "%");
        }

        @Override
        public void onError(EasyVideoPlayer player, Exception e) {
            iv_play_second.setImageDrawable(getResources().getDrawable(R.drawable.evp_action_play));
        }

        @Override
        public void onCompletion(EasyVideoPlayer player) {
            iv_play_second.setImageDrawable(getResources().getDrawable(R.drawable.evp_action_play));
            Log.d("EVP-Second", "onCompletion()");
        }

        @Override
        public void onRetry(EasyVideoPlayer player, Uri source) {
            Toast.makeText(getActivity(), "Retry", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSubmit(EasyVideoPlayer player, Uri source) {
            Toast.makeText(getActivity(), "Submit", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Sets up the first player and the challenger counters; any exception in the block is printed
     * and the remaining steps skipped, so a failure before setSource leaves the first player with
     * no source.
     */
    private void initViewChallenger() {
        try {
            playerFirst.setCallback(easyVideoCallbackFirst);
            // With the library's own controls disabled, iv_play_first is the only way to start or
            // pause this player.
            playerFirst.disableControls();
            playerFirst.setHideControlsOnPlay(true);
            playerFirst.setAutoFullscreen(false);
            // Autoplay is off, so nothing plays until onClick calls start().
            playerFirst.setAutoPlay(false);
            if (challengesModel != null) {
                totalLike_first.setText(challengesModel.getChallenger_likes());
                tvDisLikeCount_first.setText(challengesModel.getChallenger_dislikes());
                totalComment_first.setText(challengesModel.getChallenger_comments());
                // Only the exact string "Y" gives the red hand; any other value, such as "N" or
                // "y", gives the black one.
                if (challengesModel.getChallenger_is_liked().equals("Y")) {
                    iv_like_first.setImageResource(R.mipmap.hand_red);
                } else {
                    iv_like_first.setImageResource(R.mipmap.hand_black);
                }
                // The stream URL is parsed into a Uri as given; setting the source is what
                // triggers the onPreparing and onPrepared callbacks that hide and show the play
                // button.
                playerFirst.setSource(Uri.parse(challengesModel.getChallenger_stream_playback_url()));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Mirrors initViewChallenger for the second player, the challenged counters and
     * iv_play_second, with the same try and catch.
     */
    private void initViewChallenged() {
        try {
            playerSecond.setCallback(easyVideoCallbackSecond);
            playerSecond.disableControls();
            playerSecond.setHideControlsOnPlay(true);
            playerSecond.setAutoFullscreen(false);
            playerSecond.setAutoPlay(false);
            if (challengesModel != null) {
                totalLike_second.setText(challengesModel.getChallenged_likes());
                tvDisLikeCount_second.setText(challengesModel.getChallenged_dislikes());
                totalComment_second.setText(challengesModel.getChallenged_comments());
                // As on the first side, only "Y" marks the hand red.
                if (challengesModel.getChallenged_is_liked().equals("Y")) {
                    iv_like_second.setImageResource(R.mipmap.hand_red);
                } else {
                    iv_like_second.setImageResource(R.mipmap.hand_black);
                }
                playerSecond.setSource(Uri.parse(challengesModel.getChallenged_stream_playback_url()));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    public void onClick(View view) {
        // Without a battle there is nothing to like, dislike or comment on; only play works.
        if (challengesModel == null && view != iv_play_first && view != iv_play_second)
            return;
        // The case is chosen by view id; play taps toggle local playback, while like, dislike and
        // comment taps reach the server or the comment dialog.
        switch (view.getId()) {
            case R.id.iv_play_first:
                // Each tap flips the state: a playing player is paused, any other is started.
                if (playerFirst.isPlaying()) {
                    playerFirst.pause();
                } else playerFirst.start();
                break;
            case R.id.iv_play_second:
                if (playerSecond.isPlaying()) {
                    playerSecond.pause();
                } else {
                    playerSecond.start();
                }
                break;
            case R.id.llLike_first:
                // The progress dialog opened here is closed in onResponse or onFailure, whichever
                // Retrofit calls.
                restClient.showProgDialog(getString(R.string.loading));
                // Sends an authorization value built by AuthUtils.basic from the stored email and
                // password, plus the battle id and the challenger's user id; the reply arrives in
                // onResponse as a BattleChallengerLikeResponseModel branch.
                restClient.getBattleChallengerLike(AuthUtils.basic(UserPrefs.getUserEmailId(), UserPrefs.getUserPassword()), challengesModel.getBattle_id(), challengesModel.getChallenger_user_id());
                break;
            case R.id.llLike_second:
                restClient.showProgDialog(getString(R.string.loading));
                // Same request shape for the challenged side, using the challenged user id.
                restClient.getBattleChallengedLike(AuthUtils.basic(UserPrefs.getUserEmailId(), UserPrefs.getUserPassword()), challengesModel.getBattle_id(), challengesModel.getChallenged_user_id());
                break;
            case R.id.llDisLike_first:
                restClient.showProgDialog(getString(R.string.loading));
                restClient.getBattleChallengerDisLike(AuthUtils.basic(UserPrefs.getUserEmailId(), UserPrefs.getUserPassword()), challengesModel.getBattle_id(), challengesModel.getChallenger_user_id());
                break;
            case R.id.llDisLike_second:
                restClient.showProgDialog(getString(R.string.loading));
                restClient.getBattleChallengedDisLike(AuthUtils.basic(UserPrefs.getUserEmailId(), UserPrefs.getUserPassword()), challengesModel.getBattle_id(), challengesModel.getChallenged_user_id());
                break;
            case R.id.llComment_first:
                // The flag must be set before the dialog opens, because commentDialogListener
                // reads it when the dialog reports back and has no other way to know which side
                // was tapped.
                isChallengerComment = true;
                ((MainActivity) getActivity()).openCommentDialog(challengesModel.getChallenger_user_id(), commentDialogListener);
                break;
            case R.id.llComment_second:
                isChallengerComment = false;
                ((MainActivity) getActivity()).openCommentDialog(challengesModel.getChallenged_user_id(), commentDialogListener);
                break;
        }
    }

    /**
     * Receives the comment list from the dialog and writes a comment count to the side chosen by
     * isChallengerComment.
     */
    CommentDialog.CommentDialogListener commentDialogListener = new CommentDialog.CommentDialogListener() {
        @Override
        public void commentListenerSuccess(List<ChallengeCommentModel> challengeCommentModels) {
            // Each item overwrites the same counter, so the last item's count is what stays shown;
            // for counts 3 then 5 the counter ends at "5", and an empty list leaves it unchanged.
            for (ChallengeCommentModel commentModel : challengeCommentModels) {
                commentModel.getChallenge_id();
                int comments_count = commentModel.getComments_count();
                if (isChallengerComment) {
                    totalComment_first.setText(comments_count + "");
                } else {
                    totalComment_second.setText(comments_count + "");
                }
            }
        }
    };

    /**
     * Frees the players when the fragment leaves the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Only a player that is playing is paused, stopped and released; a paused or unstarted
        // player keeps its source and is not flagged.
        if (playerFirst.isPlaying()) {
            playerFirst.pause();
            playerFirst.stop();
            playerFirst.release();
            // Marks that onResume must set the source again, since a released player has none.
            isFirstReleased = true;
        }
        if (playerSecond.isPlaying()) {
            playerSecond.pause();
            playerSecond.stop();
            playerSecond.release();
            isSecondReleased = true;
        }
    }

    /**
     * A player released in onPause gets its source again, so its play button works on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Only flagged players get their source back, and both flags are cleared afterwards so a
        // later resume without a release does nothing.
        if (isFirstReleased)
            playerFirst.setSource(Uri.parse(challengesModel.getChallenger_stream_playback_url()));
        if (isSecondReleased)
            playerSecond.setSource(Uri.parse(challengesModel.getChallenged_stream_playback_url()));
        isFirstReleased = isSecondReleased = false;
    }

    @Override
    public void onResponse(Call<Object> call, Response<Object> response) {
        // The dialog is hidden before any checks so it closes for failed HTTP statuses and unknown
        // body types too.
        restClient.hideProgDialog();
        // A response that is not successful changes no counter and shows no message.
        if (response.isSuccessful()) {
            Object object = response.body();

            // The branch is chosen by the runtime class of the body; a body of any other class is
            // ignored.
            if (object instanceof BattleChallengerLikeResponseModel) {
                BattleChallengerLikeResponseModel listData = (BattleChallengerLikeResponseModel) object;
                if (listData != null) {
                    if (!listData.isError()) {
                        List<BattleChallengerLikeModel> data = listData.getData();
                        // Both counters of the first side are refreshed from every item, so with
                        // several items the last one's values remain on screen.
                        for (BattleChallengerLikeModel item : data) {
                            isChallengerLike = false;
                            totalLike_first.setText(String.valueOf(item.getChallenger_likes()));
                            tvDisLikeCount_first.setText(String.valueOf(item.getChallenger_dislikes()));
                            Log.e(TAG, "onResponse: Challenger Likes: \n" +
                                    "likes " + item.getChallenger_likes() + "\nIsLikes " + item.getChallenger_is_liked() + "\n" +
                                    "IsDisLikes " + item.getChallenger_is_disliked() + "\n" +
                                    "DisLikes " + item.getChallenger_dislikes());
                        }
                    } else {
                        // When the reply carries its error flag, the counters stay as they were
                        // and the server's message is shown only if UserPrefs.isValidString
                        // accepts it.
                        String message = listData.getMessage();
                        if (UserPrefs.isValidString(message)) {
                            showWebRequestErrorDialog(message);
                        }
                    }
                }
            } else if (object instanceof BattleChallengerDisLikeResponseModel) {
                // A dislike reply for the first side refreshes the same two counters as a like
                // reply, taken from the reply item.
                BattleChallengerDisLikeResponseModel listData = (BattleChallengerDisLikeResponseModel) object;
                if (listData != null) {
                    if (!listData.isError()) {
                        List<BattleChallengerDisLikeModel> data = listData.getData();
                        for (BattleChallengerDisLikeModel item : data) {
                            tvDisLikeCount_first.setText(String.valueOf(item.getChallenger_dislikes()));
                            totalLike_first.setText(String.valueOf(item.getChallenger_likes()));
                            Log.e(TAG, "onResponse: Challenger DisLikes: \n" +
                                    "likes " + item.getChallenger_likes() + "\nIsLikes " + item.getChallenger_is_liked() + "\n" +
                                    "IsDisLikes " + item.getChallenger_is_disliked() + "\n" +
                                    "DisLikes " + item.getChallenger_dislikes());
                        }
                    } else {
                        String message = listData.getMessage();
                        if (UserPrefs.isValidString(message)) {
                            showWebRequestErrorDialog(message);
                        }
                    }
                }
            } else if (object instanceof BattleChallengedLikeResponseModel) {
                // Like reply for the second side: its likes and dislikes counters are taken from
                // each item in turn.
                BattleChallengedLikeResponseModel listData = (BattleChallengedLikeResponseModel) object;
                if (listData != null) {
                    if (!listData.isError()) {
                        List<BattleChallengedLikeModel> data = listData.getData();
                        for (BattleChallengedLikeModel item : data) {

                            totalLike_second.setText(String.valueOf(item.getChallenged_likes()));
                            tvDisLikeCount_second.setText(String.valueOf(item.getChallenged_dislikes()));
                            Log.e(TAG, "onResponse: Challenged Likes: \n" +
                                    "likes " + item.getChallenged_likes() + "\nIsLikes " + item.getChallenged_is_liked() + "\n" +
                                    "IsDisLikes " + item.getChallenged_is_disliked() + "\n" +
                                    "DisLikes " + item.getChallenged_dislikes());
                        }
                    } else {
                        String message = listData.getMessage();
                        if (UserPrefs.isValidString(message)) {
                            showWebRequestErrorDialog(message);
                        }
                    }
                }
            } else if (object instanceof BattleChallengedDisLikeResponseModel) {
                // Dislike reply for the second side, handled like the others: counters updated
                // from each item, or the message shown on error.
                BattleChallengedDisLikeResponseModel listData = (BattleChallengedDisLikeResponseModel) object;
                if (listData != null) {
                    if (!listData.isError()) {
                        List<BattleChallengedDisLikeModel> data = listData.getData();
                        for (BattleChallengedDisLikeModel item : data) {
                            tvDisLikeCount_second.setText(String.valueOf(item.getChallenged_dislikes()));
                            totalLike_second.setText(String.valueOf(item.getChallenged_likes()));
                            Log.e(TAG, "onResponse: Challenged DisLikes: \n" +
                                    "likes " + item.getChallenged_likes() + "\nIsLikes " + item.getChallenged_is_liked() + "\n" +
                                    "IsDisLikes " + item.getChallenged_is_disliked() + "\n" +
                                    "DisLikes " + item.getChallenged_dislikes());
                        }
                    } else {
                        String message = listData.getMessage();
                        if (UserPrefs.isValidString(message)) {
                            showWebRequestErrorDialog(message);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onFailure(Call<Object> call, Throwable t) {
        // The progress dialog is closed here as well, since a failed call never reaches
        // onResponse.
        restClient.hideProgDialog();
        String message = t.getMessage();
        // The throwable's message is shown only when isValidString accepts it; otherwise the
        // failure only closes the dialog.
        if (UserPrefs.isValidString(message)) {
            showWebRequestErrorDialog(message);
        }
    }
}
