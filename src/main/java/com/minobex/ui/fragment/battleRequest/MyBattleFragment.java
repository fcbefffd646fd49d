/*
 * Lists battles from the parent ChallengeFragment and shows a no-record message when asked to
 * refresh. The fragment must be a child of ChallengeFragment, because getList casts its parent to
 * read the list. initView builds the adapter once over whatever getMtBattleList returns. The
 * parent later calls notifyData to rebind the rows and set the message.
 */
package com.minobex.ui.fragment.battleRequest;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.minobex.R;
import com.minobex.models.BattleListModel;
import com.minobex.ui.fragment.BaseFragment;
import com.minobex.ui.fragment.battleRequest.adapter.MyBattleAdapter;

import java.util.List;

public class MyBattleFragment extends BaseFragment {

    private TextView tv_noRecord;
    private RecyclerView recyclerView;
    private MyBattleAdapter adapter;

    /**
     * The arguments bundle stays empty, since the data comes from the parent fragment and not from
     * arguments.
     */
    public static MyBattleFragment newInstance() {
        Bundle bundle = new Bundle();
        MyBattleFragment fragment = new MyBattleFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * A parent that is not a ChallengeFragment throws ClassCastException. With no parent at all,
     * the call on the null result throws NullPointerException.
     */
    private List<BattleListModel> getList() {
        return ((ChallengeFragment) getParentFragment()).getMtBattleList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_battle_tab, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        // The list is read once, when the view is built. The empty message is not set here, only
        // in notifyData.
        List<BattleListModel> list = getList();
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView_my_battle);
        tv_noRecord = (TextView) view.findViewById(R.id.tv_noRecord);
        adapter = new MyBattleAdapter(list);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Does nothing until onCreateView has made the adapter, or while isValidActivity() is false.
     * Otherwise the message shows only when getDataCount is 0, which includes a null list.
     */
    public void notifyData() {
        if (isValidActivity()) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
                if (adapter.getDataCount() > 0) {
                    tv_noRecord.setVisibility(View.GONE);
                } else {
                    tv_noRecord.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
