/*
 * Backs a list of the newest responses, where each row pairs a video with poster details and like,
 * dislike and comment controls. getDataCount and updateData set the row count, and getViewHolder
 * inflates item_newest_video for each MyViewHolder. setData stores the row's video URL, which
 * initialize later turns into a playback helper, so binding must come before the Container starts
 * a player. Row taps go through the RecyclerView's ItemClickSupport with the position saved in
 * view tags, while taps on the video area toggle playback directly.
 */
package com.minobex.ui.fragment.videoHistory.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minobex.R;
import com.minobex.models.ResponsesModel;
import com.minobex.ui.activity.MainActivity;
import com.minobex.ui.adapter.BaseAdapter;
import com.minobex.uitilites.ItemClickSupport;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import im.ene.toro.ToroPlayer;
import im.ene.toro.ToroUtil;
import im.ene.toro.exoplayer.SimpleExoPlayerViewHelper;
import im.ene.toro.media.PlaybackInfo;
import im.ene.toro.widget.Container;

import java.util.List;

public class NewestVideoAdapter extends BaseAdapter {

    private Context context;
    /**
     * A null list is allowed and reads as zero rows; updateData replaces the reference rather than
     * copying entries.
     */
    private List<ResponsesModel> list;

    public NewestVideoAdapter(Context context, List<ResponsesModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
        // viewType is not used, so all rows share a single layout.
        return new MyViewHolder(inflateLayout(R.layout.item_newest_video));
    }

    @Override
    public int getDataCount() {
        // Because null counts as zero, no bind is attempted on a missing list.
        return (list == null) ? 0 : list.size();
    }

    /**
     * Rebinding every visible row through notifyDataSetChanged also refreshes each holder's
     * mediaUrl.
     */
    public void updateData(List<ResponsesModel> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }

    /**
     * Acts as both a bound row and a toro player, so the Container starts, pauses and releases its
     * video as rows scroll.
     */
    public class MyViewHolder extends BaseViewHolder implements View.OnClickListener, ToroPlayer {

        public RelativeLayout ll_layout, rl_imageView;
        /**
         * Exists only between initialize and release; each method that uses it checks for null
         * first.
         */
        SimpleExoPlayerViewHelper helper;
        public CircleImageView userImage;
        public TextView userName;
        public LinearLayout llViews;
        public TextView totalViews;
        public ImageView iv_play, iv_thumb;
        public TextView tv_battle;
        public LinearLayout llLike, llDisLike;
        public ImageView iv_like, iv_disLike;
        public TextView totalLike;
        public LinearLayout llComment;
        public TextView totalComment;
        public ImageView menus;
        /**
         * Set by setData and used only when initialize builds a helper.
         */
        String mediaUrl;
        public TextView description, tv_response_count, tvCreateResponse, tvDisLikeCount;
        SimpleExoPlayerView playerView;
        /**
         * onPlaying hides the thumbnail layer and shows the player surface, and onCompleted
         * restores the thumbnail; buffering and pause leave the layout unchanged.
         */
        EventListener eventListener = new ToroPlayer.EventListener() {
            @Override
            public void onBuffering() {

            }

            @Override
            public void onPlaying() {
                rl_imageView.setVisibility(View.GONE);
                playerView.setVisibility(View.VISIBLE);

            }

            @Override
            public void onPaused() {

            }

            @Override
            public void onCompleted() {
                rl_imageView.setVisibility(View.VISIBLE);
                playerView.setVisibility(View.GONE);
            }
        };

