/*
 * Binds a list of ProfileVideoModel entries to rows that each show the poster's avatar, name,
 * counts and a video area sized to half the screen height. Each row's view holder is also a Toro
 * ToroPlayer: the container calls initialize, play, pause and release on it, and it forwards these
 * to a SimpleExoPlayerViewHelper. That helper is built on demand from the URL stored by setData,
 * so setData must run before the container initializes the row. Player events swap the thumbnail
 * for the ExoPlayer view and back, and toggle the buffering spinner. Taps on the row's controls
 * carry the row position as a view tag and are forwarded through ItemClickSupport to its item
 * click listener.
 */
package com.minobex.ui.fragment.people.adapter;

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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minobex.R;
import com.minobex.models.ProfileVideoModel;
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

public class PeopleChallengeAdapter extends BaseAdapter {

    private Context context;
    /**
     * The list is held by reference, not copied; a null list is allowed and counts as zero rows.
     */
    private List<ProfileVideoModel> list;

    public PeopleChallengeAdapter(Context context, List<ProfileVideoModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(inflateLayout(R.layout.item_people_video));
    }

    @Override
    public int getDataCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * Replaces the whole list and redraws every row, so stale positions stored as tags are
     * refreshed on rebind.
     */
    public void updateData(List<ProfileVideoModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * One row, doubling as the Toro player for that row so the container can drive playback
     * directly from the holder.
     */
    public class MyViewHolder extends BaseViewHolder implements View.OnClickListener, ToroPlayer {

        public CircleImageView userImage;
        public TextView userName;
        public LinearLayout llViews;
        public TextView totalViews;
        public ImageView iv_play;
        public TextView tv_battle;
        public LinearLayout llLike;
        public ImageView iv_like;
        public TextView totalLike;
        public LinearLayout llDisLike;
        public ImageView iv_disLike;
        public TextView tvDisLikeCount;
        public LinearLayout llComment;
        public TextView totalComment;
        public ImageView menus;
        public TextView description;
        public TextView tv_response_count;
        public TextView tvCreateResponse;
        public RelativeLayout ll_layout;
        public RelativeLayout rl_imageView;
        public ImageView iv_thumb;
        public ProgressBar progress_bar;
        SimpleExoPlayerView playerView;
        SimpleExoPlayerViewHelper helper;
        /**
         * Video address saved by setData and read later by initialize when the helper is first
         * built.
         */
        String mediaUrl;

        public MyViewHolder(View itemView) {
            super(itemView);
            ll_layout = itemView.findViewById(R.id.ll_layout);
            rl_imageView = itemView.findViewById(R.id.rl_imageView);
            iv_thumb = itemView.findViewById(R.id.iv_thumb);
            progress_bar = itemView.findViewById(R.id.progress_bar);
            playerView = itemView.findViewById(R.id.playerView);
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

            // Video area takes half of the screen height
            DisplayMetrics displaymetrics = new DisplayMetrics();
            ((MainActivity) context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int height = displaymetrics.heightPixels;
            int width = displaymetrics.widthPixels;

            ViewGroup.LayoutParams params = ll_layout.getLayoutParams();
            // Uses the full display height, so on a 1920 pixel tall screen the video area becomes
            // 960 pixels.
            params.height = height / 2;
            ll_layout.setLayoutParams(params);
        }

        @Override
        public void performItemClick(int position, View view) {
            // If no ItemClickSupport is attached to the row view, the click is dropped silently.
            ItemClickSupport itemClickSupport = ItemClickSupport.getFrom(itemView);
            if (itemClickSupport != null) {
                itemClickSupport.getmOnItemClickListener().onItemClicked(itemClickSupport.getmRecyclerView(), position, view);
            }
        }

        @Override
        public void setData(final int position) {
            // Each clickable view stores the row position so onClick can recover it with a cast
            // back to Integer.
            menus.setTag(position);
            llViews.setTag(position);
            tv_battle.setTag(position);
            llLike.setTag(position);
            llDisLike.setTag(position);
            llComment.setTag(position);
            tv_response_count.setTag(position);
            tvCreateResponse.setTag(position);

            menus.setOnClickListener(this);
            tv_battle.setOnClickListener(this);
            llLike.setOnClickListener(this);
            llDisLike.setOnClickListener(this);
            llComment.setOnClickListener(this);
            tv_response_count.setOnClickListener(this);
            tvCreateResponse.setOnClickListener(this);

            // Listeners and tags are already set above, so a null entry still leaves clickable
            // controls but shows no new data.
            final ProfileVideoModel videoModel = list.get(position);

            if (videoModel == null) return;
            mediaUrl = videoModel.getVideo_url();

            if (videoModel.getVideo_thumb() != null && !videoModel.getVideo_thumb().isEmpty()) {
                // RGB_565 decoding uses two bytes per pixel instead of four, halving thumbnail
                // memory; an empty or null URL skips loading.
                Picasso.with(context).load(videoModel.getVideo_thumb()).config(Bitmap.Config.RGB_565).into(iv_thumb);
            }

            ll_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The helper is null until the container initializes this row, so taps before
                    // then do nothing.
                    if (helper != null) {
                        if (helper.isPlaying()) {
                            helper.pause();
                        } else {
                            helper.play();
                        }
                    }
                }
            });

            if (videoModel.getImage() != null && !videoModel.getImage().isEmpty()) {
                Picasso.with(context).load(videoModel.getImage()).config(Bitmap.Config.RGB_565).into(userImage);
            }

            userName.setText(videoModel.getFullName());
            // A count of 12 reads "12 Views".
            totalViews.setText(videoModel.getViews_count() + " Views");
            // Prefixing an empty string makes the argument a String, so the CharSequence overload
            // of setText is used rather than one that takes a resource id.
            totalLike.setText("" + videoModel.getLikes_count());
            tvDisLikeCount.setText("" + videoModel.getDislikes_count());
            totalComment.setText("" + videoModel.getComments_count());
            description.setText(videoModel.getName());
            tv_response_count.setText("" + videoModel.getResponses_count());
            try {
                // Only the exact value "Y" shows the red icon; a null value throws inside the try,
                // is caught, and leaves the icon as it was.
                if (videoModel.getIs_liked().equals("Y")) {
                    iv_like.setImageResource(R.mipmap.hand_red);
                } else {
                    iv_like.setImageResource(R.mipmap.hand_black);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onClick(View v) {
            // Every listener set in setData routes here, and the clicked view is passed on so the
            // receiver can tell the controls apart.
            performItemClick((Integer) v.getTag(), v);
        }

        @NonNull
        @Override
        public View getPlayerView() {
            return playerView;
        }

        @NonNull
        @Override
        public PlaybackInfo getCurrentPlaybackInfo() {
            // Without a helper a fresh PlaybackInfo is returned, which the container treats as
            // starting from the beginning.
            return helper != null ? helper.getLatestPlaybackInfo() : new PlaybackInfo();
        }

        @Override
        public void initialize(@NonNull Container container, @Nullable PlaybackInfo playbackInfo) {
            // The helper is built only once, with the mediaUrl current at that moment; after
            // release clears it, the next initialize builds a new one from the current URL.
            if (helper == null) {
                helper = new SimpleExoPlayerViewHelper(container, this, Uri.parse(mediaUrl));
                // Event callbacks below switch between thumbnail and player view and drive the
                // spinner.
                helper.addPlayerEventListener(eventListener);
            }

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
                // Clearing the reference lets a later initialize create a new player for whatever
                // item the row then shows.
                helper = null;
                // without its player the row shows its thumbnail again, as after onCompleted
                rl_imageView.setVisibility(View.VISIBLE);
                playerView.setVisibility(View.GONE);
            }
        }

        @Override
        public boolean wantsToPlay() {
            // The row asks to play only when at least 55 percent of it is visible: 60 percent
            // qualifies, 50 percent does not.
            return ToroUtil.visibleAreaOffset(this, itemView.getParent()) >= 0.55;
        }

        @Override
        public int getPlayerOrder() {
            // Ordering by adapter position lets the container pick players in list order.
            return getAdapterPosition();
        }

        @Override
        public void onSettled(Container container) {

        }

        @Override
        public String toString() {
            // Debug label combining the holder's hash code and its current adapter position.
            return "ExoPlayer{" + hashCode() + " " + getAdapterPosition() + "}";
        }

        /**
         * Created with the holder, before initialize can run, so it is ready when the helper
         * registers it.
         */
        ToroPlayer.EventListener eventListener = new EventListener() {
            @Override
            public void onBuffering() {
                progress_bar.setVisibility(View.VISIBLE);

            }

            @Override
            public void onPlaying() {
                progress_bar.setVisibility(View.GONE);
                rl_imageView.setVisibility(View.GONE);
                playerView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPaused() {
                // Pausing keeps the player view on screen; only the spinner is hidden.
                progress_bar.setVisibility(View.GONE);
            }

            @Override
            public void onCompleted() {
                // On completion the row returns to its thumbnail, the same state release leaves
                // behind.
                progress_bar.setVisibility(View.GONE);
                rl_imageView.setVisibility(View.VISIBLE);
                playerView.setVisibility(View.GONE);
            }
        };
    }

}
