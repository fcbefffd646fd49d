/*
 * Binds a list of FollowersModel rows into item_follower cards, each showing a round profile
 * picture, a name and a user id. The owning screen passes in a list, which may be null, through
 * the constructor and later swaps it with updateData, which redraws every row. Each ViewHolder
 * reads from that shared list by position when it is bound.
 */
package com.minobex.ui.fragment.follower_following;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.minobex.R;
import com.minobex.models.FollowersModel;
import com.minobex.ui.adapter.BaseAdapter;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class FollowersAndFollowingAdapter extends BaseAdapter {

    //:: variables
    List<FollowersModel> list;

    //:: Constructor
    public FollowersAndFollowingAdapter(List<FollowersModel> list) {
        this.list = list;
    }

    @Override
    public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflateLayout(R.layout.item_follower));
    }

    //:: Overrides
    @Override
    public int getDataCount() {
        // A null list counts as zero rows, so the adapter can be created before any data arrives.
        return list == null ? 0 : list.size();
    }

    //:: Public method
    public void updateData(List<FollowersModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    //:: View Holder Class
    class ViewHolder extends BaseViewHolder {

        private CircleImageView mPeopleImage;
        private TextView mPeopleName, mPeopleId;

        public ViewHolder(View itemView) {
            super(itemView);

            mPeopleImage = (CircleImageView) itemView.findViewById(R.id.peopleImage);
            mPeopleName = (TextView) itemView.findViewById(R.id.peopleName);
            mPeopleId = (TextView) itemView.findViewById(R.id.peopleId);
        }

        @Override
        public void setData(int adapterPosition) {
            // Reads the adapter's current list, so any bind after updateData shows the new data. A
            // null entry returns early and leaves the row's views as an earlier binding left them.
            FollowersModel model = list.get(adapterPosition);
            if (model == null)
                return;

            // A null or empty image URL skips the network load and shows the default picture
            // directly. Otherwise Picasso shows that picture until the load finishes.
            if (!TextUtils.isEmpty(model.getImage())) {
                Picasso.with(getContext()).load(model.getImage()).placeholder(R.drawable.males).into(mPeopleImage);
            } else {
                mPeopleImage.setImageResource(R.drawable.males);
            }
            mPeopleName.setText(model.getName());
            mPeopleId.setText(model.getUserid());
        }

        @Override
        public void onClick(View view) {
            // The row position comes from the clicked view's tag, unboxed as an Integer, rather
            // than from the holder itself.
            performItemClick((Integer) view.getTag(), view);
        }
    }
}
