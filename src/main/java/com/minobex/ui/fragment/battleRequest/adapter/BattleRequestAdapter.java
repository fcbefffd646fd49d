/*
 * Binds each battle entry into a row that shows the challenger's image and name, the start and end
 * dates and a description. An accept label and a deny label are shown or hidden according to the
 * request status. Tapping either label sends the row's position and the tapped view to
 * performItemClick.
 */
package com.minobex.ui.fragment.battleRequest.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.minobex.R;
import com.minobex.models.BattleListModel;
import com.minobex.ui.adapter.BaseAdapter;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class BattleRequestAdapter extends BaseAdapter {

    /**
     * Holds the constructor's reference itself, not a copy, and may be null.
     */
    List<BattleListModel> list;

    public BattleRequestAdapter(List<BattleListModel> list) {
        this.list = list;
    }

    @Override
    public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflateLayout(R.layout.item_battle_request_new));
    }

    @Override
    public int getDataCount() {
        // A null list counts as zero rows, so no row is bound.
        return list == null ? 0 : list.size();
    }

    public class ViewHolder extends BaseViewHolder {

        private CircleImageView iv_userImage;
        private TextView tv_name, tv_accept, tv_deny, tv_startDate, tv_endDate, tv_description;

        public ViewHolder(View v) {
            super(v);
            iv_userImage = (CircleImageView) v.findViewById(R.id.iv_userImage);
            tv_name = (TextView) v.findViewById(R.id.tv_name);
            tv_accept = (TextView) v.findViewById(R.id.tv_accept);
            tv_deny = (TextView) v.findViewById(R.id.tv_deny);
            tv_startDate = (TextView) v.findViewById(R.id.tv_startDate);
            tv_endDate = (TextView) v.findViewById(R.id.tv_endDate);
            tv_description = (TextView) v.findViewById(R.id.tv_description);
        }

        @Override
        public void setData(int position) {
            // A null entry returns early and leaves the views as an earlier bind left them,
            // because holders are reused across rows.
            BattleListModel modal = list.get(position);

            if (modal == null) {
                return;
            }
            // Tags are reset on each bind because a reused holder must report its current
            // position, not its previous one. The one onClick serves both labels.
            tv_accept.setTag(position);
            tv_accept.setOnClickListener(this);
            tv_deny.setTag(position);
            tv_deny.setOnClickListener(this);
            // Picasso loads the image URL asynchronously. No placeholder is set, so a reused row
            // can show the previous image until the load finishes.
            Picasso.with(getContext()).load(modal.getChallenger_image()).into(iv_userImage);
            tv_name.setText(modal.getChallenger_user_name());
            tv_startDate.setText("Start Date: " + modal.getStartDate());
            tv_endDate.setText("End Date: " + modal.getEndDate());
            tv_description.setText(modal.getDescription());
            // A shows Accepted with deny visible. D shows Deny alone. P shows Accept with deny. AP
            // shows Approved alone. Any other code changes neither text nor visibility, so the
            // recycled holder's earlier state remains.
            if (modal.getRequest_status().equals("A")) {
                tv_accept.setText("Accepted");
                tv_accept.setVisibility(View.VISIBLE);
                tv_deny.setVisibility(View.VISIBLE);
            } else if (modal.getRequest_status().equals("D")) {
                tv_accept.setText("Deny");
                tv_accept.setVisibility(View.VISIBLE);
                tv_deny.setVisibility(View.GONE);
            } else if (modal.getRequest_status().equals("P")) {
                tv_accept.setText("Accept");
                tv_accept.setVisibility(View.VISIBLE);
                tv_deny.setVisibility(View.VISIBLE);
            } else if (modal.getRequest_status().equals("AP")) {
                tv_accept.setText("Approved");
                tv_accept.setVisibility(View.VISIBLE);
                tv_deny.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            // setTag(position) boxed the int as an Integer, and the cast unboxes it. The receiver
            // tells accept from deny by the view it is passed.
            performItemClick((int) v.getTag(), v);
        }
    }
}
