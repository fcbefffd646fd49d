/*
 * Shows the signed-in user's profile, filling the header from the user cached in UserPrefs and
 * then from a server request. The reply sets follower and following counts and the list of the
 * user's challenge videos, played in a toro Container. Clicks on list items open the comment
 * dialog, send a like, start a response or open the response history. The item last clicked is
 * held in one field, so the like reply and the comment callback update that item. Visibility
 * changes switch the video player selector after a delay, and onDestroyView clears the adapter so
 * late replies are ignored.
 */
package com.minobex.ui.fragment.profile;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minobex.R;
import com.minobex.models.ChallengeCommentModel;
import com.minobex.models.ChallengeLikeModel;
import com.minobex.models.ProfileModel;
import com.minobex.models.ProfileVideoModel;
import com.minobex.models.UserModel;
import com.minobex.models.webresponses.ChallengeLikeResponseModel;
import com.minobex.models.webresponses.ProfileResponseModel;
import com.minobex.preferences.AppPrefs;
import com.minobex.preferences.UserPrefs;
import com.minobex.rest.AuthUtils;
import com.minobex.rest.RestClient;
import com.minobex.ui.activity.MainActivity;
import com.minobex.ui.dialogs.CommentDialog;
import com.minobex.ui.fragment.BaseFragment;
import com.minobex.ui.fragment.createChallenge.CreateResponseFragment;
import com.minobex.ui.fragment.follower_following.FollowersAndFollowingFragment;
import com.minobex.ui.fragment.profile.adapter.MyProfileAdapter;
import com.minobex.ui.fragment.videoHistory.VideoHistoryFragment;
import com.minobex.uitilites.ItemClickSupport;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import im.ene.toro.PlayerSelector;
import im.ene.toro.widget.Container;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileFragment extends BaseFragment implements View.OnClickListener, Callback<Object> {

    private RelativeLayout mRelHeader;
    private ImageView mBgImg, mProfileImage;
    private TextView mProfileName;
    /**
     * Public so other code holding the fragment can reach the two count views.
     */
    public TextView mProfileFollowers, mProfileFollowing;
    private RestClient restClient;
    private Callback callback;
    View view;
    Container container;
    private TextView tv_user_email;
    private LinearLayout ll_followers, ll_following;
    /**
     * Set each time a view is created and returned by getInstance. It holds the last fragment to
     * create a view until another replaces it.
     */
    public static ProfileFragment instance;

    public static ProfileFragment newInstance() {

        Bundle args = new Bundle();

        ProfileFragment fragment = new ProfileFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The retained view is detached from its previous parent before inflating again. If
        // inflation throws InflateException, the old view is reused.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
        }
        try {
            view = inflater.inflate(R.layout.fragment_profile, container, false);
        } catch (InflateException e) {
            /* view is already there, just return view as it is  */
        }
        instance = this;
        ((MainActivity) getActivity()).headerHading(getActivity().getString(R.string.profile), false, false,
                false, false, false, false, true);
        callback = this;
        restClient = new RestClient(getActivity(), callback);
        // Order matters: initView shows cached user data, the list is built next, and only then is
        // the profile requested.
        hideKeyBoard();
        initView(view);
        initRecyclerView(view);
        getMyProfile();
        return view;
    }

    MyProfileAdapter adapter;
    LinearLayoutManager layoutManager;
    /**
     * Posts delayed selector switches from setUserVisibleHint. onDestroyView removes any still
     * pending.
     */
    final Handler handler = new Handler();
    /**
     * DEFAULT lets the container auto-play visible videos; NONE stops selection while the page is
     * hidden.
     */
    PlayerSelector selector = PlayerSelector.DEFAULT;

    private void initRecyclerView(View view) {
        container = (Container) view.findViewById(R.id.player_container);
        layoutManager = new LinearLayoutManager(getContext());
        container.setLayoutManager(layoutManager);
        // The adapter shares the profileVideoModels instance. Replies change that list in place
        // and then notify the adapter.
        adapter = new MyProfileAdapter(getActivity(), profileVideoModels);
        container.setAdapter(adapter);
        // onDestroyView dropped the selector: a view made again plays with the default one
        if (selector == null)
            selector = PlayerSelector.DEFAULT;
        container.setPlayerSelector(selector);
        ItemClickSupport.addTo(container).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View view) {
                // The clicked item is kept for the like reply and the comment callback, which both
                // update it later.
                profileVideoModel = profileVideoModels.get(position);
                Bundle bundle;
                switch (view.getId()) {
                    case R.id.llComment: {
                        ((MainActivity)getActivity()).openCommentDialog(String.valueOf(profileVideoModel.getChallenge_id()), commentDialogListener);
                        break;
                    }
                    case R.id.llLike: {
                        restClient.showProgDialog(getString(R.string.loading));
                        // The like reply arrives in onResponse as a ChallengeLikeResponseModel.
                        restClient.getChallengeLike(AuthUtils.basic(UserPrefs.getUserEmailId(),
                                UserPrefs.getUserPassword()), String.valueOf(profileVideoModels.get(position).getChallenge_id()));
                        break;
                    }
                    case R.id.tvCreateResponse:
                        // The challenge id is stored in AppPrefs under "challenge_id" before
                        // CreateResponseFragment is shown.
                        AppPrefs.setInterger("challenge_id", profileVideoModel.getChallenge_id());
                        setFragment(R.id.frame_layout_content_home, CreateResponseFragment.newInstance(), true, false);
                        break;
                    case R.id.tv_response_count:
                        // History opens only when the item has at least one response. The item is
                        // passed as Gson JSON under CHALLENGE_MODEL_PROFILE.
                        if(profileVideoModel.getResponses_count() > 0) {
                            bundle = new Bundle();
                            bundle.putString("CHALLENGE_MODEL_PROFILE", new Gson().toJson(profileVideoModel));
                            setFragment(R.id.frame_layout_content_home, VideoHistoryFragment.newInstance(bundle),
                                    true, true);
                        } else {
                            showWebRequestErrorDialog("No response found");
                        }
                        break;
                }
            }
        });
    }

    ProfileVideoModel profileVideoModel;

    /** Comment Dialog  */
    CommentDialog.CommentDialogListener commentDialogListener = new CommentDialog.CommentDialogListener() {
        @Override
        public void commentListenerSuccess(List<ChallengeCommentModel> comments) {
            // Each comment overwrites the same item's count, so the last entry wins. An empty list
            // leaves the count unchanged.
            for (ChallengeCommentModel challengeCommentModel : comments) {
                challengeCommentModel.getChallenge_id();
                int commentCount = challengeCommentModel.getComments_count();
                profileVideoModel.setComments_count(commentCount);
                adapter.notifyDataSetChanged();
            }
        }
    };
    private void initView(View view) {
        mRelHeader = (RelativeLayout) view.findViewById(R.id.relHeader);
        mBgImg = (ImageView) view.findViewById(R.id.bgImg);
        mProfileName = (TextView) view.findViewById(R.id.profileName);
        ll_followers = (LinearLayout) view.findViewById(R.id.ll_followers);
        ll_following = (LinearLayout) view.findViewById(R.id.ll_following);
        tv_user_email = (TextView) view.findViewById(R.id.tv_user_email);
        mProfileFollowers = (TextView) view.findViewById(R.id.profileFollowers);
        mProfileFollowing = (TextView) view.findViewById(R.id.profileFollowing);
        mProfileImage = (ImageView) view.findViewById(R.id.profileImage);
        ll_followers.setOnClickListener(this);
        ll_following.setOnClickListener(this);
        // The header is filled from the cached user at once; the server reply later overwrites the
        // name and picture.
        setUserData();

    }

    private void setUserData() {
        UserModel loggedInUser = UserPrefs.getLoggedInUser();
        if (loggedInUser != null) {
            if (!loggedInUser.getImage().isEmpty()) {
                // The image is resized to 100 by 100 and centre-cropped, with the male drawable
                // shown while it loads.
                Picasso.with(getActivity()).load(loggedInUser.getImage()).resize(100, 100).centerCrop().placeholder(R.drawable.males).into(mProfileImage);
            } else {
                mProfileImage.setImageDrawable(getResources().getDrawable(R.drawable.males));
            }
            mProfileName.setText(loggedInUser.getFullName());
            tv_user_email.setText(loggedInUser.getEmail());
        }
    }

    private void getMyProfile() {
        // The list field outlives the view, so when it already has items the refresh runs without
        // a blocking progress dialog. Both branches send the same request.
        if (profileVideoModels.size() > 0) {
            restClient.getProfile(AuthUtils.basic(UserPrefs.getUserEmailId(),
                    UserPrefs.getUserPassword()), String.valueOf(UserPrefs.getUserId()));
        } else {
            restClient.showProgDialog(getString(R.string.please_wait));
            restClient.getProfile(AuthUtils.basic(UserPrefs.getUserEmailId(),
                    UserPrefs.getUserPassword()), String.valueOf(UserPrefs.getUserId()));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_followers:
                // The "followers" flag is stored before FollowersAndFollowingFragment opens: true
                // for followers, false for following.
                AppPrefs.setBoolean("followers", true);
                setFragment(R.id.frame_layout_content_home, FollowersAndFollowingFragment.newInstance(),
                        true, true);
                break;
            case R.id.ll_following:
                AppPrefs.setBoolean("followers", false);
                setFragment(R.id.frame_layout_content_home, FollowersAndFollowingFragment.newInstance(),
                        true, true);
                break;
        }
    }

    @Override
    public void onResponse(Call<Object> call, Response<Object> response) {
        restClient.hideProgDialog();
        // a reply that comes after onDestroyView has no list left to show
        if (adapter == null)
            return;
        if (response.isSuccessful()) {
            Object object = response.body();
            if (object instanceof ProfileResponseModel) {
                ProfileResponseModel profileResponseModel = (ProfileResponseModel) object;
                if (profileResponseModel != null) {
                    ProfileModel model = profileResponseModel.getData();
                    if (model != null) {
                        model.getChallenges();
                        // An empty server image keeps whatever the cached data already showed.
                        if (!model.getImage().isEmpty()) {
                            Picasso.with(getActivity()).load(model.getImage()).resize(100, 100).centerCrop()
                                    .placeholder(R.drawable.males).into(mProfileImage);
                        }
                        mProfileName.setText(model.getFullName());
                        // Counts arrive as strings. parseInt throws NumberFormatException on
                        // non-numeric text, and "%02d" pads to two digits, so 7 shows "07" and 123
                        // shows "123".
                        int following = Integer.parseInt(model.getFollowing());
                        String followingValue = String.format("%02d", following);
                        mProfileFollowing.setText(followingValue);
                        int followers = Integer.parseInt(model.getFollowers());
                        String followersValue = String.format("%02d", followers);
                        mProfileFollowers.setText(followersValue);
                        // The list is cleared and refilled in place so the adapter, which holds
                        // the same instance, sees the new challenges.
                        profileVideoModels.clear();
                        profileVideoModels.addAll(model.getChallenges());
                        adapter.notifyDataSetChanged();

                    }
                }
            } else if (object instanceof ChallengeLikeResponseModel) {
                ChallengeLikeResponseModel likeModel = (ChallengeLikeResponseModel) object;
                if (!likeModel.isError()) {
                    // Each entry's like and dislike state and counts are copied onto the last
                    // clicked item; with several entries the last wins.
                    for (ChallengeLikeModel like : likeModel.getData()) {
                        profileVideoModel.setIs_liked(like.getIs_liked());
                        profileVideoModel.setLikes_count(like.getLikes_count());
                        profileVideoModel.setIs_disliked(like.getIs_disliked());
                        profileVideoModel.setDislikes_count(like.getDislikes_count());
                        adapter.notifyDataSetChanged();
                    }
                } else if (UserPrefs.isValidString(likeModel.getMessage())) {
                    showWebRequestErrorDialog(likeModel.getMessage());
                }
            }
        }
    }
    @Override
    public void onFailure(Call<Object> call, Throwable t) {
        restClient.hideProgDialog();
        // The failure message is shown only when UserPrefs.isValidString accepts it.
        String msg = t.getMessage();
        if (UserPrefs.isValidString(msg)) {
            showWebRequestErrorDialog(msg);
        }
    }
    List<ProfileVideoModel> profileVideoModels = new ArrayList<>();

    @Override
    public void onDestroyView() {
        // Pending selector switches are dropped so none run after the view is gone.
        handler.removeCallbacksAndMessages(null);
        layoutManager = null;
        // A null adapter makes onResponse return early for replies that arrive later.
        adapter = null;
        selector = null;
        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visible pages play videos with DEFAULT; hidden pages use NONE.
        if (isVisibleToUser) {
            selector = PlayerSelector.DEFAULT;
        } else {
            selector = PlayerSelector.NONE;
        }

        // The switch is applied 500 ms later. The container check covers calls made before any
        // view was created.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (container != null) container.setPlayerSelector(selector);
            }
        }, 500);
    }

    public static ProfileFragment getInstance() {
        return instance;

    }
}
