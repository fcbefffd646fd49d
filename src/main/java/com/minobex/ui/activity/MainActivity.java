/*
 * Runs the app's main screen: a side drawer and toolbar whose taps swap fragments in one content
 * frame, a banner slider above it, and helpers that other screens call to open dialogs or sign
 * out. onCreate stores this activity in a static field so other classes can reach it, and builds a
 * RestClient that reports back to this activity's onResponse and onFailure. It then shows the news
 * feed and routes a notification extra to a drawer entry by simulating a tap on it. Every onResume
 * requests banners and checks for an app update, and each banner reply rebuilds the slider. Back
 * presses go through onBackPressed and a two-press exit guard.
 */
package com.minobex.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minobex.R;
import com.minobex.appupdater.AppUpdateChecker;
import com.minobex.appupdater.AppUpdateModal;
import com.minobex.appupdater.DialogAppUpdater;
import com.minobex.models.BannerListModel;
import com.minobex.models.UserModel;
import com.minobex.models.webresponses.BannerListResponse;
import com.minobex.preferences.AppPrefs;
import com.minobex.preferences.UserPrefs;
import com.minobex.rest.AuthUtils;
import com.minobex.rest.RestClient;
import com.minobex.ui.dialogs.BattleDialog;
import com.minobex.ui.dialogs.BattleRequestDialog;
import com.minobex.ui.dialogs.CommentDialog;
import com.minobex.ui.dialogs.OfflineBattleDialog;
import com.minobex.ui.dialogs.ResponseCommentDialog;
import com.minobex.ui.fragment.battleRequest.ChallengeFragment;
import com.minobex.ui.fragment.createChallenge.CreateChallengeFragment;
import com.minobex.ui.fragment.createChallenge.CreateResponseFragment;
import com.minobex.ui.fragment.createChallenge.CreateUploadChallenge;
import com.minobex.ui.fragment.liveBattle.LiveBattleFragment;
import com.minobex.ui.fragment.newsFeed.NewsFeedFragment;
import com.minobex.ui.fragment.newsFeedSaerch.NewsFeedSearchFragment;
import com.minobex.ui.fragment.people.PeopleFragment;
import com.minobex.ui.fragment.profile.EditProfileFragment;
import com.minobex.ui.fragment.profile.ProfileFragment;
import com.minobex.ui.fragment.settings.SettingsFragment;
import com.minobex.ui.fragment.trandingPager.TrendingFragment;
import com.minobex.uitilites.Utils;
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Needs API level 23 (M). The activity is its own click listener for the toolbar and drawer views,
 * and its own Retrofit callback, so replies to requests made through restClient arrive in
 * onResponse or onFailure.
 */
@RequiresApi(api = Build.VERSION_CODES.M)
public class MainActivity extends BaseActivity implements View.OnClickListener, retrofit2.Callback<Object> {
    private static final String TAG = MainActivity.class.getSimpleName();
    private DrawerLayout mDrawer;
    private RelativeLayout mToolbar;
    public ImageView mDrawerMenu;
    private ImageView mBackArrow;
    public TextView mHeaderName;


    private ImageView mSearchIcon;
    private ImageView mNotification;
    private ImageView mAddChallenge;
    private ImageView mSearchClose;
    private ImageView mSettingTools;
    private ImageView mEditProfile;
    private CircleImageView mProfileImage;
    private TextView mUserName;
    private TextView tv_userEmail;
    public String filePath;
    private FrameLayout mFrameLayoutContentHome;
    private NavigationView mNavigationView;
    private TextView mNewsFeed;
    private TextView battle_request;
    private TextView mCreate;
    private TextView live_battle;
    private TextView mPeople;
    private TextView mProfile;
    private TextView mSettings;
    /**
     * Banner slider. The profile and create actions hide it. A banner reply with the error flag
     * set, or with no list, also hides it. Only a reply that carries a list shows it again.
     */
    SliderLayout viewPager;


    /**
     * Created in onCreate with this activity as its callback; both reply handlers call
     * hideProgDialog on it first.
     */
    private RestClient restClient;
    private retrofit2.Callback callback;

    /**
     * Set in onCreate and never cleared in this class, so getInstance returns the most recently
     * created MainActivity, or null before any onCreate has run.
     */
    public static MainActivity instance;

