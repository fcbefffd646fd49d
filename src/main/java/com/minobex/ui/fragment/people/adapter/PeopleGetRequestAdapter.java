/*
 * Shows incoming follow requests as rows with an avatar, a name and accept and deny buttons. Both
 * buttons store their row position as a tag and report clicks through the base holder's
 * performItemClick, passing the clicked view so the receiver can tell accept from deny. updateData
 * and filterList both swap in a new list, and removeData drops one entry, each followed by a full
 * redraw.
 */
package com.minobex.ui.fragment.people.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.minobex.R;
import com.minobex.models.FollowRequestModel;
import com.minobex.ui.adapter.BaseAdapter;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class PeopleGetRequestAdapter extends BaseAdapter {

    Context context;
    List<FollowRequestModel> list;

    public PeopleGetRequestAdapter(Context context, List<FollowRequestModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflateLayout(R.layout.item_accept_deny));
    }

    @Override
    public int getDataCount() {
        return list == null ? 0 : list.size();
    }

    public void updateData(List<FollowRequestModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Same effect as updateData; the caller supplies the already filtered list.
     */
    public void filterList(List<FollowRequestModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void removeData(int position){
        // Removes from the very list object passed in, so the caller's list shrinks too; an
        // out-of-range position throws from List.remove.
        list.remove(position);
        notifyDataSetChanged();
    }

    class ViewHolder extends BaseViewHolder {

        private CircleImageView iv_userImage;
        private TextView tv_name;
        private TextView tv_accept;
        private TextView tv_deny;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_userImage = (CircleImageView) itemView.findViewById(R.id.iv_userImage);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_accept = (TextView) itemView.findViewById(R.id.tv_accept);
            tv_deny = (TextView) itemView.findViewById(R.id.tv_deny);
        }

        @Override
        public void setData(int position) {
            tv_accept.setTag(position);
            tv_accept.setOnClickListener(this);
            tv_deny.setTag(position);
            tv_deny.setOnClickListener(this);
            // A null entry keeps the buttons tagged but leaves the previous image and name in
            // place.
            FollowRequestModel model = list.get(position);
            if (model != null){
                // With a URL the placeholder shows while Picasso loads; with a null or empty URL
                // the default image is set directly.
                if (model.getImage() != null && !model.getImage().isEmpty())
                    Picasso.with(context).load(model.getImage()).placeholder(R.drawable.males).into(iv_userImage);
                else
                    iv_userImage.setImageResource(R.drawable.males);
                tv_name.setText(model.getName());
            }
        }

        @Override
        public void onClick(View v) {
            performItemClick((Integer) v.getTag(), v);
        }
    }
}
