/*
 * Creates one item_upcoming_battle row per entry, treating a null list as empty. setData binds
 * nothing, so each row shows the layout as inflated.
 */
package com.minobex.ui.fragment.battleRequest.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.minobex.R;
import com.minobex.models.BattleListModel;
import com.minobex.ui.adapter.BaseAdapter;

import java.util.List;

public class UpcomingBattleAdapter extends BaseAdapter {
    List<BattleListModel> list;

    public UpcomingBattleAdapter(List<BattleListModel> list) {
        this.list = list;
    }

    @Override
    public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflateLayout(R.layout.item_upcoming_battle));
    }

    @Override
    public int getDataCount() {
        return list == null ? 0 : list.size();
    }

    public class ViewHolder extends BaseViewHolder {

        public ViewHolder(View v) {
            super(v);
        }

        @Override
        public void onClick(View v) {
            // Reads an Integer tag from the clicked view. This holder sets no tag and registers no
            // listener on its views.
            performItemClick((int) v.getTag(), v);
        }

        @Override
        public void setData(int position) {

        }
    }
}
