/*
 * Shows one challenge's video with its owner, view, like and comment counts, plus three tabs (on
 * the rise, newest, most popular) listing its responses. onCreateView reads the challenge id from
 * the arguments and asks the server for the on-the-rise detail; choosing another tab asks for that
 * tab's detail. RestClient reports every reply to this fragment's onResponse, which tells the
 * replies apart by body type. A detail reply refills that tab's list, redraws the header and tells
 * the tab's page to refresh. Like and comment actions update only the counters and icons.
 */
package com.minobex.ui.fragment.videoHistory;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.minobex.R;
import com.minobex.models.ChallengeCommentModel;
import com.minobex.models.ChallengeDetailModel;
import com.minobex.models.ChallengeLikeModel;
import com.minobex.models.ChallengesModel;
import com.minobex.models.ProfileVideoModel;
import com.minobex.models.ResponsesModel;
import com.minobex.models.webresponses.ChallengeDetailMostPopulerResponseModel;
import com.minobex.models.webresponses.ChallengeDetailNewestResponseModel;
import com.minobex.models.webresponses.ChallengeDetailOntheResponseModel;
import com.minobex.models.webresponses.ChallengeLikeResponseModel;
import com.minobex.preferences.UserPrefs;
import com.minobex.rest.AuthUtils;
import com.minobex.rest.RestClient;
import com.minobex.ui.activity.MainActivity;
import com.minobex.ui.dialogs.CommentDialog;
import com.minobex.ui.fragment.BaseFragment;
import com.minobex.ui.fragment.videoHistory.adapter.VideoHistoryPagerAdapter;
import com.minobex.uitilites.CustomViewPager;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The fragment is its own Retrofit callback and its own click listener, so every request made
 * through restClent and every click on llLike, llComment and llPlay comes back to the methods
 * below.
 */
public class VideoHistoryFragment extends BaseFragment implements retrofit2.Callback<Object>, View.OnClickListener {

    View view;
    /**
     * Static handle to the most recent instance; it is set in onCreateView, so getInstance returns
     * null until a view has been created.
     */
    public static VideoHistoryFragment instance = null;
    private TextView userName, totalViews, totalComment, totalLike, totalResponses, description, tvBattle;
    private FrameLayout ll_layout;
    private TabLayout mTabs;
    private CustomViewPager mViewpager;
    private ImageView ivPlay, userImage, iv_like, ivLike;
    private RestClient restClent;
    VideoHistoryPagerAdapter adapter;
    private RelativeLayout ll_play;
    private ProgressBar progress_bar;
    /**
     * Holds this fragment as the Retrofit callback handed to RestClient in onCreateView.
     */
    private retrofit2.Callback callback;
    private VideoView ivVideo;
    private boolean isProfile;
    ChallengesModel challengesModel;
    ProfileVideoModel profileVideoModel;
    ChallengeDetailModel challengeDetailModel;
    /**
     * Id sent with every detail request; it stays null if neither argument key held a model.
     */
    public String challenge_id;
    /**
     * Backing lists for the three tabs, one per tab, exposed through the getters below; each is
     * cleared and refilled only by its own kind of reply in onResponse.
     */
    List<ResponsesModel> onTheRiseList = new ArrayList<>();
    List<ResponsesModel> newestList = new ArrayList<>();
    List<ResponsesModel> mostPopulerList = new ArrayList<>();

    public static VideoHistoryFragment getInstance() {
        return instance;
    }

    /**
     * Always sets arguments, with an empty Bundle when none is given, so getArguments() in
     * onCreateView is never null.
     */
    public static VideoHistoryFragment newInstance(@Nullable Bundle bundle) {
        VideoHistoryFragment videoHistoryFragment = new VideoHistoryFragment();
        if (null != bundle) {
            videoHistoryFragment.setArguments(bundle);
        } else {
            videoHistoryFragment.setArguments(new Bundle());
        }
        return videoHistoryFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in a field, so a later onCreateView on the same fragment
        // reuses it instead of inflating again.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_video_history, container, false);
        }
        ((MainActivity) getActivity()).headerHading("Video title", true, false, false, false, false, false, false);
        // Published here rather than in the constructor, so getInstance only returns a fragment
        // that has a view.
        instance = this;
        hideKeyBoard();
        callback = this;
        // A new RestClient is built on each onCreateView, bound to the current activity.
        restClent = new RestClient(getActivity(), callback);

