/*
 * Binds a list of profile video entries to recycler rows, and lets each row act as an auto-playing
 * video player driven by a Toro container. getDataCount and getViewHolder tell the base adapter
 * how many rows exist and build each one from the item_my_video layout. setData fills a row from
 * the entry at its position and tags the clickable views with that position, so onClick can report
 * it through performItemClick. For playback, initialize lazily builds an ExoPlayer helper from the
 * media URL captured in setData, play and pause delegate to that helper, and release drops it. A
 * shared event listener swaps the thumbnail and the player view as playback starts and ends.
 */
package com.minobex.ui.fragment.profile.adapter;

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
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import im.ene.toro.ToroPlayer;
import im.ene.toro.ToroUtil;
import im.ene.toro.exoplayer.SimpleExoPlayerViewHelper;
import im.ene.toro.media.PlaybackInfo;
import im.ene.toro.widget.Container;

import java.util.List;

/**
 * Keeps the context and list the caller supplies. The context must be a MainActivity, because each
 * view holder casts it to read the screen size.
 */
public class MyProfileAdapter extends BaseAdapter {

    private Context context;
    private List<ProfileVideoModel> list;

    public MyProfileAdapter(Context context, List<ProfileVideoModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(inflateLayout(R.layout.item_my_video));
    }

    @Override
    public int getDataCount() {
        // A null list counts as empty, so the adapter reports zero rows instead of failing.
        return list == null ? 0 : list.size();
    }

    /**
     * A single row, which is also a ToroPlayer so the container can decide when it plays. The
     * helper is null until initialize and again after release, and each playback method checks for
     * that.
     */
    public class MyViewHolder extends BaseViewHolder implements View.OnClickListener, ToroPlayer {

        public RelativeLayout ll_layout;

        public CircleImageView userImage;
        public TextView userName;
        public LinearLayout llViews;
        public TextView totalViews;
        public TextView tv_battle;
        public LinearLayout llDisLike;
        public ImageView iv_disLike;
        public TextView tvDisLikeCount;
        public LinearLayout llLike;
        public ImageView iv_like;
        public TextView totalLike;
        public LinearLayout llComment;
        public TextView totalComment;
        public ImageView menus, iv_play;
        public TextView description;
        public TextView tv_response_count;
        public TextView tvCreateResponse;

        public RelativeLayout rl_imageView;
        public ImageView iv_thumb;
        public ProgressBar progress_bar;

        SimpleExoPlayerView playerView;

        /**
         * Set in setData and read in initialize, so a row has to be bound before the container
         * initializes it.
         */
        String mediaUrl;
        /**
         * Created once per row in initialize and cleared in release. The row's tap toggle and the
         * play, pause and isPlaying methods all act only while it is non-null.
         */
        SimpleExoPlayerViewHelper helper;

        /**
         * Keeps the spinner, the thumbnail block and the player view in step with playback. The
         * thumbnail hides only once frames are actually playing, and it comes back when the clip
         * completes.
         */
        ToroPlayer.EventListener eventListener = new ToroPlayer.EventListener() {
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
                progress_bar.setVisibility(View.GONE);
            }

            @Override
            public void onCompleted() {
                progress_bar.setVisibility(View.GONE);
                rl_imageView.setVisibility(View.VISIBLE);
                playerView.setVisibility(View.GONE);
            }
        };

