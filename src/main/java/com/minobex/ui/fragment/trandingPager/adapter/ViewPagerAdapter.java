package com.minobex.ui.fragment.trandingPager.adapter;

import android.support.v4.app.FragmentManager;

import com.minobex.ui.adapter.ChallengesPagerAdapter;

/**
 * Pages of the trending tabs, in the order they are added, each with its tab title.
 */
public class ViewPagerAdapter extends ChallengesPagerAdapter {

    public ViewPagerAdapter(FragmentManager manager) {
        super(manager);
    }
}