        // initView must run before the first request, because the reply handlers write into the
        // views it finds.
        initView(view);
        String challengeModel = getArguments().getString("CHALLENGE_MODEL");
        if (null != challengeModel) {
            challengesModel = new Gson().fromJson(challengeModel, ChallengesModel.class);
            if (null != challengesModel) {
                isProfile = false;
                challenge_id = String.valueOf(challengesModel.getChallenge_id());
            }
        }
        // Read after the challenge model, so when both keys are present the profile model wins and
        // sets isProfile to true.
        String profileVideoModele = getArguments().getString("CHALLENGE_MODEL_PROFILE");
        if (null != profileVideoModele) {
            profileVideoModel = new Gson().fromJson(profileVideoModele, ProfileVideoModel.class);
            if (null != profileVideoModel) {
                isProfile = true;
                challenge_id = String.valueOf(profileVideoModel.getChallenge_id());
            }
        }
        
        // Starts the first tab's load; the pager does not fire onPageSelected for the initial
        // page, so this call is what fills tab 0.
        OnTheRiseVideo();
        return view;
    }

    /**
     * Binds every widget from the given root, registers the three click targets and sizes the
     * video area to part of the screen height.
     */
    private void initView(View view) {
        NestedScrollView nestScroll = (NestedScrollView) view.findViewById(R.id.nest_scrollview);
        nestScroll.setFillViewport(true);
        ll_layout = (FrameLayout) view.findViewById(R.id.ll_layout);
        ivVideo = (VideoView) view.findViewById(R.id.iv_video);
        ll_play = (RelativeLayout) view.findViewById(R.id.ll_play);
        ivPlay = (ImageView) view.findViewById(R.id.iv_play);
        progress_bar = (ProgressBar) view.findViewById(R.id.progress_bar);
        tvBattle = (TextView) view.findViewById(R.id.tv_battle);
        ivLike = (ImageView) view.findViewById(R.id.iv_like);
        description = (TextView) view.findViewById(R.id.description);
        mTabs = (TabLayout) view.findViewById(R.id.tabs);
        mViewpager = (CustomViewPager) view.findViewById(R.id.videoHistoryViewPager);
        totalResponses = (TextView) view.findViewById(R.id.totalResponses);
        totalLike = (TextView) view.findViewById(R.id.totalLike);
        totalComment = (TextView) view.findViewById(R.id.totalComment);
        userImage = (ImageView) view.findViewById(R.id.userImage);
        iv_like = (ImageView) view.findViewById(R.id.iv_like);
        userName = (TextView) view.findViewById(R.id.userName);
        totalViews = (TextView) view.findViewById(R.id.totalViews);
        view.findViewById(R.id.llLike).setOnClickListener(this);
        view.findViewById(R.id.llComment).setOnClickListener(this);
        view.findViewById(R.id.llPlay).setOnClickListener(this);

        // Gets the full display size in pixels from the activity's window manager.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((MainActivity) getActivity()).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;

        // The video area takes 40% of the screen height
        ViewGroup.LayoutParams layoutParams = ll_layout.getLayoutParams();
        // For example, a 1920 px tall screen gives 768 px; the cast truncates, so 1281 px gives
        // 512.4 and then 512.
        layoutParams.height = (int) (height * 0.40);
        ll_layout.setLayoutParams(layoutParams);
        // A reused view keeps its pager, with the adapter and page listener set up the first time.
        if (adapter == null)
            setupViewPager();
    }

    /**
     * Shows a challenge detail in the header and loads its video. A null detail returns before
     * anything changes, so the previous header stays.
     */
    private void setHeader(ChallengeDetailModel Data) {

        if (null == Data) {
            return;
        }
        // Stores the detail that the like, comment and play clicks later read.
        challengeDetailModel = Data;
        Picasso.with(getActivity()).load(Data.getImage()).placeholder(getContext().getResources().getDrawable(R.drawable.males)).into(userImage);
        // Setting the URI starts preparing the video; the prepared listener below then starts
        // playback on its own.
        ivVideo.setVideoURI(Uri.parse(challengeDetailModel.getVideo_url()));

        // Tapping the video area toggles it: a playing video pauses and the play icon returns,
        // otherwise the icon hides and playback starts.
        ll_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ivVideo.isPlaying()) {
                    ivVideo.pause();
                    ivPlay.setVisibility(View.VISIBLE);
                } else {
                    ivPlay.setVisibility(View.GONE);
                    ivVideo.start();
                }
            }
        });


        // Once the video is ready, the spinner and play icon are hidden and playback starts
        // without a tap.
        ivVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                ivPlay.setVisibility(View.GONE);
                progress_bar.setVisibility(View.GONE);
                ivVideo.start();
            }
        });

        ivVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                ivPlay.setVisibility(View.VISIBLE);
            }
        });
        // Only hides the spinner; returning false leaves the error to VideoView's default
        // handling.
        ivVideo.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                progress_bar.setVisibility(View.GONE);
                return false;
            }
        });

        userName.setText(challengeDetailModel.getName());
        totalViews.setText(String.valueOf(challengeDetailModel.getViews_count()) + " views");
        totalLike.setText(String.valueOf(challengeDetailModel.getLikes_count()));
        // Only "Y" shows the red hand; any other value shows the black one.
        if (challengeDetailModel.getIs_liked().equals("Y")) {
            iv_like.setImageResource(R.mipmap.hand_red);
        } else {
            iv_like.setImageResource(R.mipmap.hand_black);
        }
        totalComment.setText(String.valueOf(challengeDetailModel.getComments_count()));
        Log.e("ContentValues", "setHeader: 2" + challenge_id + "  " + challengeDetailModel.getComments_count());
        description.setText(challengeDetailModel.getName());
    }

    /**
     * Each getter returns the live list, not a copy, so a reader sees it cleared and refilled by
     * later replies.
     */
    public List<ResponsesModel> getOnTheRiseList() {
        return onTheRiseList;
    }

    public List<ResponsesModel> getNewestList() {
        return newestList;
    }

    public List<ResponsesModel> getMostPopulerList() {
        return mostPopulerList;
    }

    /**
     * Builds the three tab pages once. Their order must match the positions used in onPageSelected
     * and in notifyData's casts.
     */
    private void setupViewPager() {
        adapter = new VideoHistoryPagerAdapter(getChildFragmentManager());

        adapter.addFragment(OnTheRiseFragment.newInstance(), getString(R.string.on_the_rise));
        adapter.addFragment(NewestFragment.newInstance(), getString(R.string.newest));
        adapter.addFragment(MostPopularFragment.newInstance(), getString(R.string.most_popular));
        mViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Each tab switch toggles the current video through the play area's click handler,
                // then asks the server for that tab's detail.
                switch (position) {

                    case 0:
                        // performClick runs the toggle listener set in setHeader; before any
                        // detail has loaded that listener is not set yet and nothing toggles.
                        ll_play.performClick();
                        OnTheRiseVideo();
                        break;

                    case 1:
                        ll_play.performClick();
                        NewestVideo();
                        break;

                    case 2:
                        ll_play.performClick();
                        PopularVideo();
                        break;
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // The adapter is attached before setupWithViewPager so the tabs take their titles from it.
        mViewpager.setAdapter(adapter);
        mTabs.setupWithViewPager(mViewpager);
    }

    /**
     * Each of these three loaders shows the progress dialog and requests one ordering of responses
     * for challenge_id, sending credentials built by AuthUtils.basic from the stored email and
     * password. Each sends its own type code; the reply arrives in onResponse.
     */
    private void OnTheRiseVideo() {
        restClent.showProgDialog(getString(R.string.loading));
        restClent.getVideoOnTheRiseDetail(AuthUtils.basic(UserPrefs.getUserEmailId(), UserPrefs.getUserPassword()), challenge_id, "R");
    }

    private void NewestVideo() {
        restClent.showProgDialog(getString(R.string.loading));
        restClent.getVideoNewestDetail(AuthUtils.basic(UserPrefs.getUserEmailId(), UserPrefs.getUserPassword()), challenge_id, "N");
    }

    private void PopularVideo() {
        restClent.showProgDialog(getString(R.string.loading));
        restClent.getVideoMostPopulerDetail(AuthUtils.basic(UserPrefs.getUserEmailId(), UserPrefs.getUserPassword()), challenge_id, "P");
    }

    /**
     * Comment and like need a loaded detail and do nothing without one. The comment dialog reports
     * new counts back through commentDialogListener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llComment:
                if (null != challengeDetailModel)
                    ((MainActivity) getActivity()).openCommentDialog(String.valueOf(challengeDetailModel.getChallenge_id()), commentDialogListener);
                break;
            case R.id.llLike:
                if (null != challengeDetailModel) {
                    // The like reply is handled in onResponse's ChallengeLikeResponseModel branch.
                    restClent.showProgDialog(getString(R.string.loading));
                    restClent.getChallengeLike(AuthUtils.basic(UserPrefs.getUserEmailId(), UserPrefs.getUserPassword()), String.valueOf(challengeDetailModel.getChallenge_id()));
                }
                break;
            case R.id.llPlay:
                // The video is handed to an external player as video/mp4. No loaded challenge or
                // an empty URL shows an error dialog instead.
                if (null != challengeDetailModel) {
                    String videoUrl = challengeDetailModel.getVideo_url();
                    if (!TextUtils.isEmpty(videoUrl)) {
                        Uri uri = Uri.parse(videoUrl);
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setDataAndType(uri, "video/mp4");
                        startActivity(intent);
                    } else {
                        showWebRequestErrorDialog("Video not found");
                    }
                } else {
                    showWebRequestErrorDialog("Video not found");
                }
                break;
            default:
                break;
        }
    }

    /**
     * The progress dialog is hidden first on every path, including an unsuccessful HTTP status,
     * which shows a generic error.
     */
    @Override
    public void onResponse(Call<Object> call, Response<Object> response) {
        restClent.hideProgDialog();
        if (response.isSuccessful()) {
            Object data = response.body();
            // The three detail branches differ only in the list they fill and the tab they notify
            // (0, 1 or 2); a new reply type needs its own branch here.
            if (data instanceof ChallengeDetailOntheResponseModel) {
                ChallengeDetailOntheResponseModel responseModel = (ChallengeDetailOntheResponseModel) data;
                if (null != responseModel) {
                    if (!responseModel.isError()) {
                        // The local variable hides the field; the field is replaced only inside
                        // setHeader.
                        ChallengeDetailModel challengeDetailModel = responseModel.getData();
                        List<ResponsesModel> responsesModel = challengeDetailModel.getResponses();
                        // The list is cleared even when the reply has no responses, so an empty or
                        // null list leaves the tab empty rather than stale.
                        onTheRiseList.clear();
                        totalResponses.setText(challengeDetailModel.getResponses_count() + " Responses");

                        if (null != responsesModel && responsesModel.size() > 0) {
                            onTheRiseList.addAll(responsesModel);
                        }
                        // Every tab reply redraws the header, so switching tabs reloads the video
                        // and resets the like and comment counters from the server.
                        setHeader(challengeDetailModel);
                        notifyData(0);
                    } else {
                        String msg = responseModel.getMessage();
                        // An error reply shows its message only when isValidString accepts it;
                        // otherwise it fails silently.
                        if (UserPrefs.isValidString(msg)) {
                            showWebRequestErrorDialog(msg);
                        }
                    }
                }
            } else if (data instanceof ChallengeDetailNewestResponseModel) {
                ChallengeDetailNewestResponseModel responseModel = (ChallengeDetailNewestResponseModel) data;
                if (null != responseModel) {
                    if (!responseModel.isError()) {
                        ChallengeDetailModel challengeDetailModel = responseModel.getData();
                        List<ResponsesModel> responsesModel = challengeDetailModel.getResponses();
                        newestList.clear();
                        totalResponses.setText(challengeDetailModel.getResponses_count() + " Responses");

                        if (null != responsesModel && responsesModel.size() > 0) {
                            newestList.addAll(responsesModel);
                        }
                        setHeader(challengeDetailModel);
                        notifyData(1);

                    } else {
                        String msg = responseModel.getMessage();
                        if (UserPrefs.isValidString(msg)) {
                            showWebRequestErrorDialog(msg);
                        }
                    }
                }
            } else if (data instanceof ChallengeDetailMostPopulerResponseModel) {
                ChallengeDetailMostPopulerResponseModel responseModel = (ChallengeDetailMostPopulerResponseModel) data;
                if (null != responseModel) {
                    if (!responseModel.isError()) {
                        ChallengeDetailModel challengeDetailModel = responseModel.getData();
                        List<ResponsesModel> responsesModel = challengeDetailModel.getResponses();
                        mostPopulerList.clear();
                        totalResponses.setText(challengeDetailModel.getResponses_count() + " Responses");
                        if (null != responsesModel && responsesModel.size() > 0) {
                            mostPopulerList.addAll(responsesModel);

                        }

                        setHeader(challengeDetailModel);
                        notifyData(2);

                    } else {
                        String msg = responseModel.getMessage();
                        if (UserPrefs.isValidString(msg)) {
                            showWebRequestErrorDialog(msg);
                        }
                    }
                }
            } else if (data instanceof ChallengeLikeResponseModel) {
                ChallengeLikeResponseModel likeResponseModel = (ChallengeLikeResponseModel) data;
                if (null != likeResponseModel) {
                    if (!likeResponseModel.isError()) {
                        // Each like model overwrites the counter, so with several entries the last
                        // one is what stays on screen.
                        List<ChallengeLikeModel> list = likeResponseModel.getData();
                        for (ChallengeLikeModel challengeLikeModel : list) {
                            int total = (challengeLikeModel.getLikes_count());
                            totalLike.setText(total + "");
                            // challengesModel is null when the screen was opened from a profile.
                            if (null != challengesModel) {
                                challengesModel.setIs_liked(challengeLikeModel.getIs_liked());
                                challengesModel.setLikes_count(challengeLikeModel.getLikes_count());
                                challengesModel.setIs_disliked(challengeLikeModel.getIs_disliked());
                                challengesModel.setDislikes_count(challengeLikeModel.getDislikes_count());
                            }
                            // "Y" shows red and "N" shows black; any other value leaves the
                            // current icon unchanged.
                            if (challengeLikeModel.getIs_liked().equals("Y")) {
                                iv_like.setImageResource(R.mipmap.hand_red);
                            } else if (challengeLikeModel.getIs_liked().equals("N")) {
                                iv_like.setImageResource(R.mipmap.hand_black);

                            }
                        }

                    } else {
                        String msg = likeResponseModel.getMessage();
                        if (UserPrefs.isValidString(msg)) {
                            showWebRequestErrorDialog(msg);
                        }
                    }

                }

            }

        } else {
            // Covers any non-2xx status, whatever request it came from.
            showWebRequestErrorDialog(getString(R.string.something_want_wrong));
        }
    }

    /**
     * A network failure shows the throwable's message only when isValidString accepts it.
     */
    @Override
    public void onFailure(Call<Object> call, Throwable t) {
        restClent.hideProgDialog();
        String failureMsg = t.getMessage();
        if (UserPrefs.isValidString(failureMsg)) {
            showWebRequestErrorDialog(failureMsg);
        }
    }

    /**
     * Called by the comment dialog with fresh counts; each entry writes its count into the stored
     * detail and onto the label, so the last entry wins.
     */
    CommentDialog.CommentDialogListener commentDialogListener = new CommentDialog.CommentDialogListener() {
        @Override
        public void commentListenerSuccess(List<ChallengeCommentModel> list) {
            for (ChallengeCommentModel challengeCommentModel : list) {
                challengeCommentModel.getChallenge_id();
                int comment_count = challengeCommentModel.getComments_count();
                challengeDetailModel.setComments_count(comment_count);
                totalComment.setText(comment_count + "");
            }
        }
    };

    /**
     * Tells the page at position to redraw from its list. It does nothing when isValidActivity()
     * is false.
     */
    private void notifyData(int position) {
        if (!isValidActivity()) {
            return;
        }
        // The casts rely on setupViewPager's order: 0 is OnTheRiseFragment, 1 is NewestFragment,
        // and any other position is treated as MostPopularFragment.
        Fragment fragment = adapter.getItem(position);
        if (position == 0) {
            ((OnTheRiseFragment) fragment).notifyData();
        } else if (position == 1) {
            ((NewestFragment) fragment).notifyData();
        } else {
            ((MostPopularFragment) fragment).notifyData();
        }
    }


    /**
     * Delegates to BaseFragment without adding any handling.
     */
    @Override
    public boolean handleOnBackPress() {
        return super.handleOnBackPress();
    }

    @Override
    public void onPause() {
        super.onPause();
        // stopPlayback releases the player, so the video plays again only after a later detail
        // reply passes a URI to it through setHeader.
        ivVideo.stopPlayback();
    }
}
