/*
 * Shows a battle's two recorded videos, the challenger's and the challenged's, each with its own
 * like, dislike and comment controls. The battle comes in as a JSON string under the
 * "CHALLENGE_MODEL" argument and is parsed with Gson in onCreateView. The model fills each side's
 * counts and video source. Taps go through onClick: the play buttons toggle their player, and the
 * like and dislike buttons show a progress dialog and send a RestClient request whose reply
 * reaches onResponse or onFailure here. onResponse chooses the side to update by the runtime type
 * of the response body. onPause releases any playing player, and onResume gives it its source
 * again.
 */
package com.minobex.ui.fragment.offlinePlayer;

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
import com.minobex.ui.fragment.live_player.LivePlayersFragments;
import com.google.gson.Gson;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the click listener for every control and as the Retrofit callback for every request made
 * through restClient, so one onClick and one onResponse serve both sides of the battle.
 */
public class OfflineBattlePlayersFragments extends BaseFragment implements View.OnClickListener, Callback<Object> {
    /**
     * Kept across onCreateView calls, so the layout is inflated and its views bound only the first
     * time; a later onCreateView reuses them.
     */
    View view;
    private EasyVideoPlayer playerFirst;
    private ImageView iv_play_first;
    private EasyVideoPlayer playerSecond;
    private ImageView iv_play_second;
    private LinearLayout llLike_first;
    private ImageView iv_like_first;
    private TextView totalLike_first;
    private LinearLayout llDisLike_first;
    private ImageView iv_disLike_first;
    private TextView tvDisLikeCount_first;
    private LinearLayout llComment_first;
    private TextView totalComment_first;
    private LinearLayout llLike_second;
    private ImageView iv_like_second;
    private TextView totalLike_second;
    private LinearLayout llDisLike_second;
    private ImageView iv_disLike_second;
    private TextView tvDisLikeCount_second;
    private LinearLayout llComment_second;
    private TextView totalComment_second;

    /**
     * Stays null when the "CHALLENGE_MODEL" argument is missing; the two initViewChallenger
     * methods then only set up the players, and onClick ignores everything except the play
     * buttons.
     */
    NewChallengeModel challengesModel;

    private RestClient restClient;
    /**
     * The same object as this, handed to RestClient so that request results come back to
     * onResponse and onFailure.
     */
    private Callback callback;

    /**
     * isChallengerComment records which side opened the comment dialog, because both sides share
     * one commentDialogListener that receives no side of its own.
     */
    private boolean isChallengerLike, isChallengerDisLike, isChallengerComment;
    /**
     * Set by onPause for each player it released, and read and cleared by onResume.
     */
    private boolean isFirstReleased, isSecondReleased;

