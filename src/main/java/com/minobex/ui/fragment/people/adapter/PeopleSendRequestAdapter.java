/*
 * Lists people with an avatar, a name and a follow button whose label reflects the current follow
 * state. Only the follow button is clickable; it carries the row position as a tag and reports
 * through the base holder's performItemClick. updateData swaps in a new list and redraws all rows.
 */
package com.minobex.ui.fragment.people.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.minobex.R;
import com.minobex.models.PeopleModel;
import com.minobex.ui.adapter.BaseAdapter;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class PeopleSendRequestAdapter extends BaseAdapter {

    Context context;
    List<PeopleModel> list;

    public PeopleSendRequestAdapter(Context context, List<PeopleModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflateLayout(R.layout.item_people));
    }

    @Override
    public int getDataCount() {
        // A null list is treated as empty, so no rows are created.
        return list == null ? 0 : list.size();
    }

    public void updateData(List<PeopleModel> list){
        this.list = list;
        notifyDataSetChanged();
    }

    class ViewHolder extends BaseViewHolder {
        private CircleImageView mPeopleImage;
        private TextView mPeopleName;
        private TextView mPeopleId;
        private TextView mTxtFollow;

        public ViewHolder(View itemView) {
            super(itemView);

            mPeopleImage = (CircleImageView) itemView.findViewById(R.id.peopleImage);
            mPeopleName = (TextView) itemView.findViewById(R.id.peopleName);
            mPeopleId = (TextView) itemView.findViewById(R.id.peopleId);
            mTxtFollow = (TextView) itemView.findViewById(R.id.peopleFollow);
        }

        @Override
        public void setData(int position) {
            // The tag lets onClick recover which person's button was pressed.
            mTxtFollow.setTag(position);
            mTxtFollow.setOnClickListener(this);
            PeopleModel model = list.get(position);
            if (model != null){
                // A null or empty image URL shows the default avatar at once instead of starting a
                // load.
                if (model.getImage() != null && !model.getImage().isEmpty())
                    Picasso.with(context).load(model.getImage()).placeholder(R.drawable.males).into(mPeopleImage);
                else
                    mPeopleImage.setImageResource(R.drawable.males);
                mPeopleName.setText(model.getName());
                // Maps the state code to a label: "N" gives follow, "S" gives send_request, and
                // any other value, such as "Y", gives following.
                if (model.getIs_followed().equals("N"))
                    mTxtFollow.setText(PeopleSendRequestAdapter.this.getContext().getString(R.string.follow));
                else if (model.getIs_followed().equals("S"))
                    mTxtFollow.setText(PeopleSendRequestAdapter.this.getContext().getString(R.string.send_request));
                else
                    mTxtFollow.setText(PeopleSendRequestAdapter.this.getContext().getString(R.string.following));
            }
        }

        @Override
        public void onClick(View v) {
            // The tag is cast back to Integer; the clicked view is passed along with the position.
            performItemClick((Integer) v.getTag(), v);
        }
    }
}
