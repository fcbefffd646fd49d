/*
 * Hosts three challenge lists as tabs: a ViewPager fed by an adapter on the child fragment
 * manager, with a TabLayout bound to it. Each onCreateView builds a new adapter with new page
 * fragments, and the tab titles come from string resources.
 */
package com.minobex.ui.fragment.trandingPager;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.minobex.R;
import com.minobex.ui.activity.MainActivity;
import com.minobex.ui.fragment.BaseFragment;
import com.minobex.ui.fragment.trandingPager.adapter.ViewPagerAdapter;

public class TrendingFragment extends BaseFragment {

    public static TrendingFragment newInstance() {
        Bundle args = new Bundle();
        TrendingFragment fragment = new TrendingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private TabLayout tabs;
    private ViewPager viewPager;
    ViewPagerAdapter adapter;
    View view;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The old view is detached from any previous parent before a new one is inflated.
        if (view != null) {
            ViewGroup vg = (ViewGroup) view.getParent();
            if (vg != null) {
                vg.removeView(view);
            }
        }

        // An InflateException is ignored, and view keeps its previous value for initView.
        try {
            view = inflater.inflate(R.layout.fragment_view_pager, container, false);
        } catch (InflateException io) {

        }
        ((MainActivity) getActivity()).headerHading(getActivity().getString(R.string.newsfeed),
                false, true, false, false, true, false, false);
        hideKeyBoard();
        initView(view);
        return view;
    }

    private void initView(View view) {
        tabs = (TabLayout) view.findViewById(R.id.tabs);
        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        setupViewPager();
    }

    private void setupViewPager() {
        // The child fragment manager makes the pages children of this fragment. The order of the
        // addFragment calls sets the tab order: On the rise 0, Newest 1, Most popular 2.
        adapter = new ViewPagerAdapter(getChildFragmentManager());
        adapter.addFragment(OnTheRiseFragment.newInstance(), getString(R.string.on_the_rise));
        adapter.addFragment(NewestFragment.newInstance(), getString(R.string.newest));
        adapter.addFragment(MostPopularFragment.newInstance(), getString(R.string.most_popular));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {


                }
            }
        });

        viewPager.setAdapter(adapter);
        // The tabs are built from the pager's adapter, so setAdapter must run first.
        tabs.setupWithViewPager(viewPager);
    }
}
