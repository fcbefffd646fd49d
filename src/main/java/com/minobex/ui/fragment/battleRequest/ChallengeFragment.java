/*
 * Hosts the battle screen: a ViewPager with two child tabs, one for the user's own requests and
 * one for incoming battle requests. This fragment also owns the lists those tabs display. Opening
 * the screen, and selecting a tab, fetch that tab's data through RestClient with type code "1" or
 * "2". This fragment is the callback, and onResponse picks the list to refill by the class of the
 * body. Each list is cleared and refilled in place, never reassigned, because the tabs and their
 * adapters keep the same list objects; notifyData then tells the matching tab to redraw.
 */
package com.minobex.ui.fragment.battleRequest;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.minobex.R;
import com.minobex.models.BattleListModel;
import com.minobex.models.webresponses.BattleRequestResponseModel;
import com.minobex.models.webresponses.MyBattleListResponseModel;
import com.minobex.models.webresponses.UpcomingBattleListResponseModel;
import com.minobex.preferences.UserPrefs;
import com.minobex.rest.AuthUtils;
import com.minobex.rest.RestClient;
import com.minobex.ui.activity.MainActivity;
import com.minobex.ui.adapter.ChallengesPagerAdapter;
import com.minobex.ui.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChallengeFragment extends BaseFragment implements Callback<Object> {

    /**
     * Shared with the child tabs by reference through the getters below, so only clear and addAll
     * may change it.
     */
    List<BattleListModel> myBattleList = new ArrayList<>();
    List<BattleListModel> battleRequestList = new ArrayList<>();
    List<BattleListModel> upcomingBattleList = new ArrayList<>();

    private TabLayout mTabs;
    private ViewPager mViewpager;
    View view;

    private RestClient restClient;
    private Callback callback;

    public List<BattleListModel> getMtBattleList() {
        return myBattleList;
    }

    public List<BattleListModel> getBattleRequestList() {
        return battleRequestList;
    }

    public List<BattleListModel> getUpcomingBattleList() {
        return upcomingBattleList;
    }

    public static ChallengeFragment newInstance(){
        Bundle args = new Bundle();
        ChallengeFragment fragment = new ChallengeFragment();
        fragment.setArguments(args);
        return fragment;
    }



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The inflated view is kept across calls, so returning to this fragment reuses it, while
        // initView still rebuilds the pager and fetches again.
        if (view == null)
            view = inflater.inflate(R.layout.fragment_challenges, container, false);

        ((MainActivity) getActivity()).headerHading(getActivity().getString(R.string.battle_requests), false, false, false, false, false, false, false);
        // This fragment is the callback for all three list requests.
        callback = this;
        restClient = new RestClient(getActivity(), callback);
        hideKeyBoard();
        initView(view);
        return view;
    }

    private void initView(View view) {
        mViewpager = (ViewPager) view.findViewById(R.id.viewpager);
        mTabs = (TabLayout) view.findViewById(R.id.tabs);
        setupViewPager();
        // Tab 0 is loaded here because ViewPager does not report its first page through
        // onPageSelected.
        MyBattle();


    }
    ChallengesPagerAdapter adapter;

    private void setupViewPager() {
        // The child fragment manager makes the tabs children of this fragment, which their
        // getParentFragment casts rely on.
        adapter = new ChallengesPagerAdapter(getChildFragmentManager());
        // Insertion order fixes the positions: 0 is MyBattleFragment and 1 is BattleRequestFrag,
        // matching onPageSelected and notifyData.
        adapter.addFragment(MyBattleFragment.newInstance(), getString(R.string.my_request));
        adapter.addFragment(BattleRequestFrag.newInstance(), getString(R.string.battle_requests));
        mViewpager.setAdapter(adapter);
        mViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Every selection fetches again: position 0 asks for type "1" and position 1 for
                // type "2".
                switch (position) {
                    case 0:
                        MyBattle();
                        break;

                    case 1:
                        BattleRequest();
                        break;

                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mViewpager.setAdapter(adapter);
        // Builds the tab strip from the pager, so tab taps and swipes stay in step.
        mTabs.setupWithViewPager(mViewpager);

    }

    private void MyBattle() {
        restClient.showProgDialog(getActivity().getString(R.string.loading));
        restClient.getMyBattle(AuthUtils.basic(UserPrefs.getUserEmailId(), UserPrefs.getUserPassword()), "1");

    }

    private void BattleRequest() {
        restClient.showProgDialog(getActivity().getString(R.string.loading));
        restClient.getBattleRequest(AuthUtils.basic(UserPrefs.getUserEmailId(), UserPrefs.getUserPassword()), "2");

    }

    /**
     * Requests type "3", whose reply fills upcomingBattleList.
     */
    private void UpcomingBattle() {
        restClient.showProgDialog(getActivity().getString(R.string.loading));
        restClient.getUpcomingBattle(AuthUtils.basic(UserPrefs.getUserEmailId(), UserPrefs.getUserPassword()), "3");

    }


    @Override
    public void onResponse(Call<Object> call, Response<Object> response) {
        restClient.hideProgDialog();
        if (response.isSuccessful()) {
            Object objectModel = response.body();
            if (objectModel instanceof MyBattleListResponseModel) {
                MyBattleListResponseModel responseModel = (MyBattleListResponseModel) objectModel;
                if (responseModel == null)
                    return;
                if (!responseModel.isError()) {



                    // getData must not be null here. A null or empty response list leaves
                    // myBattleList empty, so 5 earlier rows become 0 before the tab is notified.
                    List<BattleListModel> list = responseModel.getData().getResponses();
                    myBattleList.clear();
                    if (list != null && list.size() > 0) {
                        myBattleList.addAll(list);
                    }
                    notifyData(0);
                }

            } else if (objectModel instanceof BattleRequestResponseModel) {
                BattleRequestResponseModel responseModel = (BattleRequestResponseModel) objectModel;
                if (responseModel == null)
                    return;
                if (!responseModel.isError()) {
                    List<BattleListModel> list = responseModel.getData().getResponses();
                    battleRequestList.clear();
                    if (list != null && list.size() > 0) {
                        battleRequestList.addAll(list);
                    }
                    // Position 1 is BattleRequestFrag, which redraws its rows and updates its
                    // no-record label.
                    notifyData(1);
                }

            } else if (objectModel instanceof UpcomingBattleListResponseModel) {
                UpcomingBattleListResponseModel responseModel = (UpcomingBattleListResponseModel) objectModel;
                if (responseModel == null)
                    return;
                if (!responseModel.isError()) {
                    List<BattleListModel> list = responseModel.getData().getResponses();
                    upcomingBattleList.clear();
                    if (list != null && list.size() > 0) {
                        upcomingBattleList.addAll(list);
                    }
                    // Position 2 matches no branch in notifyData, so no tab is refreshed for
                    // upcoming battles.
                    notifyData(2);
                }
            }
        } else {
            // For a non-success HTTP status, the reason phrase is shown when
            // UserPrefs.isValidString accepts it.
            String erromsg = response.message();
            if (UserPrefs.isValidString(erromsg))
                showWebRequestErrorDialog(erromsg);
        }

    }

   /**
    * Does nothing once the fragment is detached. Each position is cast to the tab class added at
    * that index, so the order in setupViewPager must match.
    */
   private void notifyData(int position) {
       if (!isValidActivity())
           return;
       Fragment fragment = adapter.getItem(position);

       if (position == 0) {
           MyBattleFragment frag = (MyBattleFragment) fragment;
           frag.notifyData();
        } else if (position == 1) {
           BattleRequestFrag fraag = (BattleRequestFrag) fragment;
           fraag.notifyData();
        }

    }

    @Override
    public void onFailure(Call<Object> call, Throwable t) {
        // A failure closes the spinner and leaves every list as it was.
        restClient.hideProgDialog();
        String erromsg = t.getMessage();
        if (UserPrefs.isValidString(erromsg))
            showWebRequestErrorDialog(erromsg);
    }


}
