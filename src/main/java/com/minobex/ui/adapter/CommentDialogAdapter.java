/*
 * Binds a list of CommentModel rows into item_comment_dialog views, each showing an avatar, a
 * first name and the comment text. The base adapter asks getDataCount for the row count and
 * getViewHolder for each holder. Each holder's setData reads the row at its position from the
 * shared list field. updateData swaps that list and calls notifyDataSetChanged so the rows are
 * bound again from the new data.
 */
package com.minobex.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minobex.R;
import com.minobex.models.CommentModel;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class CommentDialogAdapter extends BaseAdapter {


    /**
     * Read by every ViewHolder at bind time; it may be null, which getDataCount reports as zero
     * rows.
     */
    List<CommentModel> list ;


    public CommentDialogAdapter( List<CommentModel> list)
    {
        this.list = list ;
    }


    @Override
    public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflateLayout(R.layout.item_comment_dialog));
    }

    @Override
    public int getDataCount() {
        return (list == null ? 0 : list.size());
    }

    public void updateData(List<CommentModel> list)
    {
        // The list is replaced as a reference, not copied, so later changes the caller makes to it
        // show up at the next bind.
        this.list = list ;
        notifyDataSetChanged();
    }

    public class ViewHolder extends BaseViewHolder
    {

        private LinearLayout ll_layout;
        private CircleImageView userImage;
        private TextView userName ,tv_description;


        public ViewHolder(View view)
        {
            super(view);

            ll_layout   = (LinearLayout) view.findViewById(R.id.ll_layout);
            userImage   = (CircleImageView) view.findViewById(R.id.userImage);
            userName    = (TextView) view.findViewById(R.id.userName);
            tv_description  = (TextView) view.findViewById(R.id.tv_description);
        }

        @Override
        public void setData(int position)
        {

            // A null entry returns before any view is touched, so the row keeps whatever its views
            // showed from their last bind.
            CommentModel model = list.get(position);
            if(model == null)
                return ;

            // An empty or null image URL skips the Picasso load and shows the layout's no_img.
            if(!TextUtils.isEmpty(model.getImage()))
                Picasso.with(getContext())
                        .load(model.getImage())
                        .into(userImage);
            else
                userImage.setImageResource(R.drawable.no_img);

            userName.setText(model.getFirstname());
            tv_description.setText(model.getComment());
        }
    }
}
