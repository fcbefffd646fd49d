/*
 * Shows a list of InterestsModel rows, each with its numeric id, its title, and a tick or add icon
 * that follows the item's selected flag. filterList replaces the list the holders read from and
 * calls notifyDataSetChanged. A click on a row's layout goes back through performItemClick with
 * that row's position. The position indexes the list this adapter holds at that moment.
 */
package com.minobex.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minobex.R;
import com.minobex.models.InterestsModel;

import java.util.List;

public class InterestAdapter extends BaseAdapter {


    /**
     * A null list means no rows. filterList replaces the whole list and does not merge it.
     */
    List<InterestsModel> list ;
    private Context context ;

    public InterestAdapter(Context context , List<InterestsModel> list )
    {
        this.context = context ;
        this.list = list ;
    }


    @Override
    public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(inflateLayout(R.layout.item_interest));
    }

    @Override
    public int getDataCount() {
        return (list == null ? 0 : list.size());
    }

    public void filterList(List<InterestsModel> list)
    {
        this.list = list ;
        notifyDataSetChanged();
    }

    class MyViewHolder extends BaseViewHolder
    {

        private LinearLayout ll_layout;
        private TextView  tv_interest_id ,tv_interest_title;
        private ImageView iv_add_round ;

        public MyViewHolder(View view)
        {
            super(view);

            ll_layout   = (LinearLayout) view.findViewById(R.id.ll_layout);
            tv_interest_id   = (TextView) view.findViewById(R.id.tv_interest_id);
            tv_interest_title    = (TextView) view.findViewById(R.id.tv_interest_title);
            iv_add_round  = (ImageView) view.findViewById(R.id.iv_add_round);
        }

        @Override
        public void setData(int position)
        {

            // The position is stored as the tag so onClick can recover it. Each rebind overwrites
            // the tag, so a reused view reports its current row.
            ll_layout.setTag(position);
            ll_layout.setOnClickListener(this);

            int interest_id = list.get(position).getInterest_id();
            String interest_title = list.get(position).getInterest_title();

            // The id is an int, so String.valueOf turns it into text; passing the int straight to
            // setText would make Android read it as a string resource id.
            tv_interest_id.setText(String.valueOf(interest_id));
            tv_interest_title.setText(interest_title);

            // Both branches set the icon, so a reused row never keeps a tick left over from
            // another item.
            if(list.get(position).isSelected())
                iv_add_round.setImageResource(R.mipmap.tick);
            else
                iv_add_round.setImageResource(R.mipmap.add_round);

        }

        @Override
        public void onClick(View v) {
            // ll_layout is the only view wired to this listener, and setData always tags it with
            // an Integer, so this cast holds.
            performItemClick((Integer) v.getTag(), v);
        }

    }
}
