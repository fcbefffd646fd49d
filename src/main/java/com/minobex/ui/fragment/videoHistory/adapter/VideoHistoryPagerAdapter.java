package com.minobex.ui.fragment.videoHistory.adapter;

import android.support.v4.app.FragmentManager;

import com.minobex.ui.adapter.ChallengesPagerAdapter;

/**
 * Response tabs of the video history. getItem returns the very fragment that was added, which
 * VideoHistoryFragment.notifyData relies on.
 */
public class VideoHistoryPagerAdapter extends ChallengesPagerAdapter {

    public VideoHistoryPagerAdapter(FragmentManager manager) {
        super(manager);
    }
}