        public MyViewHolder(View view) {
            super(view);

            ll_layout = (RelativeLayout) view.findViewById(R.id.ll_layout);

            rl_imageView = (RelativeLayout) itemView.findViewById(R.id.rl_imageView);
            iv_thumb = (ImageView) itemView.findViewById(R.id.iv_thumb);
            progress_bar = (ProgressBar) itemView.findViewById(R.id.progress_bar);


            playerView = (SimpleExoPlayerView) itemView.findViewById(R.id.playerView);
            userImage = (CircleImageView) view.findViewById(R.id.userImage);
            userName = (TextView) view.findViewById(R.id.userName);
            llViews = (LinearLayout) view.findViewById(R.id.llViews);
            totalViews = (TextView) view.findViewById(R.id.totalViews);
            iv_play = (ImageView) view.findViewById(R.id.iv_play);
            tv_battle = (TextView) view.findViewById(R.id.tv_battle);
            llLike = (LinearLayout) view.findViewById(R.id.llLike);
            iv_like = (ImageView) view.findViewById(R.id.iv_like);
            totalLike = (TextView) view.findViewById(R.id.totalLike);

            llDisLike = (LinearLayout) itemView.findViewById(R.id.llDisLike);
            iv_disLike = (ImageView) itemView.findViewById(R.id.iv_disLike);
            tvDisLikeCount = (TextView) itemView.findViewById(R.id.tvDisLikeCount);

            llComment = (LinearLayout) view.findViewById(R.id.llComment);
            totalComment = (TextView) view.findViewById(R.id.totalComment);
            menus = (ImageView) view.findViewById(R.id.menus);
            description = (TextView) view.findViewById(R.id.description);
            tv_response_count = (TextView) view.findViewById(R.id.tv_response_count);
            tvCreateResponse = (TextView) view.findViewById(R.id.tvCreateResponse);

            // Sizes each row to half the display height, for example 960 pixels on a
            // 1920-pixel-tall screen. The cast means this holder only works inside MainActivity.
            DisplayMetrics displaymetrics = new DisplayMetrics();
            ((MainActivity) context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int height = displaymetrics.heightPixels;
            int width = displaymetrics.widthPixels;

            ViewGroup.LayoutParams params = ll_layout.getLayoutParams();
            params.height = (height / 2);
            ll_layout.setLayoutParams(params);

        }

        @Override
        public void setData(int position) {
            // Each tagged view carries the row position so the shared onClick can tell which item
            // was hit. Tags are reset on every bind because recycled rows change position.
            menus.setTag(position);
            llViews.setTag(position);
            tv_battle.setTag(position);
            llLike.setTag(position);
            llComment.setTag(position);
            tv_response_count.setTag(position);
            tvCreateResponse.setTag(position);

            tv_response_count.setOnClickListener(this);
            tvCreateResponse.setOnClickListener(this);
            llLike.setOnClickListener(this);
            llComment.setOnClickListener(this);

            // Tags and listeners are set before this check, so a null entry keeps whatever text
            // and images the recycled row showed before.
            ProfileVideoModel videoModel = list.get(position);
            if (videoModel == null)
                return;

            mediaUrl = videoModel.getVideo_url();

            // The thumbnail loads only for a non-empty URL. RGB_565 uses two bytes per pixel
            // instead of four, which halves bitmap memory.
            if (!(videoModel.getVideo_thumb() == null || videoModel.getVideo_thumb().isEmpty())) {
                Picasso.with(context)
                        .load(videoModel.getVideo_thumb()).config(Bitmap.Config.RGB_565)
                        .into(iv_thumb);
            }

            // Tapping the row pauses or resumes playback and shows the play icon while paused.
            // Until initialize has given the row a helper, taps do nothing.
            ll_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (helper != null) {
                        if (helper.isPlaying()) {
                            iv_play.setVisibility(View.VISIBLE);
                            helper.pause();
                        } else {
                            iv_play.setVisibility(View.GONE);
                            helper.play();
                        }
                    }
                }
            });

            if (!(videoModel.getImage() == null || videoModel.getImage().isEmpty()))
                Picasso.with(context)
                        .load(videoModel.getImage()).config(Bitmap.Config.RGB_565)
                        .into(userImage);

            userName.setText(videoModel.getFullName());
            totalViews.setText(videoModel.getViews_count() + " Views");
            // Counts are turned into strings by concatenation, because setText with a bare int
            // would treat it as a resource id.
            totalLike.setText("" + videoModel.getLikes_count());
            totalComment.setText("" + videoModel.getComments_count());
            description.setText(videoModel.getName());
            tv_response_count.setText("" + videoModel.getResponses_count());
        }

        @Override
        public void onClick(View v) {
            // Reads back the Integer position stored by setData. Only views tagged there are given
            // this listener, so the unboxing has a value.
            performItemClick((Integer) v.getTag(), v);
        }

        @Override
        public void onSettled(Container container) {

        }

        @NonNull
        @Override
        public View getPlayerView() {
            return playerView;
        }

        @NonNull
        @Override
        public PlaybackInfo getCurrentPlaybackInfo() {
            // Before initialize, or after release, a new default PlaybackInfo is returned as the
            // row's state.
            return helper != null ? helper.getLatestPlaybackInfo() : new PlaybackInfo();
        }

        @Override
        public void initialize(@NonNull Container container, @Nullable PlaybackInfo playbackInfo) {
            // The helper is built once per row from the URL of the latest setData, and the event
            // listener is attached to it at that moment. Later calls only re-initialize it with
            // the playback info passed in.
            if (helper == null) {
                helper = new SimpleExoPlayerViewHelper(container, this, Uri.parse(mediaUrl));
                helper.addPlayerEventListener(eventListener);
            }

            helper.initialize(playbackInfo);
        }

        @Override
        public void play() {
            if (helper != null)
                helper.play();
        }

        @Override
        public void pause() {
            if (helper != null)
                helper.pause();
        }

        @Override
        public boolean isPlaying() {
            return helper != null && helper.isPlaying();
        }

        @Override
        public void release() {
            if (helper != null) {
                helper.release();
                // Clearing the helper lets the next initialize build a fresh one. Until then, taps
                // and play or pause calls do nothing.
                helper = null;
                // without its player the row shows its thumbnail again, as after onCompleted
                rl_imageView.setVisibility(View.VISIBLE);
                playerView.setVisibility(View.GONE);
            }
        }

        @Override
        public boolean wantsToPlay() {
            // The row asks to play only when at least 55% of it is visible inside its parent, so
            // an offset of 0.6 qualifies and 0.5 does not.
            return ToroUtil.visibleAreaOffset(this, itemView.getParent()) >= 0.55;
        }

        @Override
        public int getPlayerOrder() {
            // Adapter position ranks rows so the container can choose among several that want to
            // play.
            return getAdapterPosition();
        }

        @Override
        public String toString() {
            // Combines the identity hash with the adapter position, which tells row players apart
            // in log output.
            return "ExoPlayer{" +
                    hashCode() +
                    " " +
                    getAdapterPosition() +
                    "}";
        }
    }


}
