/*
 * Shows the settings screen as a list of text rows. initView makes this fragment the click
 * listener for every row, and onClick routes each tap by view id to one of three things: a new
 * fragment in the home content frame, the tutorial activity, or a logout confirmation dialog. The
 * host activity must be MainActivity, because both the header setup and the logout callback cast
 * to it.
 */
package com.minobex.ui.fragment.settings;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.minobex.R;
import com.minobex.ui.activity.MainActivity;
import com.minobex.ui.dialogs.Logout_confirmDialog;
import com.minobex.ui.fragment.BaseFragment;
import com.minobex.ui.fragment.profile.EditProfileFragment;

public class SettingsFragment extends BaseFragment implements View.OnClickListener {
    /**
     * These row views are only used to attach the click listener, so onClick tells rows apart by
     * view id, not by these references.
     */
    private TextView
            mEditProfile,
            mTellFriend,
            mAboutChallenged,
            mFeedback,
            mTermCondition,
            mChallengedTutorial,
            privacyPolicy, communityRules,
            tv_logout;

    /**
     * The argument bundle is empty, so every instance starts the same way.
     */
    public static SettingsFragment newInstance() {
        Bundle args = new Bundle();
        SettingsFragment fragment = new SettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        ((MainActivity) getActivity()).headerHading(getActivity().getString(R.string.settings), false, false
                , false, false, false, false, false);

        // initView must run after inflation, because it finds the rows inside this view before
        // registering the click handlers.
        initView(view);

        return view;
    }

    private void initView(View view) {
        mEditProfile = (TextView) view.findViewById(R.id.editProfile);
        mTellFriend = (TextView) view.findViewById(R.id.tellFriend);
        mAboutChallenged = (TextView) view.findViewById(R.id.aboutChallenged);
        mFeedback = (TextView) view.findViewById(R.id.feedback);
        mTermCondition = (TextView) view.findViewById(R.id.termCondition);
        mChallengedTutorial = (TextView) view.findViewById(R.id.challengedTutorial);
        privacyPolicy = (TextView) view.findViewById(R.id.privacyPolicy);
        communityRules = (TextView) view.findViewById(R.id.communityRules);
        tv_logout = (TextView) view.findViewById(R.id.tv_logout);

        mEditProfile.setOnClickListener(this);
        mTellFriend.setOnClickListener(this);
        mAboutChallenged.setOnClickListener(this);
        mFeedback.setOnClickListener(this);
        mTermCondition.setOnClickListener(this);
        mChallengedTutorial.setOnClickListener(this);
        privacyPolicy.setOnClickListener(this);
        communityRules.setOnClickListener(this);
        tv_logout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // All nine rows share this listener, and an id with no case here does nothing.
        switch (v.getId()) {
            case R.id.aboutChallenged:

                setFragment(R.id.frame_layout_content_home, AboutChallengedFragment.newInstance(),
                        true, true);
                break;

            case R.id.challengedTutorial:
                // The tutorial is the only row that starts an activity instead of swapping a
                // fragment into the home frame.
                sendActivity(getActivity(), AppIntroActivityNew.class);
                break;

            case R.id.communityRules:
                setFragment(R.id.frame_layout_content_home, CommunityRuleFragment.newInstance(),
                        true, true);
                break;

            case R.id.editProfile:

                setFragment(R.id.frame_layout_content_home, EditProfileFragment.newInstance(),
                        true, true);
                break;

            case R.id.feedback:
                setFragment(R.id.frame_layout_content_home, FeedbackFragment.newInstance(),
                        true, true);
                break;

            case R.id.privacyPolicy:
                setFragment(R.id.frame_layout_content_home, PrivacyPolicyFragment.newInstance(),
                        true, true);
                break;

            case R.id.tellFriend:
                setFragment(R.id.frame_layout_content_home, TallFriendsFragment.newInstance(),
                        true, true);
                break;

            case R.id.termCondition:
                setFragment(R.id.frame_layout_content_home, TermsAndConditionFragment.newInstance(),
                        true, true);
                break;

            case R.id.tv_logout:
                // Nothing happens until the dialog calls LogoutSuccess, which passes the dialog to
                // MainActivity.goToLogin.
                new Logout_confirmDialog(getActivity(), new Logout_confirmDialog.LogoutListener() {
                    @Override
                    public void LogoutSuccess(Dialog dialog) {
                        ((MainActivity) getActivity()).goToLogin(dialog);
                    }
                }).show();

        }
    }
}