    /**
     * A null bundle is swapped for an empty one, so getArguments() in onCreateView always returns
     * a Bundle and only the "CHALLENGE_MODEL" lookup can come back null.
     */
    public static OfflineBattlePlayersFragments newInstance(Bundle bundle) {
        OfflineBattlePlayersFragments fragment = new OfflineBattlePlayersFragments();
        if (bundle != null)
            fragment.setArguments(bundle);
        else
            fragment.setArguments(new Bundle());
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_offline_battle_players, container, false);
            initView(view);
        }
        ((MainActivity) getActivity()).headerHading(getActivity().getString(R.string.offline_batlez), true, false, false, false, false, false, false);
        hideKeyBoard();

        // Parsed again on every onCreateView, so the counts are reset to the values in the
        // arguments and not to those from earlier server replies.
        String challengeDetail = getArguments().getString("CHALLENGE_MODEL");
        if (challengeDetail != null) {
            challengesModel = new Gson().fromJson(challengeDetail, NewChallengeModel.class);
        }
        // Both sides are filled after parsing, so they see the fresh model or null.
        initViewChallenger();
        initViewChallenged();

        return view;
    }

    /**
     * Binds the views and builds the RestClient that all four like and dislike requests share. It
     * registers this fragment for the eight tappable views, and onClick then tells them apart by
     * id.
     */
    private void initView(View view) {
        callback = this;
        restClient = new RestClient(getActivity(), callback);
        playerFirst = view.findViewById(R.id.playerFirst);
        iv_play_first = view.findViewById(R.id.iv_play_first);
        playerSecond = view.findViewById(R.id.playerSecond);
        iv_play_second = view.findViewById(R.id.iv_play_second);

        llLike_first = view.findViewById(R.id.llLike_first);
        iv_like_first = view.findViewById(R.id.iv_like_first);
        totalLike_first = view.findViewById(R.id.totalLike_first);

        llDisLike_first = view.findViewById(R.id.llDisLike_first);
        iv_disLike_first = view.findViewById(R.id.iv_disLike_first);
        tvDisLikeCount_first = view.findViewById(R.id.tvDisLikeCount_first);

        llComment_first = view.findViewById(R.id.llComment_first);
        totalComment_first = view.findViewById(R.id.totalComment_first);

        llLike_second = view.findViewById(R.id.llLike_second);
        iv_like_second = view.findViewById(R.id.iv_like_second);
        totalLike_second = view.findViewById(R.id.totalLike_second);

        llDisLike_second = view.findViewById(R.id.llDisLike_second);
        iv_disLike_second = view.findViewById(R.id.iv_disLike_second);
        tvDisLikeCount_second = view.findViewById(R.id.tvDisLikeCount_second);

        llComment_second = view.findViewById(R.id.llComment_second);
        totalComment_second = view.findViewById(R.id.totalComment_second);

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
     * Sets up the challenger player to wait for a tap: no built-in controls, no autoplay and no
     * auto fullscreen. It then copies the challenger's counts into the text views. If is_liked is
     * "Y" the hand is red, otherwise black. Any exception is printed and the remaining steps are
     * skipped; a null is_liked, for example, leaves the player with no source.
     */
    private void initViewChallenger() {
        try {
            // The callback is attached before setSource, so the preparing and prepared events that
            // follow can hide and show iv_play_first.
            playerFirst.setCallback(easyVideoCallbackFirst);
            // The player's own controls are off; the separate iv_play_first button drives playback
            // through onClick.
            playerFirst.disableControls();
            playerFirst.setHideControlsOnPlay(true);
            playerFirst.setAutoFullscreen(false);
            playerFirst.setAutoPlay(false);

            if (challengesModel != null) {
                totalLike_first.setText(challengesModel.getChallenger_likes());
                tvDisLikeCount_first.setText(challengesModel.getChallenger_dislikes());
                totalComment_first.setText(challengesModel.getChallenger_comments());
                if (challengesModel.getChallenger_is_liked().equals("Y"))
                    iv_like_first.setImageResource(R.mipmap.hand_red);
                else {
                    iv_like_first.setImageResource(R.mipmap.hand_black);
                }
                // With autoplay off, setting the source only loads the video; playback starts when
                // iv_play_first is tapped.
                playerFirst.setSource(Uri.parse(challengesModel.getChallenger_recording_url()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirror of initViewChallenger for the challenged side, using playerSecond and the
     * challenged_* fields.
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

                if (challengesModel.getChallenged_is_liked().equals("Y"))
                    iv_like_second.setImageResource(R.mipmap.hand_red);
                else {
                    iv_like_second.setImageResource(R.mipmap.hand_black);
                }
                playerSecond.setSource(Uri.parse(challengesModel.getChallenged_recording_url()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // Without a battle there is nothing to like, dislike or comment on; only play works.
        if (challengesModel == null && view != iv_play_first && view != iv_play_second)
            return;
        // Each case after the play buttons reads challengesModel, which the guard above has
        // already checked for null.
        switch (view.getId()) {
            case R.id.iv_play_first:
                // Toggles on the current state, so one button serves as both play and pause; the
                // icon change comes later from easyVideoCallbackFirst.
                if (playerFirst.isPlaying()) {
                    playerFirst.pause();
                } else {
                    playerFirst.start();
                }
                break;

            case R.id.iv_play_second:
                if (playerSecond.isPlaying()) {
                    playerSecond.pause();
                } else {
                    playerSecond.start();
                }
                break;

            case R.id.llComment_first:
                // Set before the dialog opens, since commentDialogListener reads it only when the
                // comment list comes back.
                isChallengerComment = true;
                ((MainActivity) getActivity()).openCommentDialog(challengesModel.getChallenger_user_id(), commentDialogListener);
                break;

            case R.id.llComment_second:
                isChallengerComment = false;
                ((MainActivity) getActivity()).openCommentDialog(challengesModel.getChallenged_user_id(), commentDialogListener);

                break;

            case R.id.llDisLike_first:
                isChallengerDisLike = true;
                // The progress dialog stays up until onResponse or onFailure hides it.
                restClient.showProgDialog(getString(R.string.loading));
                // Sends Basic auth built from the stored email and password, along with the battle
                // id and the challenger's user id.
                restClient.getBattleChallengerDisLike(AuthUtils.basic(UserPrefs.getUserEmailId(), UserPrefs.getUserPassword())
                        , challengesModel.getBattle_id(), challengesModel.getChallenger_user_id());
                break;

            // The same request flow as the challenger dislike, but it sends the challenged user's
            // id, and the reply is a BattleChallengedDisLikeResponseModel.
            case R.id.llDisLike_second:
                isChallengerDisLike = false;
                restClient.showProgDialog(getString(R.string.loading));
                restClient.getBattleChallengedDisLike(AuthUtils.basic(UserPrefs.getUserEmailId(), UserPrefs.getUserPassword())
                        , challengesModel.getBattle_id(), challengesModel.getChallenged_user_id());
                break;

            // The like requests use the same auth, battle id and user-id pattern. Their replies
            // also set the hand icon, which the dislike replies leave alone.
            case R.id.llLike_first:
                isChallengerLike = true;
                restClient.showProgDialog(getString(R.string.loading));
                restClient.getBattleChallengerLike(AuthUtils.basic(UserPrefs.getUserEmailId(), UserPrefs.getUserPassword())
                        , challengesModel.getBattle_id(), challengesModel.getChallenger_user_id());
                break;

            case R.id.llLike_second:
                isChallengerLike = false;
                restClient.showProgDialog(getString(R.string.loading));
                restClient.getBattleChallengedLike(AuthUtils.basic(UserPrefs.getUserEmailId(), UserPrefs.getUserPassword())
                        , challengesModel.getBattle_id(), challengesModel.getChallenged_user_id());
                break;
        }
    }

    /**
     * Only a player that is playing at this moment is released; a paused or idle player keeps its
     * source and needs nothing in onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Pause, stop and release run in that order, and the released flag records that the player
        // must get its source back.
        if (playerFirst.isPlaying()) {
            playerFirst.pause();
            playerFirst.stop();
            playerFirst.release();
            isFirstReleased = true;
        }

        if (playerSecond.isPlaying()) {
            playerSecond.pause();
            playerSecond.stop();
            playerSecond.release();
            isSecondReleased = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A player released in onPause gets its source again, so its play button works on return.
        if (isFirstReleased)
            playerFirst.setSource(Uri.parse(challengesModel.getChallenger_recording_url()));
        if (isSecondReleased)
            playerSecond.setSource(Uri.parse(challengesModel.getChallenged_recording_url()));
        // Both flags are cleared together, so a later resume without a release in between does not
        // set the source again.
        isFirstReleased = isSecondReleased = false;
    }

    /**
     * Keeps iv_play_first in step with the first player: pause icon while playing, play icon after
     * pause, error or completion. The button is hidden from onPreparing until onPrepared. The log
     * tags read "EVP-Second" here as well.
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
            // From this point until onPrepared the overlay button cannot be tapped, because it is
            // gone from the layout.
            iv_play_first.setVisibility(View.GONE);
            Log.d("EVP-Second", "onPreparing()");
        }

        @Override
        public void onPrepared(EasyVideoPlayer player) {
            iv_play_first.setVisibility(View.VISIBLE);
            Log.d("EVP-Second", "onPrepared()");
        }

        @Override
        public void onBuffering(int percent) {
            Log.e("EVP-Second", "onBuffering(): " + percent + "%");
        }

        // The icon goes back to play so the next tap calls start() again.
        @Override
        public void onError(EasyVideoPlayer player, Exception e) {
            iv_play_first.setImageDrawable(getResources().getDrawable(R.drawable.evp_action_play));
        }

        @Override
        public void onCompletion(EasyVideoPlayer player) {
            iv_play_first.setImageDrawable(getResources().getDrawable(R.drawable.evp_action_play));
            Log.d("EVP-Second", "onCompletion()");
        }

        // onRetry and onSubmit only show a toast with a fixed word.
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
     * Same as easyVideoCallbackFirst, but drives iv_play_second for the second player.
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
     * Hides the progress dialog first for every reply, successful or not. A non-2xx reply does
     * nothing more, with no message shown. A successful body is matched by its runtime class to
     * one of the four request kinds.
     */
    @Override
    public void onResponse(Call<Object> call, Response<Object> response) {
        restClient.hideProgDialog();
        if (response.isSuccessful()) {
            Object objResponse = response.body();
            if (objResponse instanceof BattleChallengerLikeResponseModel) {
                BattleChallengerLikeResponseModel lp = (BattleChallengerLikeResponseModel) objResponse;
                if (lp != null) {
                    if (!lp.isError()) {
                        // Every item in the data list writes the same views, so the last item
                        // wins, and an empty list leaves them as they were. For example, an item
                        // with likes 5, dislikes 2 and is_liked "Y" shows "5" and "2" with the red
                        // hand.
                        for (BattleChallengerLikeModel item : lp.getData()) {
                            isChallengerLike = false;
                            totalLike_first.setText(String.valueOf(item.getChallenger_likes()));
                            tvDisLikeCount_first.setText(String.valueOf(item.getChallenger_dislikes()));
                            if (item.getChallenger_is_liked().equals("Y")) {
                                iv_like_first.setImageResource(R.mipmap.hand_red);
                            } else {
                                iv_like_first.setImageResource(R.mipmap.hand_black);
                            }
                        }
                    } else {
                        // A server-side error is shown in a dialog only when
                        // UserPrefs.isValidString accepts its message; otherwise it is ignored
                        // with no feedback.
                        String message = lp.getMessage();
                        if (UserPrefs.isValidString(message)) {
                            showWebRequestErrorDialog(message);
                        }
                    }
                }
            }

            // This check starts a new if-chain, separate from the challenger-like check above. A
            // challenger-like body still passes through the three instanceof tests here, but none
            // of them match it.
            if (objResponse instanceof BattleChallengedLikeResponseModel) {
                BattleChallengedLikeResponseModel lp = (BattleChallengedLikeResponseModel) objResponse;
                if (lp != null) {
                    if (!lp.isError()) {
                        for (BattleChallengedLikeModel item : lp.getData()) {
                            totalLike_second.setText(String.valueOf(item.getChallenged_likes()));
                            tvDisLikeCount_second.setText(String.valueOf(item.getChallenged_dislikes()));
                            if (item.getChallenged_is_liked().equals("Y"))
                                iv_like_second.setImageResource(R.mipmap.hand_red);
                            else
                                iv_like_second.setImageResource(R.mipmap.hand_black);
                        }
                    } else {
                        String message = lp.getMessage();
                        if (UserPrefs.isValidString(message)) {
                            showWebRequestErrorDialog(message);
                        }
                    }
                }

            } else if (objResponse instanceof BattleChallengerDisLikeResponseModel) {
                BattleChallengerDisLikeResponseModel lp = (BattleChallengerDisLikeResponseModel) objResponse;
                if (lp != null && !lp.isError()) {
                    for (BattleChallengerDisLikeModel item : lp.getData()) {
                        tvDisLikeCount_first.setText(String.valueOf(item.getChallenger_dislikes()));
                        totalLike_first.setText(String.valueOf(item.getChallenger_likes()));
                        Log.e(LivePlayersFragments.TAG, "onResponse:  DisLikes: " + "\nlikes " + item.getChallenger_likes() + "\nIsLikes " + item.getChallenger_is_liked() + "\nIsDisLikes " + item.getChallenger_is_disliked() + "\nDisLikes " + item.getChallenger_dislikes());
                    }
                } else {
                    String message = lp.getMessage();
                    if (UserPrefs.isValidString(message)) {
                        showWebRequestErrorDialog(message);
                    }
                }
            } else if (objResponse instanceof BattleChallengedDisLikeResponseModel) {
                BattleChallengedDisLikeResponseModel lp = (BattleChallengedDisLikeResponseModel) objResponse;
                if (lp != null && !lp.isError()) {
                    for (BattleChallengedDisLikeModel item : lp.getData()) {
                        tvDisLikeCount_second.setText(String.valueOf(item.getChallenged_dislikes()));
                        totalLike_second.setText(String.valueOf(item.getChallenged_likes()));
                        Log.e(LivePlayersFragments.TAG, "onResponse:  DisLikes: " + "\nlikes " + item.getChallenged_likes() + "\nIsLikes " + item.getChallenged_is_liked() + "\nIsDisLikes " + item.getChallenged_is_disliked() + "\nDisLikes " + item.getChallenged_dislikes());
                    }
                } else {
                    String message = lp.getMessage();
                    if (UserPrefs.isValidString(message)) {
                        showWebRequestErrorDialog(message);
                    }
                }
            }

        }
    }

    /**
     * Both comment buttons share this listener. Each returned comment sets the count on the side
     * chosen by isChallengerComment, so the last item's comments_count is what shows. An empty
     * list leaves the count as it was.
     */
    CommentDialog.CommentDialogListener commentDialogListener = new CommentDialog.CommentDialogListener() {
        @Override
        public void commentListenerSuccess(List<ChallengeCommentModel> commentList) {
            for (ChallengeCommentModel item : commentList) {
                if (isChallengerComment) {
                    totalComment_first.setText(String.valueOf(item.getComments_count()));
                } else {
                    totalComment_second.setText(String.valueOf(item.getComments_count()));
                }
            }
        }
    };

    /**
     * Called when the request fails to complete or its body cannot be converted. It hides the
     * progress dialog and shows the Throwable's message only when UserPrefs.isValidString accepts
     * it.
     */
    @Override
    public void onFailure(Call<Object> call, Throwable t) {
        restClient.hideProgDialog();
        String message = t.getMessage();
        if (UserPrefs.isValidString(message)) {
            showWebRequestErrorDialog(message);
        }
    }

}