        /**
         * Throws ClassCastException if the adapter was built with a context that is not a
         * MainActivity.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            ll_layout = (RelativeLayout) itemView.findViewById(R.id.ll_layout);
            rl_imageView = (RelativeLayout) itemView.findViewById(R.id.rl_imageView);
            iv_thumb = (ImageView) itemView.findViewById(R.id.iv_thumb);
            playerView = (SimpleExoPlayerView) itemView.findViewById(R.id.playerView);
            userImage = (CircleImageView) itemView.findViewById(R.id.userImage);
            userName = (TextView) itemView.findViewById(R.id.userName);
            llViews = (LinearLayout) itemView.findViewById(R.id.llViews);
            totalViews = (TextView) itemView.findViewById(R.id.totalViews);
            iv_play = (ImageView) itemView.findViewById(R.id.iv_play);
            tv_battle = (TextView) itemView.findViewById(R.id.tv_battle);
            llLike = (LinearLayout) itemView.findViewById(R.id.llLike);
            iv_like = (ImageView) itemView.findViewById(R.id.iv_like);
            totalLike = (TextView) itemView.findViewById(R.id.totalLike);
            llDisLike = (LinearLayout) itemView.findViewById(R.id.llDisLike);
            iv_disLike = (ImageView) itemView.findViewById(R.id.iv_disLike);
            tvDisLikeCount = (TextView) itemView.findViewById(R.id.tvDisLikeCount);
            llComment = (LinearLayout) itemView.findViewById(R.id.llComment);
            totalComment = (TextView) itemView.findViewById(R.id.totalComment);
            menus = (ImageView) itemView.findViewById(R.id.menus);
            description = (TextView) itemView.findViewById(R.id.description);
            tv_response_count = (TextView) itemView.findViewById(R.id.tv_response_count);
            tvCreateResponse = (TextView) itemView.findViewById(R.id.tvCreateResponse);

            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((MainActivity)context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int screenHeight = displayMetrics.heightPixels;
            int screenWidth = displayMetrics.widthPixels;
            ViewGroup.LayoutParams params = ll_layout.getLayoutParams();
            // Row height is half the screen height, using integer division: a display 2400 px tall
            // gives 1200 px per row.
            params.height = (screenHeight/2);
            ll_layout.setLayoutParams(params);

        }

        @Override
        public void performItemClick(int pos, View view) {
            // The tap is forwarded only when an ItemClickSupport is attached to this row.
            ItemClickSupport ics = ItemClickSupport.getFrom(itemView);
            if (ics != null) {
                ics.getmOnItemClickListener().onItemClicked(ics.getmRecyclerView(), pos, view);
            }
        }

        @Override
        public void setData(int pos) {
            // Recycled holders need fresh position tags on every bind, because onClick reports
            // whatever tag the view carries.
            menus.setTag(pos);
            llViews.setTag(pos);
            tv_battle.setTag(pos);
            llLike.setTag(pos);
            llDisLike.setTag(pos);
            llComment.setTag(pos);
            tv_response_count.setTag(pos);
            tvCreateResponse.setTag(pos);

            menus.setOnClickListener(this);
            tv_battle.setOnClickListener(this);
            llLike.setOnClickListener(this);
            llDisLike.setOnClickListener(this);
            llComment.setOnClickListener(this);
            tv_response_count.setOnClickListener(this);
            tvCreateResponse.setOnClickListener(this);

            // When the entry is null, binding stops here, after the tags and listeners have
            // already been set.
            ResponsesModel obj = list.get(pos);
            if (obj == null) return;

            mediaUrl = obj.getVideo_url();

            // When the thumbnail URL is null or empty, no load is made. RGB_565 uses half the
            // memory of ARGB_8888 because it has no alpha channel.
            if (obj.getVideo_thumb() != null && !obj.getVideo_thumb().isEmpty()) {
                Picasso.with(context)
                        .load(obj.getVideo_thumb())
                        .config(Bitmap.Config.RGB_565)
                        .into(iv_thumb);
            }

            // This toggle does nothing until the Container has created a helper.
            ll_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(helper != null) {
                        if (helper.isPlaying()) {
                            helper.pause();
                        } else {
                            helper.play();
                        }
                    }
                }
            });

            // A poster with no image URL gets the no_img placeholder.
            if (obj.getImage() != null && !obj.getImage().isEmpty()) {
                Picasso.with(context)
                        .load(obj.getImage())
                        .config(Bitmap.Config.RGB_565)
                        .into(userImage);
            } else {
                userImage.setImageResource(R.drawable.no_img);
            }
            userName.setText(obj.getFullName());
            // Concatenation renders a count of 5 as "5 Views".
            totalViews.setText(obj.getViews_count() + " Views");
            // Prepending an empty string turns each count into its decimal text, so 7 becomes "7".
            tvDisLikeCount.setText(""+obj.getDislikes_count());
            totalLike.setText(""+obj.getLikes_count());
            totalComment.setText(""+obj.getComments_count());

            // A null value is safe here and shows the black hand; only the exact string "Y" shows
            // red.
            if("Y".equals(obj.getIs_liked())){
                iv_like.setImageResource(R.mipmap.hand_red);
            }else {
                iv_like.setImageResource(R.mipmap.hand_black);
            }
        }

        @Override
        public void onClick(View view) {
            // The cast depends on setData having stored an Integer tag on each view that uses this
            // listener.
            performItemClick((Integer) view.getTag(), view);
        }

        @NonNull
        @Override
        public View getPlayerView() {
            return playerView;
        }

        @NonNull
        @Override
        public PlaybackInfo getCurrentPlaybackInfo() {
            // A fresh PlaybackInfo stands for "no saved progress" when no helper exists.
            return helper != null ? helper.getLatestPlaybackInfo() : new PlaybackInfo();
        }

        @Override
        public void initialize(@NonNull Container container, @Nullable PlaybackInfo playbackInfo) {
            // This reuses the existing helper, or builds one from the current mediaUrl after
            // release has cleared it.
            if (helper == null) {
                helper = new SimpleExoPlayerViewHelper(container, this, Uri.parse(mediaUrl));
                helper.addPlayerEventListener(eventListener);
            }
            // This runs every time, so a saved playbackInfo, if any, is applied again.
            helper.initialize(playbackInfo);
        }

        @Override
        public void play() {
            if (helper != null) helper.play();
        }

        @Override
        public void pause() {
            if (helper != null) helper.pause();
        }

        @Override
        public boolean isPlaying() {
            return helper != null && helper.isPlaying();
        }

        @Override
        public void release() {
            if (helper != null) {
                helper.release();
                helper = null;
                // A released player shows no frame, so the thumbnail layer comes back.
                rl_imageView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public boolean wantsToPlay() {
            // The row plays only if at least 85% of it is visible, so a 1200 px row needs at least
            // 1020 px on screen.
            return ToroUtil.visibleAreaOffset(this, itemView.getParent()) >= 0.85;
        }

        @Override
        public int getPlayerOrder() {
            // The Container ranks candidate players by this position.
            return getAdapterPosition();
        }

        @Override
        public void onSettled(Container container) {

        }

        @Override
        public String toString() {
            // Includes hash and position, which helps tell recycled holders apart in logs.
            return "ExoPlayer{" + hashCode() + " " + getAdapterPosition() + "}";
        }

    }
}
