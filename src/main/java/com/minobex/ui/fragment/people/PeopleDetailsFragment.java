/*
 * Shows another user's profile: avatar, counts and follow state from a JSON model passed in the
 * arguments, then a list of that user's challenge videos fetched from the server. Every server
 * call goes through one RestClient built with this fragment as its callback, so every reply lands
 * in onResponse or onFailure, which tell them apart by the runtime type of the body. Row clicks
 * record the clicked ProfileVideoModel and its position in fields, and like, dislike, flag and
 * comment results are later applied to that recorded row. The follow button reads the model's
 * is_followed code, and replies move it from "N" to "S", from "S" to "N" or from "Y" to "N".
 */
package com.minobex.ui.fragment.people;

import android.os.Bundle;
import android.os.Handler;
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
import android.widget.TextView;

import com.minobex.R;
import com.minobex.models.ChallengeCommentModel;
import com.minobex.models.ChallengeDisLikeModel;
import com.minobex.models.ChallengeLikeModel;
import com.minobex.models.PeopleProfileModel;
import com.minobex.models.ProfileModel;
import com.minobex.models.ProfileVideoModel;
import com.minobex.models.webresponses.BattleRequestResponse;
import com.minobex.models.webresponses.CancelRequestResponseModel;
import com.minobex.models.webresponses.ChallengeDisLikeResponseModel;
import com.minobex.models.webresponses.ChallengeFlagResponse;
import com.minobex.models.webresponses.ChallengeLikeResponseModel;
import com.minobex.models.webresponses.FollowResponseModel;
import com.minobex.models.webresponses.ProfileResponseModel;
import com.minobex.models.webresponses.UnFollowResponseModel;
import com.minobex.preferences.AppPrefs;
import com.minobex.preferences.UserPrefs;
import com.minobex.rest.AuthUtils;
import com.minobex.rest.RestClient;
import com.minobex.ui.activity.MainActivity;
import com.minobex.ui.dialogs.BattleDialog;
import com.minobex.ui.dialogs.BattleRequestDialog;
import com.minobex.ui.dialogs.CommentDialog;
import com.minobex.ui.fragment.BaseFragment;
import com.minobex.ui.fragment.createChallenge.CreateResponseFragment;
import com.minobex.ui.fragment.createChallenge.CreateUploadChallenge;
import com.minobex.ui.fragment.offlineBattle.OfflineBattleFragment;
import com.minobex.ui.fragment.people.adapter.PeopleChallengeAdapter;
import com.minobex.ui.fragment.videoHistory.VideoHistoryFragment;
import com.minobex.uitilites.ItemClickSupport;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import im.ene.toro.PlayerSelector;
import im.ene.toro.widget.Container;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own Retrofit callback and click listener. Each request is sent without waiting, and
 * its reply is matched back only by the body's class.
 */
public class PeopleDetailsFragment extends BaseFragment implements Callback<Object>, View.OnClickListener {

    /**
     * Count labels for challenges, followers and following. setUserData fills them with two-digit
     * zero padding.
     */
    private TextView mChallenges, mFollowers, mFollowing;
    /**
     * Its label mirrors model.getIs_followed(). onClick reads the same code to pick which request
     * to send.
     */
    private TextView mBtnFollow;
    private CircleImageView mImageView;
    private RestClient restClient;
    /**
     * Decoded from the "PeopleDetail" argument. It stays null when that argument is absent, and
     * every follow path then does nothing.
     */
    PeopleProfileModel model;
    PeopleChallengeAdapter adapter;
    LinearLayoutManager layoutManager;
    Container recyclerView;
    /**
     * Owned by this fragment and handed to the adapter. It is cleared and refilled in place on
     * each profile reply, so the adapter always sees the same list object.
     */
    List<ProfileVideoModel> profileVideoModels = new ArrayList<>();
    /**
     * The row most recently clicked. Like, dislike, flag, comment and battle replies write to
     * whichever row this holds when they arrive.
     */
    ProfileVideoModel profileVideoModel;
    /**
     * Position of profileVideoModel in the list, used by notifyItemChanged after like and dislike
     * replies.
     */
    int positions;


