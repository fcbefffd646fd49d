/*
 * Shows each live battle as a card with both players' pictures and names, a description, the start
 * date and a countdown. Each card also has a watch control that becomes active only once the start
 * time has passed. Each card is sized to half the screen height when its holder is created. The
 * countdown is worked out from the current clock each time a row is bound, so it only moves when
 * the owning screen rebinds the rows. Clicks on the watch text or the share area are passed on,
 * with the row position stored in each view's tag.
 */
package com.minobex.ui.fragment.liveBattle;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minobex.R;
import com.minobex.models.LiveBattleModel;
import com.minobex.ui.activity.MainActivity;
import com.minobex.ui.adapter.BaseAdapter;
import com.minobex.uitilites.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class LiveBattleAdapter extends BaseAdapter {

    private Context context;
private List<LiveBattleModel> list;
    public LiveBattleAdapter(Context context,List<LiveBattleModel> list) {
        this.context=context;
        this.list=list;
    }

    @Override
    public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflateLayout(R.layout.item_live_battle));
    }

    @Override
    public int getDataCount() {
        return list == null ? 0 : list.size();
    }

    public void updateData(List<LiveBattleModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public class ViewHolder extends BaseViewHolder {

        private LinearLayout ll_battle;
        private ImageView iv_user1, iv_user2;
        private TextView tv_user1_name, tv_time, tv_user2_name, tv_description, tv_date, tv_month, tv_watch;
        private LinearLayout ll_share;

        public ViewHolder(View itemView) {
            super(itemView);
            ll_battle = (LinearLayout) itemView.findViewById(R.id.ll_battle);
            iv_user1 = (ImageView) itemView.findViewById(R.id.iv_user1);
            iv_user2 = (ImageView) itemView.findViewById(R.id.iv_user2);

            tv_user1_name = (TextView) itemView.findViewById(R.id.tv_user1_name);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_user2_name = (TextView) itemView.findViewById(R.id.tv_user2_name);
            tv_description = (TextView) itemView.findViewById(R.id.tv_description);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            tv_month = (TextView) itemView.findViewById(R.id.tv_month);
            tv_watch = (TextView) itemView.findViewById(R.id.tv_watch);
            ll_share = (LinearLayout) itemView.findViewById(R.id.ll_share);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((MainActivity)context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int displayHeight = displayMetrics.heightPixels;
            int displayWidth = displayMetrics.widthPixels;

            // Each battle card takes half of the screen height
           ViewGroup.LayoutParams layoutParams = ll_battle.getLayoutParams();
            // Uses integer division: a 1920-pixel-high display gives 960-pixel cards, and a
            // 1919-pixel one gives 959.
            layoutParams.height=displayHeight/2;
            ll_battle.setLayoutParams(layoutParams);

        }

        /**
         * These are scratch values for the row being bound. Every setData call overwrites them, so
         * they only ever hold the most recently bound row.
         */
        long admin_start_datetime, start_datetime, remainingTime;
        @Override
        public void setData(int adapterPosition) {

            final LiveBattleModel item = list.get(adapterPosition);
            if(item==null)
                return;

            // Tags are refreshed on every bind because recycled holders move between positions,
            // and onClick reads the position back from these tags.
            tv_watch.setTag(adapterPosition);
            ll_share.setTag(adapterPosition);

            tv_watch.setOnClickListener(this);
            ll_share.setOnClickListener(this);

            Picasso.with(getContext()).load(item.getChallenger_image()).placeholder(R.drawable.males).into(iv_user1);
            tv_user1_name.setText(item.getChallenger_user_name());
            tv_description.setText(item.getDescription());
            Picasso.with(getContext()).load(item.getChallenged_image()).placeholder(R.drawable.males).into(iv_user2);
            tv_user2_name.setText(item.getChallenged_user_name());
            tv_date.setText(Utils.getDateString(item.getAdmin_start_datetime()));
            tv_month.setText(Utils.getYearString(item.getAdmin_start_datetime()));

            // The stored start time is in seconds and is scaled to milliseconds to compare with
            // the clock. For example, a start of 1000 seconds becomes 1,000,000 ms; with the clock
            // at 1,000,500 ms, the remaining time is -500, so the battle counts as started. A
            // string that is not a whole number throws NumberFormatException here.
            admin_start_datetime = Long.parseLong(item.getAdmin_start_datetime());
            start_datetime = admin_start_datetime*1000;
            remainingTime = start_datetime - System.currentTimeMillis();

            changeStatus(remainingTime);
        }

        // Watching is only enabled once the battle's start time has passed
        private void changeStatus(long remainingTime) {
            tv_time.setText(Utils.formatMilliToDayTime(remainingTime));
            // Zero still counts as not yet started; only a strictly negative remainder turns the
            // watch text green and makes it clickable.
            if (remainingTime < 0) {
                tv_watch.setTextColor((context).getResources().getColor(R.color.green));
                tv_watch.setClickable(true);
                tv_watch.setFocusable(true);
            } else {
                tv_watch.setTextColor((context).getResources().getColor(R.color.text_color));
                tv_watch.setClickable(false);
                tv_watch.setFocusable(false);
            }
        }

        @Override
        public void onClick(View view) {
            performItemClick((Integer) view.getTag(), view);
        }
    }
}