    public static MainActivity getInstance() {
        return instance;
    }

    /**
     * Null until initBanner has run in onCreate; onClick uses it to hide the slider before opening
     * full-screen screens.
     */
    public SliderLayout getViewPager() {
        return viewPager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        instance = this;
        callback = this;
        // The client must exist before onResume, which calls getBannerData on it.
        restClient = new RestClient(this, callback);
        // initView runs first because setUserImage writes into the header views it looks up. The
        // notification handling below calls performClick on drawer entries whose listeners are
        // also attached there.
        initView();
        initBanner();
        setUserImage();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The extra is expected to hold an integer string, which handleNotificationType
            // parses.
            handleNotificationType(extras.getString("notification_type"));
        }
    }

    /**
     * banner data
     */
    private void getBannerData() {
        // The stored email and password pass through AuthUtils.basic as the request credential.
        // The result comes back asynchronously to onResponse, which picks it out by its
        // BannerListResponse type.
        restClient.getBannerList(AuthUtils.basic(UserPrefs.getUserEmailId(), UserPrefs.getUserPassword()));
    }


    private void initBanner() {
        viewPager = (SliderLayout) findViewById(R.id.viewPager);

    }

    /**
     * Fills the drawer header from the stored logged-in user. If no user is stored, the header
     * keeps its layout defaults. An empty image URL sets the bundled placeholder directly instead
     * of asking Picasso to load anything.
     */
    public void setUserImage() {
        UserModel loggedInUser = UserPrefs.getLoggedInUser();
        if (loggedInUser != null) {
            String profileImageurl = loggedInUser.getImage();
            if (!loggedInUser.getImage().isEmpty()) {
                Picasso.with(this).load(profileImageurl).placeholder(R.drawable.males).into(mProfileImage);
            } else {
                mProfileImage.setImageDrawable(getResources().getDrawable(R.drawable.males));
            }
            mUserName.setText(loggedInUser.getFullName());
            tv_userEmail.setText(loggedInUser.getEmail());
        }
    }

    /**
     * @see {Initilization}
     */
    private void initView() {

        mDrawer = (DrawerLayout) findViewById(R.id.drawer);
        mToolbar = (RelativeLayout) findViewById(R.id.toolbar);
        mDrawerMenu = (ImageView) findViewById(R.id.menu);
        mBackArrow = (ImageView) findViewById(R.id.backArrow);
        mHeaderName = (TextView) findViewById(R.id.headerName);


        mSearchIcon = (ImageView) findViewById(R.id.searchIcon);
        mNotification = (ImageView) findViewById(R.id.notification);
        mAddChallenge = (ImageView) findViewById(R.id.addChallenge);
        mSearchClose = (ImageView) findViewById(R.id.searchClose);
        mSettingTools = (ImageView) findViewById(R.id.settingTools);
        mEditProfile = (ImageView) findViewById(R.id.editProfile);
        mFrameLayoutContentHome = (FrameLayout) findViewById(R.id.frame_layout_content_home);
        mNavigationView = (NavigationView) findViewById(R.id.navigation_view);
        mProfileImage = (CircleImageView) findViewById(R.id.profile_image);
        tv_userEmail = (TextView) findViewById(R.id.tv_userEmail);
        mUserName = (TextView) findViewById(R.id.userName);
        mNewsFeed = (TextView) findViewById(R.id.newsFeed);
        battle_request = (TextView) findViewById(R.id.battle_request);
        mCreate = (TextView) findViewById(R.id.create);
        live_battle = (TextView) findViewById(R.id.live_battle);
        mPeople = (TextView) findViewById(R.id.people);
        mProfile = (TextView) findViewById(R.id.profile);
        mSettings = (TextView) findViewById(R.id.settings);


        //Click listeners
        mDrawerMenu.setOnClickListener(this);
        mBackArrow.setOnClickListener(this);
        mSearchIcon.setOnClickListener(this);
        mNotification.setOnClickListener(this);
        mAddChallenge.setOnClickListener(this);
        mSearchClose.setOnClickListener(this);
        mSettings.setOnClickListener(this);
        mEditProfile.setOnClickListener(this);
        mNewsFeed.setOnClickListener(this);
        findViewById(R.id.trending).setOnClickListener(this);
        battle_request.setOnClickListener(this);
        mCreate.setOnClickListener(this);
        live_battle.setOnClickListener(this);
        mPeople.setOnClickListener(this);
        mProfile.setOnClickListener(this);
        // The news feed goes into the content frame at startup, so onClick and onBackPressed find
        // a fragment there from the first interaction.
        addFragment(R.id.frame_layout_content_home, NewsFeedFragment.newInstance(), true, false, true);

    }


    /***
     * Sets the header title and the visibility of the toolbar icons.
     */
    public void headerHading(String hadingName, boolean isBackArrow, boolean isSearchIcon, boolean isSearchClose,
                             boolean isNotification, boolean isAddChallange, boolean isSettingTools,
                             boolean isEditProfile) {
        // Each flag maps straight to VISIBLE or GONE, so a caller must pass the full set every
        // time. Icons whose flag is false are hidden even if an earlier screen showed them.
        mHeaderName.setText(hadingName);

        if (isBackArrow)
            mBackArrow.setVisibility(View.VISIBLE);
        else
            mBackArrow.setVisibility(View.GONE);

        // The back arrow and the drawer menu icon exclude each other. Passing true shows the arrow
        // and hides the menu icon; passing false does the reverse.
        if (isBackArrow) {
            mDrawerMenu.setVisibility(View.GONE);
        } else {
            mDrawerMenu.setVisibility(View.VISIBLE);
        }
        if (isSearchIcon)
            mSearchIcon.setVisibility(View.VISIBLE);
        else
            mSearchIcon.setVisibility(View.GONE);

        if (isSearchClose)
            mSearchClose.setVisibility(View.VISIBLE);
        else
            mSearchClose.setVisibility(View.GONE);

        if (isNotification)
            mNotification.setVisibility(View.VISIBLE);
        else
            mNotification.setVisibility(View.GONE);

        if (isAddChallange)
            mAddChallenge.setVisibility(View.VISIBLE);
        else
            mAddChallenge.setVisibility(View.GONE);

        if (isSettingTools)
            mSettingTools.setVisibility(View.VISIBLE);
        else
            mSettingTools.setVisibility(View.GONE);

        if (isEditProfile)
            mEditProfile.setVisibility(View.VISIBLE);
        else
            mEditProfile.setVisibility(View.GONE);


    }


    @Override
    public void onClick(View v) {
        // Read once before the switch. Each drawer entry compares this fragment's class with its
        // target, so tapping the screen already shown only closes the drawer and does not replace
        // it with a fresh instance. For example, tapping newsFeed while NewsFeedFragment is shown
        // just closes the drawer.
        Fragment homeFragment = getSupportFragmentManager().findFragmentById(R.id.frame_layout_content_home);
        switch (v.getId()) {
            case R.id.menu:
                if (!mDrawer.isDrawerOpen(GravityCompat.START)) {
                    mDrawer.openDrawer(GravityCompat.START);
                }
                break;
            case R.id.backArrow:
                // Goes through onBackPressed, so the drawer, exit and pop rules there decide the
                // result rather than a plain back-stack pop.
                onBackPressed();
                break;
            case R.id.newsFeed:
                if (homeFragment instanceof NewsFeedFragment) {
                    mDrawer.closeDrawer(GravityCompat.START);
                } else {
                    setFragment(R.id.frame_layout_content_home, NewsFeedFragment.newInstance(), true, false);
                    mDrawer.closeDrawer(GravityCompat.START);
                }
                break;
            case R.id.trending:
                if (homeFragment instanceof TrendingFragment) {
                    mDrawer.closeDrawer(GravityCompat.START);
                } else {
                    setFragment(R.id.frame_layout_content_home, TrendingFragment.newInstance(), true, false);
                    mDrawer.closeDrawer(GravityCompat.START);
                }
                break;
            case R.id.settings:
                if (homeFragment instanceof SettingsFragment) {
                    mDrawer.closeDrawer(GravityCompat.START);
                } else {
                    setFragment(R.id.frame_layout_content_home, SettingsFragment.newInstance(), true, false);
                    mDrawer.closeDrawer(GravityCompat.START);
                }
                break;
            case R.id.profile:
                if (homeFragment instanceof ProfileFragment) {
                    mDrawer.closeDrawer(GravityCompat.START);
                } else {
                    // The profile and create entries hide the slider before switching. No other
                    // entry shows it again; it reappears only after the next banner reply that
                    // carries a list.
                    getViewPager().setVisibility(View.GONE);
                    setFragment(R.id.frame_layout_content_home, ProfileFragment.newInstance(), true, false);
                    mDrawer.closeDrawer(GravityCompat.START);
                }
                break;
            case R.id.create:
                if (homeFragment instanceof CreateChallengeFragment) {
                    mDrawer.closeDrawer(GravityCompat.START);
                } else {
                    getViewPager().setVisibility(View.GONE);
                    setFragment(R.id.frame_layout_content_home, CreateChallengeFragment.newInstance(), true, false);
                    mDrawer.closeDrawer(GravityCompat.START);
                }
                break;
            case R.id.people:
                if (homeFragment instanceof PeopleFragment) {
                    mDrawer.closeDrawer(GravityCompat.START);
                } else {
                    setFragment(R.id.frame_layout_content_home, PeopleFragment.newInstance(), true, false);
                    mDrawer.closeDrawer(GravityCompat.START);
                }
                break;
            case R.id.addChallenge:
                // Unlike the drawer entries, the toolbar button has no class check. It always
                // replaces the current fragment with a new CreateChallengeFragment, even when one
                // is already shown, and it does not touch the drawer.
                getViewPager().setVisibility(View.GONE);
                setFragment(R.id.frame_layout_content_home, CreateChallengeFragment.newInstance(), true, false);
                break;
            case R.id.searchIcon:
                setFragment(R.id.frame_layout_content_home, NewsFeedSearchFragment.newInstance(), true, true);
                break;
            case R.id.searchClose:
                // The keyboard is hidden before going back, then onBackPressed applies its usual
                // rules to the search screen.
                hideKeyBoard(v);
                onBackPressed();
                break;
            case R.id.editProfile:
                setFragment(R.id.frame_layout_content_home, EditProfileFragment.newInstance(), true, true);
                break;
            case R.id.live_battle:
                if (homeFragment instanceof LiveBattleFragment) {
                    mDrawer.closeDrawer(GravityCompat.START);
                } else {
                    setFragment(R.id.frame_layout_content_home, LiveBattleFragment.newInstance(), true, false);
                    mDrawer.closeDrawer(GravityCompat.START);
                }
                break;
            case R.id.battle_request:
                if (homeFragment instanceof ChallengeFragment) {
                    mDrawer.closeDrawer(GravityCompat.START);
                } else {
                    setFragment(R.id.frame_layout_content_home, ChallengeFragment.newInstance(), true, false);
                    mDrawer.closeDrawer(GravityCompat.START);
                }
                break;
        }

    }


    /**
     * @see {Add comment Dialog}}
     */
    public void openCommentDialog(String challengeId, CommentDialog.CommentDialogListener listener) {
        // Each open method builds a new dialog and sets its id and listener before show(), so the
        // listener is in place before the user can act. Every call creates a separate dialog
        // rather than reusing one.
        CommentDialog commentDialog = new CommentDialog(this);
        commentDialog.setChallenge_id(challengeId);
        commentDialog.setResponseListener(listener);
        commentDialog.show();

    }

    public void openResponseCommentDialog(String ResponseID, ResponseCommentDialog.ResponseCommentDialogListener listener) {
        ResponseCommentDialog responseCommentDialog = new ResponseCommentDialog(this);
        // The response id is stored through setChallenge_id, the same setter the challenge dialogs
        // use.
        responseCommentDialog.setChallenge_id(ResponseID);
        responseCommentDialog.setResponseListener(listener);
        responseCommentDialog.show();
    }

    /**
     * @see {Open Battle Dialog}
     */
    public void openBattleDialog(String challenge_id, BattleDialog.BattleDialogListener listener) {
        BattleDialog battleDialog = new BattleDialog(this);
        battleDialog.setChallenge_id(challenge_id);
        battleDialog.setResponseListener(listener);
        battleDialog.show();
    }

    /**
     * @see {Open OfflineBattle Dialog}
     */
    public void openOfflineBattleDialog(String challenge_id, OfflineBattleDialog.OfflineBattleDialogListener offlineBattleDialogListener) {
        OfflineBattleDialog offlineBattleDialog = new OfflineBattleDialog(this);
        offlineBattleDialog.setChallenge_id(challenge_id);
        offlineBattleDialog.setOfflineBattleDialogListener(offlineBattleDialogListener);
        offlineBattleDialog.show();
    }

    /**
     * @see {Open Battle Request Dialog}
     */
    public void openBattleRequestDialog(String challenge_id, BattleRequestDialog.BattleRequestDialogListener battleRequestDialogListener) {
        BattleRequestDialog battleRequestDialog = new BattleRequestDialog(this);
        battleRequestDialog.setChallenge_id(challenge_id);
        battleRequestDialog.setBattleRequestDialogListener(battleRequestDialogListener);
        battleRequestDialog.show();
    }

    /**
     * Dismisses the dialog passed in and clears both preference stores. It then starts
     * LoginActivity with NEW_TASK and CLEAR_TASK, so the old task is wiped and back cannot return
     * here, and finishes this activity.
     */
    public void goToLogin(Dialog dialog) {
        dialog.dismiss();
        AppPrefs.clearAllUserData();
        UserPrefs.clearAllUserData();
        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * @see {BackPressed}
     */
    @Override
    public void onBackPressed() {
        // With back-stack entries, the checks run in order. An open drawer is only closed. A
        // top-level screen from the listed classes goes to the exit guard instead of popping.
        // CreateUploadChallenge switches to the news feed. Anything else pops one entry. For
        // example, the search screen opened from the toolbar is not in the list, so back pops it.
        // With an empty back stack, the exit guard runs directly.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            Fragment homeFragment = getSupportFragmentManager().findFragmentById(R.id.frame_layout_content_home);
            if (mDrawer.isDrawerOpen(GravityCompat.START)) {
                mDrawer.closeDrawer(GravityCompat.START);
            } else if (homeFragment instanceof SettingsFragment || homeFragment instanceof
                    ChallengeFragment || homeFragment instanceof NewsFeedFragment
                    || homeFragment instanceof PeopleFragment || homeFragment instanceof ProfileFragment
                    || homeFragment instanceof CreateChallengeFragment
                    || homeFragment instanceof LiveBattleFragment || homeFragment instanceof CreateResponseFragment) {
                exitActivity();
            } else if (homeFragment instanceof CreateUploadChallenge) {
                setFragment(R.id.frame_layout_content_home, NewsFeedFragment.newInstance(), true, false);
            } else {
                getSupportFragmentManager().popBackStack();
            }
        } else
            exitActivity();
    }

    /**
     * True for 2000 ms after a first back press reaches exitActivity; while it is true, the next
     * call really exits.
     */
    boolean doubleBackToExitPressedOnce = false;

    /**
     * The first call sets the flag, shows the "press again" message and schedules a reset after
     * 2000 ms. A second call inside that window runs the default Activity back behaviour, skipping
     * the fragment rules above. Trace: press at 0 ms shows the message; press at 1500 ms exits;
     * press at 2500 ms shows the message again.
     */
    public void exitActivity() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }
        this.doubleBackToExitPressedOnce = true;
        showWebRequestErrorDialog(getString(R.string.please_click_back_again_to_exit));
        // Handler() binds to the calling thread's looper, here the main thread, so the reset runs
        // on the same thread that reads the flag.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

    /**
     * @see {Handling Push Notification Opned}
     */
    private void handleNotificationType(String pushMessageType) {
        // Type codes map to drawer entries by simulated tap, so the instanceof check in onClick
        // still applies: 1 and 2 open people, 3, 5, 8 and 9 the news feed, 4 and 7 live battles, 6
        // battle requests. Any other number does nothing. Because onCreate has already shown the
        // news feed, types 3, 5, 8 and 9 only close the drawer.
        int type = Integer.parseInt(pushMessageType);
        if (type == 1) {
            mPeople.performClick();
        } else if (type == 2) {
            mPeople.performClick();
        } else if (type == 3) {
            mNewsFeed.performClick();
        } else if (type == 4) {
            live_battle.performClick();
        } else if (type == 5) {
            mNewsFeed.performClick();
        } else if (type == 6) {
            battle_request.performClick();
        } else if (type == 7) {
            live_battle.performClick();
        } else if (type == 8) {
            mNewsFeed.performClick();
        } else if (type == 9) {
            mNewsFeed.performClick();
        }
    }

    /**
     * Handles the banner list response.
     */

    @Override
    public void onResponse(Call<Object> call, Response<Object> response) {
        // The progress dialog is hidden before any check, for every reply. Only BannerListResponse
        // bodies are handled. Unsuccessful HTTP codes and other body types leave the slider as it
        // was.
        restClient.hideProgDialog();
        if (response.isSuccessful()) {
            Object objectResponse = response.body();
            if (objectResponse instanceof BannerListResponse) {
                BannerListResponse bannerListResponse = (BannerListResponse) objectResponse;
                if (!bannerListResponse.isError()) {
                    List<BannerListModel> bannerListModels = bannerListResponse.getData();
                    if (bannerListModels != null) {
                        viewPager.setVisibility(View.VISIBLE);
                        slideBanner(bannerListModels);
                    } else {
                        viewPager.setVisibility(View.GONE);
                    }

                } else {
                    viewPager.setVisibility(View.GONE);

                }
            }
        }
    }

    @Override
    public void onFailure(Call<Object> call, Throwable t) {
        // The message is shown only when isValidString accepts it; otherwise the failure passes
        // silently.
        restClient.hideProgDialog();
        String error = t.getMessage();
        if (isValidString(error)) {
            showWebRequestErrorDialog(error);
        }
    }

    /**
     * Each banner becomes a DefaultSliderView that shows the image from getSource and keeps the
     * banner's link in its bundle under "extra". A tap reads that link back and opens it with
     * ACTION_VIEW.
     */
    private void slideBanner(List<BannerListModel> bannerListModels) {
        // every onResume fetches the banners again: drop the ones shown before
        viewPager.removeAllSliders();
        for (BannerListModel bannerListModel : bannerListModels) {
            DefaultSliderView sliderView = new DefaultSliderView(this);
            sliderView.image(bannerListModel.getSource())
                    .setScaleType(BaseSliderView.ScaleType.Fit)
                    .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                        @Override
                        public void onSliderClick(BaseSliderView slider) {
                            // Reads the link at tap time from the bundle of the slider that was
                            // tapped, so each slide opens its own banner's link.
                            Uri uri = Uri.parse(String.valueOf(slider.getBundle().get("extra")));
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        }
                    });
            // The bundle has to be attached before getBundle() on the next line, which stores the
            // link into it.
            sliderView.bundle(new Bundle());
            sliderView.getBundle().putString("extra", bannerListModel.getLink());
            viewPager.addSlider(sliderView);
        }

        // Transformer, description animation and the 3000 ms slide interval are applied after the
        // slides are added, and again on every banner reply.
        viewPager.setPresetTransformer(SliderLayout.Transformer.Default);
        viewPager.setCustomAnimation(new DescriptionAnimation());
        viewPager.setDuration(3000);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so banners are fetched again and the update check
        // repeats each time the activity resumes.
        getBannerData();
        checkAppUpdate();
    }

    private void checkAppUpdate() {
        // The update callback can arrive after the user has left. The isFinishing check stops a
        // dialog being shown on an activity that is closing.
        new AppUpdateChecker(this, new AppUpdateChecker.onAppUpdateAvaliable() {
            @Override
            public void appUpdateAvaliable(AppUpdateModal appUpdatemodal) {
                Utils.printLog(appUpdatemodal.toString());
                if (!isFinishing()) {
                    // The update text is built by filling the version name from the update model
                    // into the text_app_update format string.
                    String forceMEssage=String.format(getString(R.string.text_app_update),appUpdatemodal.getFormatedVersionName());
                    DialogAppUpdater dialogAppUpdater = new DialogAppUpdater(MainActivity.this,forceMEssage);
                    dialogAppUpdater.show();
                }
            }
        }).checkForUpdate();
    }

}