    /**
     * Always sets a Bundle, even an empty one, so getArguments() in setUserData never returns
     * null.
     */
    public static PeopleDetailsFragment newInstance(Bundle bundle) {
        PeopleDetailsFragment fragment = new PeopleDetailsFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        } else {
            fragment.setArguments(new Bundle());
        }
        return fragment;
    }

    /**
     * Kept across view recreation. onCreateView first detaches the old instance from any parent it
     * still has.
     */
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
        }
        // If inflation throws, view keeps its previous value and the rest of setup runs on that.
        try {
            view = inflater.inflate(R.layout.fragment_people_detail, container, false);
        } catch (InflateException ignored) {
        }
        hideKeyBoard();
        // The raw callback field is set before RestClient is built, because the client is created
        // with it.
        callback = this;
        restClient = new RestClient(getActivity(), callback);
        // The order matters. initView fills the view fields that setUserData writes to.
        // setUserData sets model, which getUserProfile needs. initRecyclerView creates the adapter
        // that the profile response notifies.
        initView(view);
        ((MainActivity) getActivity()).headerHading("", true, false, false, false, false, false, false);
        // Must run before getUserProfile, because that request needs model's user id.
        setUserData();
        initRecyclerView();
        getUserProfile();
        return view;
    }

    /**
     * Decodes the "PeopleDetail" JSON into model and paints the header, avatar, counts and follow
     * label. With no model, the header falls back to the app name and the other views keep their
     * layout defaults.
     */
    private void setUserData() {
        Bundle bundle = getArguments();
        String getDObject = bundle.getString("PeopleDetail");
        if (getDObject != null) {
            model = new Gson().fromJson(getDObject, PeopleProfileModel.class);
        }
        if (model != null) {
            // Skips Picasso for a null or empty URL, so the layout's own image stays in place.
            if (model.getImage() != null && !model.getImage().isEmpty()) {
                Picasso.with(getActivity()).load(model.getImage()).placeholder(getResources().getDrawable(R.drawable.males)).into(mImageView);
            }
            MainActivity.getInstance().mHeaderName.setText(model.getFullName());
            // "%02d" pads to at least two digits: 5 becomes "05", while 123 stays "123".
            mChallenges.setText(String.format("%02d", model.getChallenges_count()));
            mFollowers.setText(String.format("%02d", model.getFollowers()));
            mFollowing.setText(String.format("%02d", model.getFollowing()));
            // "N" shows follow, "S" shows send request, and any other code, "Y" included, shows
            // following.
            if (model.getIs_followed().equals("N")) {
                mBtnFollow.setText(getContext().getString(R.string.follow));
            } else if (model.getIs_followed().equals("S")) {
                mBtnFollow.setText(getContext().getString(R.string.send_request));
            } else {
                mBtnFollow.setText(getContext().getString(R.string.following));
            }


        } else {
            MainActivity.getInstance().mHeaderName.setText(getString(R.string.app_name));
        }
    }

    /**
     * Looks up the header views. It must run before setUserData and before any reply that writes
     * to mBtnFollow.
     */
    private void initView(View view) {
        mImageView = view.findViewById(R.id.imageView);
        mChallenges = view.findViewById(R.id.challenges);
        mFollowers = view.findViewById(R.id.followers);
        mFollowing = view.findViewById(R.id.following);
        mBtnFollow = view.findViewById(R.id.btnFollow);

        mBtnFollow.setOnClickListener(PeopleDetailsFragment.this);
    }

    /**
     * The progress dialog shows only while the list is empty, on a first load. When the view is
     * made again with rows already held, the list refreshes quietly.
     */
    private void getUserProfile() {
        if (model != null) {
            if (profileVideoModels.size() > 0) {
                // Sends the stored email and password through AuthUtils.basic, as every request
                // here does, with the viewed user's id as a string.
                restClient.getProfile(AuthUtils.basic(UserPrefs.getUserEmailId(), UserPrefs.getUserPassword()), String.valueOf(model.getUserid()));
            } else {
                restClient.showProgDialog(getString(R.string.please_wait));
                restClient.getProfile(AuthUtils.basic(UserPrefs.getUserEmailId(), UserPrefs.getUserPassword()), String.valueOf(model.getUserid()));
            }
        }
    }


    /**
     * Sets up the video list, the player selector and row click handling. Click targets are told
     * apart by the id of the clicked child view.
     */
    private void initRecyclerView() {
        recyclerView = view.findViewById(R.id.newsFeedRecyclerView);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PeopleChallengeAdapter(getActivity(), profileVideoModels);
        recyclerView.setAdapter(adapter);
        // The selector decides which video holders may play. setUserVisibleHint switches it as
        // visibility changes.
        // onDestroyView dropped it, so a view made again starts with the default.
        if (selector == null)
            selector = PlayerSelector.DEFAULT;
        recyclerView.setPlayerSelector(selector);
        ItemClickSupport.addTo(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                // The row and position are stored before the switch, because the replies to the
                // requests below use these fields rather than the local position.
                profileVideoModel = profileVideoModels.get(position);
                positions = position;
                switch (v.getId()) {
                    case R.id.menus:
                        initPopUp(position, v);
                        break;
                    case R.id.llComment:
                        ((MainActivity) getActivity()).openCommentDialog(String.valueOf(profileVideoModel.getChallenge_id()), commentDialogListener);
                        break;
                    case R.id.llLike:
                        // Like and dislike show a loading dialog. onResponse hides it and then
                        // updates the row at positions.
                        restClient.showProgDialog(getString(R.string.loading));
                        restClient.getChallengeLike(AuthUtils.basic(UserPrefs.getUserEmailId(), UserPrefs.getUserPassword()), String.valueOf(profileVideoModel.getChallenge_id()));
                        break;
                    case R.id.llDisLike:
                        restClient.showProgDialog(getString(R.string.loading));
                        restClient.getChallengeDisLike(AuthUtils.basic(UserPrefs.getUserEmailId(), UserPrefs.getUserPassword()), String.valueOf(profileVideoModel.getChallenge_id()));
                        break;
                    // The battle is for the clicked row's challenge.
                    case R.id.tv_battle:
                        ((MainActivity) getActivity()).openBattleRequestDialog(String.valueOf(profileVideoModel.getChallenge_id()), listener);
                        break;
                    case R.id.tvCreateResponse:
                        // The challenge id goes to AppPrefs under "challenge_id" before the
                        // response screen opens, since CreateResponseFragment.newInstance takes no
                        // arguments.
                        AppPrefs.setInterger("challenge_id", profileVideoModel.getChallenge_id());
                        setFragment(R.id.frame_layout_content_home, CreateResponseFragment.newInstance(), true, false);
                        break;
                    case R.id.tv_response_count:
                        // With zero responses, a message dialog shows instead of the history
                        // screen.
                        if (profileVideoModel.getResponses_count() > 0) {
                            Bundle bundle = new Bundle();
                            // The whole row is sent to VideoHistoryFragment as JSON under
                            // "CHALLENGE_MODEL_PROFILE".
                            String model = new Gson().toJson(profileVideoModel);
                            Log.e(CreateUploadChallenge.TAG, "onItemClicked: " + model);
                            bundle.putString("CHALLENGE_MODEL_PROFILE", model);
                            setFragment(R.id.frame_layout_content_home, VideoHistoryFragment.newInstance(bundle), true, true);

                        } else {
                            showWebRequestErrorDialog("No response found");
                        }


                        break;
                }
            }
        });

    }

    /**
     * Receives the comment dialog's results. Each entry's comment count is written to the row
     * clicked last, so with several entries the last one's count stays.
     */
    CommentDialog.CommentDialogListener commentDialogListener = new CommentDialog.CommentDialogListener() {
        @Override
        public void commentListenerSuccess(List<ChallengeCommentModel> list) {
            for (ChallengeCommentModel model : list) {
                int id = model.getChallenge_id();
                int count = model.getComments_count();
                profileVideoModel.setComments_count(count);
                adapter.notifyDataSetChanged();
            }
        }

    };
    /**
     * Passed to no call in this class, and its callback does nothing.
     */
    BattleDialog.BattleDialogListener battleDialogListener = new BattleDialog.BattleDialogListener() {
        @Override
        public void battleListenerSuccess(List<ChallengeCommentModel> list) {
        }

    };


    /**
     * Opens the row menu anchored on the clicked view. Only the flag item sends a request, and it
     * uses profileVideoModel, which the click handler set just before.
     */
    private void initPopUp(int position, View v) {
        PopupMenu popupMenu = new PopupMenu(getActivity(), v);
        popupMenu.getMenuInflater().inflate(R.menu.popup_menu,
                popupMenu.getMenu());
        popupMenu.show();
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.menu_flag) {
                    restClient.showProgDialog(getString(R.string.loading));
                    restClient.callFlagChallenge(AuthUtils.basic(UserPrefs.getUserEmailId(), UserPrefs.getUserPassword()), String.valueOf(profileVideoModel.getChallenge_id()));
                }
                // Returns true for every item, so the menu click counts as handled whether or not
                // it was the flag entry.
                return true;
            }
        });
    }

    /**
     * Sends one of three requests by the current follow code: "N" follows, "S" cancels the pending
     * request, "Y" unfollows. Any other code sends nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnFollow:
                // Without the "PeopleDetail" argument there is nobody to follow.
                if (model == null)
                    break;
                if (model.getIs_followed().equals("N")) {
                    restClient.showProgDialog(getString(R.string.please_wait));
                    restClient.followUpdate(AuthUtils.basic(UserPrefs.getUserEmailId(), UserPrefs.getUserPassword()), model.getUserid());
                } else if (model.getIs_followed().equals("S")) {
                    restClient.showProgDialog(getString(R.string.please_wait));
                    restClient.cancelRequest(AuthUtils.basic(UserPrefs.getUserEmailId(), UserPrefs.getUserPassword()), model.getUserid());
                } else if (model.getIs_followed().equals("Y")) {
                    restClient.showProgDialog(getString(R.string.please_wait));
                    restClient.unFollowUpdate(AuthUtils.basic(UserPrefs.getUserEmailId(), UserPrefs.getUserPassword()), model.getUserid());
                }
                break;
        }
    }

    @Override
    public void onResponse(Call<Object> call, Response<Object> response) {
        // The dialog is hidden first, so it closes even when the guard below drops the reply.
        restClient.hideProgDialog();
        // A reply that comes after onDestroyView has no list or button left to update.
        if (adapter == null)
            return;
        if (response.isSuccessful()) {
            Object getObject = response.body();
            // Each branch matches one request type by the class of the deserialised body. A body
            // of any other type is ignored.
            if (getObject instanceof FollowResponseModel) {
                FollowResponseModel followResponseModel = (FollowResponseModel) getObject;
                if (followResponseModel != null) {
                    if (!followResponseModel.isError()) {
                        String msg = followResponseModel.getMessage();
                        // The code and label change only when the reply carries a message
                        // UserPrefs.isValidString accepts. After a successful follow from "N" the
                        // code becomes "S", a pending request.
                        if (UserPrefs.isValidString(msg)) {
                            showWebRequestErrorDialog(msg);
                            if (model.getIs_followed().equals("N")) {
                                model.setIs_followed("S");
                                mBtnFollow.setText(getContext().getString(R.string.send_request));
                            } else if (model.getIs_followed().equals("S")) {
                                mBtnFollow.setText(getContext().getString(R.string.send_request));
                            } else {
                                mBtnFollow.setText(getContext().getString(R.string.following));
                            }
                        }
                    } else {
                        String msg = followResponseModel.getMessage();
                        if (UserPrefs.isValidString(msg)) {
                            showWebRequestErrorDialog(msg);
                        }
                    }
                }
            } else if (getObject instanceof CancelRequestResponseModel) {
                // Reply to cancelRequest. A successful cancel from "S" returns the code to "N" and
                // the follow label.
                CancelRequestResponseModel followResponseModel = (CancelRequestResponseModel) getObject;
                if (followResponseModel != null) {
                    if (!followResponseModel.isError()) {
                        String msg = followResponseModel.getMessage();
                        // Unlike the follow branch, the message dialog is shown before the message
                        // is checked, and the state change still depends on that check.
                        showWebRequestErrorDialog(msg);
                        if (UserPrefs.isValidString(msg)) {
                            if (model.getIs_followed().equals("N")) {
                                model.setIs_followed("S");
                                mBtnFollow.setText(getContext().getString(R.string.send_request));
                            } else if (model.getIs_followed().equals("S")) {
                                model.setIs_followed("N");
                                mBtnFollow.setText(getContext().getString(R.string.follow));
                            } else {
                                mBtnFollow.setText(getContext().getString(R.string.following));
                            }
                        }
                    }
                }
            } else if (getObject instanceof UnFollowResponseModel) {
                UnFollowResponseModel followResponseModel = (UnFollowResponseModel) getObject;
                if (followResponseModel != null) {
                    // A successful unfollow returns to "N" and the follow label; errors are reported.
                    if (followResponseModel.isError()) {
                        String msg = followResponseModel.getMessage();
                        if (UserPrefs.isValidString(msg)) {
                            showWebRequestErrorDialog(msg);
                        }
                    } else {
                        // Only "N" is set here. The next tap on the button then sends a follow
                        // request.
                        model.setIs_followed("N");
                        mBtnFollow.setText(getContext().getString(R.string.follow));
                    }
                }
            } else if (getObject instanceof ProfileResponseModel) {
                ProfileResponseModel profileResponseModel = (ProfileResponseModel) getObject;
                if (profileResponseModel != null) {
                    ProfileModel model = profileResponseModel.getData();
                    if (model == null) {
                        return;
                    }
                    // Replaces the rows wholesale. The list object itself stays the same one the
                    // adapter holds.
                    profileVideoModels.clear();
                    profileVideoModels.addAll(model.getChallenges());
                    adapter.notifyDataSetChanged();

                }
            } else if (getObject instanceof ChallengeLikeResponseModel) {
                ChallengeLikeResponseModel likeMode = (ChallengeLikeResponseModel) getObject;
                if (likeMode != null) {
                    if (!likeMode.isError()) {
                        List<ChallengeLikeModel> list = likeMode.getData();
                        // Each entry overwrites all four like and dislike fields on the recorded
                        // row, so with several entries the last one wins. Each pass also refreshes
                        // that row.
                        for (ChallengeLikeModel likeModel : list) {
                            profileVideoModel.setIs_liked(likeModel.getIs_liked());
                            profileVideoModel.setLikes_count(likeModel.getLikes_count());
                            profileVideoModel.setIs_disliked(likeModel.getIs_disliked());
                            profileVideoModel.setDislikes_count(likeModel.getDislikes_count());
                            adapter.notifyItemChanged(positions);
                        }
                    } else {
                        String msg = likeMode.getMessage();
                        if (UserPrefs.isValidString(msg)) {
                            showWebRequestErrorDialog(msg);
                        }
                    }
                }
            } else if (getObject instanceof ChallengeFlagResponse) {
                // Success and error both end the same way: the server's message is shown when it
                // is valid.
                ChallengeFlagResponse flagResponse = (ChallengeFlagResponse) getObject;
                if (flagResponse != null) {
                    if (!flagResponse.isError()) {
                        String msg = flagResponse.getMessage();
                        if (UserPrefs.isValidString(msg)) {
                            showWebRequestErrorDialog(msg);
                        }
                    } else {
                        String msg = flagResponse.getMessage();
                        if (UserPrefs.isValidString(msg)) {
                            showWebRequestErrorDialog(msg);
                        }
                    }
                }
            } else if (getObject instanceof ChallengeDisLikeResponseModel) {
                ChallengeDisLikeResponseModel dislikeMode = (ChallengeDisLikeResponseModel) getObject;
                if (dislikeMode != null) {
                    if (!dislikeMode.isError()) {
                        // Same update as for likes: a dislike reply carries both like and dislike
                        // state, and both are copied so the row shows them together.
                        List<ChallengeDisLikeModel> list = dislikeMode.getData();
                        for (ChallengeDisLikeModel likeModel : list) {
                            profileVideoModel.setIs_liked(likeModel.getIs_liked());
                            profileVideoModel.setLikes_count(likeModel.getLikes_count());
                            profileVideoModel.setIs_disliked(likeModel.getIs_disliked());
                            profileVideoModel.setDislikes_count(likeModel.getDislikes_count());
                            adapter.notifyItemChanged(positions);
                        }

                    } else {
                        String msg = dislikeMode.getMessage();
                        if (UserPrefs.isValidString(msg)) {
                            showWebRequestErrorDialog(msg);
                        }
                    }
                }
            } else if (getObject instanceof BattleRequestResponse) {
                // Reply to sendBattleRequest from the live branch of listener. The message is
                // shown whether or not it reports an error.
                BattleRequestResponse battleRequestResponse = (BattleRequestResponse) getObject;
                if (!battleRequestResponse.isError()) {
                    String msg = battleRequestResponse.getMessage();
                    if (UserPrefs.isValidString(msg)) {
                        showWebRequestErrorDialog(msg);
                    }
                } else {
                    String msg = battleRequestResponse.getMessage();
                    if (UserPrefs.isValidString(msg)) {
                        showWebRequestErrorDialog(msg);
                    }
                }
            }
        } else {
            // For a non-2xx reply, Retrofit's message() is the HTTP status message, shown when
            // valid.
            String msg = response.message();
            if (UserPrefs.isValidString(msg)) {
                showWebRequestErrorDialog(msg);
            }
        }
    }

    @Override
    public void onFailure(Call<Object> call, Throwable t) {
        restClient.hideProgDialog();
        String msg = t.getMessage();
        if (UserPrefs.isValidString(msg)) {
            showWebRequestErrorDialog(msg);
        }
    }

    @Override
    public boolean handleOnBackPress() {
        return super.handleOnBackPress();
    }

    @Override
    public void onDestroyView() {
        // Drops any pending selector update posted by setUserVisibleHint, so it cannot run against
        // the old view.
        handler.removeCallbacksAndMessages(null);
        layoutManager = null;
        // A null adapter marks the view as gone. onResponse checks it and drops late replies.
        adapter = null;
        selector = null;
        super.onDestroyView();
    }

    /**
     * PlayerSelector.DEFAULT lets the list pick holders to play and NONE stops playback. The field
     * is switched on visibility changes.
     */
    PlayerSelector selector = PlayerSelector.DEFAULT;
    /**
     * Created with the thread that builds the fragment, and used only for the delayed selector
     * switch.
     */
    Handler handler = new Handler();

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

    /**
     * Raw-typed handle on this fragment, passed to RestClient in onCreateView.
     */
    private Callback callback;

    /**
     * Receives the battle dialog's choice. "live" sends a request at once, and any other variant
     * opens the offline battle screen.
     */
    BattleRequestDialog.BattleRequestDialogListener listener = new BattleRequestDialog.BattleRequestDialogListener() {
        @Override
        public void onSuccess(String variant, Bundle bundle) {
            if (variant.equals("live")) {
                // The values are read from the dialog's bundle as Strings. The live request sends
                // them along with a fixed "0" argument.
                String challenge_id = (String) bundle.get("challenge_id");
                String startDate = (String) bundle.get("startDate");
                String endDate = (String) bundle.get("endDate");
                String likesOnLine = (String) bundle.get("likesOnLine");
                String description = (String) bundle.get("description");
                restClient.showProgDialog(getString(R.string.loading));
                restClient.sendBattleRequest(AuthUtils.basic(UserPrefs.getUserEmailId(), UserPrefs.getUserPassword()),
                        challenge_id,
                        startDate,
                        endDate,
                        likesOnLine,
                        "0",
                        description);
            } else {
                String challenge_id = (String) bundle.get("challenge_id");
                String likesOffLine = (String) bundle.get("likesOffLine");
                String day = (String) bundle.get("days");

                // The dialog's bundle is passed to OfflineBattleFragment unchanged. The values
                // read into locals above are not used here.
                setFragment(R.id.frame_layout_content_home, OfflineBattleFragment.newInstance(bundle), true, true);
            }
        }

        @Override
        public void onFailure() {
            // A failed dialog is only logged. No request is sent and no state changes.
            Log.e("ContentValues", "onFailure: Failure");
        }
    };
}
