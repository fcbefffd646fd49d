/*
 * Binds a list of NewChallengeModel items into a RecyclerView where each row is one of three
 * layouts, or an empty row. The flow is getItemViewType, then getItemMediaType, then
 * getItemUserMediaType, which map an item's media type to a view type; onCreateViewHolder inflates
 * the matching layout and picks the holder class, and onBindViewHolder calls that holder's
 * setData. The video and image holders also act as Toro players, so the enclosing container drives
 * their initialize, play, pause and release calls through a SimpleExoPlayerViewHelper. updateTimer
 * re-binds battle rows so their countdown text and watch button state are computed again against
 * the current clock.
 */
package com.minobex.ui.fragment.trandingPager.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minobex.R;
import com.minobex.models.NewChallengeModel;
import com.minobex.ui.activity.MainActivity;
import com.minobex.uitilites.ItemClickSupport;
import com.minobex.uitilites.Utils;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import im.ene.toro.ToroPlayer;
import im.ene.toro.ToroUtil;
import im.ene.toro.exoplayer.SimpleExoPlayerViewHelper;
import im.ene.toro.media.PlaybackInfo;
import im.ene.toro.widget.Container;

import java.util.HashMap;
import java.util.List;

/**
 * All inner holders read the outer context and list, so the adapter owns the data and the holders
 * only look items up by position at bind time.
 */
public class OnTheRiseAdapter extends RecyclerView.Adapter<OnTheRiseAdapter.ViewHolder> {

    public static final int VIEW_TYPE_VIDEO = 0;
    public static final int VIEW_TYPE_BATTLE = 1;
    public static final int VIEW_TYPE_IMAGE = 2;

    /**
     * Must be a MainActivity, because every holder constructor casts it to one to read the screen
     * size; any other Context makes holder creation throw ClassCastException.
     */
    private Context context;
    /**
     * May be null, in which case getItemCount reports zero; replaced wholesale by updateData.
     */
    private List<NewChallengeModel> list;
    /**
     * Maps each view type to its layout resource, including the -1 empty-row key, so every value
     * getItemUserMediaType can return has an entry.
     */
    private HashMap<Integer, Integer> viewsMap = new HashMap<>();

    private boolean videoPlay;

    public OnTheRiseAdapter(Context context, List<NewChallengeModel> list) {
        this.context = context;
        this.list = list;
        viewsMap.put(VIEW_TYPE_VIDEO, R.layout.item_on_the_rise_challenge);
        viewsMap.put(VIEW_TYPE_BATTLE, R.layout.item_news_feed_live_battle);
        viewsMap.put(VIEW_TYPE_IMAGE, R.layout.item_image_view);
        viewsMap.put(-1, R.layout.item_empty_row);
    }

    /**
     * The int returned by the map is unboxed, so a view type without a key would throw; the four
     * keys filled in the constructor cover all values getItemViewType produces.
     */
    @Override
    public OnTheRiseAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // viewType comes from getItemViewType: one of the three constants, or -1 for an empty row.
        int layout = viewsMap.get(viewType);
        View view = LayoutInflater.from(context).inflate(layout, parent, false);

        return getViewHolder(view, viewType);
    }

    /**
     * Any view type other than the three constants, in practice -1, gets the plain ViewHolder
     * whose setData does nothing, so the empty row stays blank.
     */
    private ViewHolder getViewHolder(View view, int viewType) {
        if (viewType == VIEW_TYPE_VIDEO)
            return new MyViewHolder(view);

        else if (viewType == VIEW_TYPE_BATTLE)
            return new BattleViewHolder(view);

        else if (viewType == VIEW_TYPE_IMAGE)
            return new ImageViewHolder(view);

        return new ViewHolder(view);
    }


    /**
     * Binding is delegated so each holder subclass fills only the views its own layout has.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.setData(position);
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * Called only for positions below getItemCount, so the list is non-null here.
     */
    @Override
    public int getItemViewType(int position) {
        return getItemMediaType(list.get(position));
    }

    public int getItemMediaType(NewChallengeModel model) {
        return getItemUserMediaType(model.getMediaType());
    }

    public int getItemUserMediaType(MediaType mediaType) {
        if (mediaType == MediaType.A)
            return VIEW_TYPE_IMAGE;
        else if (mediaType == MediaType.B)
            return VIEW_TYPE_BATTLE;
        else if (mediaType == MediaType.C)
            return VIEW_TYPE_VIDEO;

        // Any other media type, including null, yields -1, which shows an empty row.
        return -1;
    }

    /**
     * Swaps the list reference instead of copying it and redraws every row, so later changes to
     * the passed list show after the next bind.
     */
    public void updateData(List<NewChallengeModel> result) {
        this.list = result;
        notifyDataSetChanged();
    }

    /**
     * Video row holder; it is also a ToroPlayer, so the container decides when it plays, while
     * taps on its counters and buttons are forwarded as item clicks.
     */
    public class MyViewHolder extends ViewHolder implements ToroPlayer, View.OnClickListener {
        public CircleImageView userImage;
        public TextView userName;
        public TextView totalViews;

        public ImageView iv_play;
        public LinearLayout ll_layout, llViews;

        public TextView tv_battle;

        public TextView totalLike;
        public LinearLayout llLike;
        public ImageView iv_like;

        public LinearLayout llComment;
        public TextView totalComment;

        public ImageView menus;
        public TextView description;

        public RelativeLayout rl_imageView;
        public ImageView iv_thumb;
        /**
         * The helper is created lazily in initialize and set back to null in release; mediaUrl is
         * whatever setData last stored and is read only when a new helper is built.
         */
        SimpleExoPlayerView playerView;
        SimpleExoPlayerViewHelper helper;
        String mediaUrl;


        public LinearLayout llResponseCount;
        public TextView tv_response_count;

        public MyViewHolder(View itemView) {
            super(itemView);

            ll_layout = (LinearLayout) itemView.findViewById(R.id.ll_layout);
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

            llComment = (LinearLayout) itemView.findViewById(R.id.llComment);
            totalComment = (TextView) itemView.findViewById(R.id.totalComment);


            menus = (ImageView) itemView.findViewById(R.id.menus);
            description = (TextView) itemView.findViewById(R.id.description);

            tv_response_count = (TextView) itemView.findViewById(R.id.tv_response_count);
            llResponseCount = (LinearLayout) itemView.findViewById(R.id.llResponseCount);


            // Sizes the row's main layout to half the screen height, e.g. a 1920 px tall display
            // gives a 960 px tall row; width is read but not applied.
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((MainActivity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int height = displayMetrics.heightPixels;
            int width = displayMetrics.widthPixels;

            ViewGroup.LayoutParams params = ll_layout.getLayoutParams();
            params.height = height / 2;
            ll_layout.setLayoutParams(params);
        }

        /**
         * Forwards the click to the listener stored by ItemClickSupport on this item view, passing
         * the bound position as the tag; when getFrom returns null the click is dropped.
         */
        public void performItemClick(int tag, View view) {
            final ItemClickSupport itemClickSupport = ItemClickSupport.getFrom(itemView);
            if (itemClickSupport != null) {
                itemClickSupport.getmOnItemClickListener().onItemClicked(itemClickSupport.getmRecyclerView(), tag, view);
            }
        }

        /**
         * Fills the row from the item at this position; tags and listeners are set before the null
         * check, so even a null item keeps its buttons clickable.
         */
        @Override
        public void setData(final int position) {

            // Each clickable view carries the bind-time position so onClick can report which item
            // was tapped.
            menus.setTag(position);
            llViews.setTag(position);
            tv_battle.setTag(position);
            llLike.setTag(position);
            llComment.setTag(position);
            llResponseCount.setTag(position);

            menus.setOnClickListener(this);
            llViews.setOnClickListener(this);
            tv_battle.setOnClickListener(this);
            llLike.setOnClickListener(this);
            llComment.setOnClickListener(this);
            llResponseCount.setOnClickListener(this);

            // A null item leaves the rest of the row as it was from the previous bind.
            NewChallengeModel model = list.get(position);
            if (model == null) {
                return;
            }
            // Stored for initialize; an existing helper keeps the URL it was built with until
            // release clears it.
            mediaUrl = model.getVideo_url();
            if (model.getVideo_thumb() != null && !model.getVideo_thumb().isEmpty()) {
                Picasso.with(context).load(model.getVideo_thumb()).config(Bitmap.Config.RGB_565).into(iv_thumb);
            }

            // Tapping the item toggles playback
            ll_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Taps do nothing until the container has called initialize and created the
                    // helper.
                    if (helper != null) {
                        if (helper.isPlaying()) {
                            helper.pause();
                        } else {
                            helper.play();
                        }

                    }
                }
            });

            // A missing or empty avatar URL falls back to the no_img drawable, so a recycled row
            // does not keep another user's picture.
            if (model.getImage() != null && !model.getImage().isEmpty()) {
                Picasso.with(context).load(model.getImage()).config(Bitmap.Config.RGB_565).into(userImage);
            } else {
                userImage.setImageResource(R.drawable.no_img);
            }
            userName.setText(model.getFullName());
            // e.g. a count of 12 shows "12 Views"; likes and comments are shown as bare numbers.
            totalViews.setText(model.getViews_count() + " Views");
            totalLike.setText("" + model.getLikes_count());
            totalComment.setText("" + model.getComments_count());
            description.setText(model.getName());

            // Zero or a negative count shows "No" instead of a number.
            if (model.getResponses_count() > 0) {
                tv_response_count.setText("" + model.getResponses_count());
            } else {
                tv_response_count.setText("No");
            }

            // The like icon is red only when the flag equals "Y"; any exception from the check is
            // printed and the icon is left as set before.
            try {
                if (model.getIs_liked().equals("Y")) {
                    iv_like.setImageResource(R.mipmap.hand_red);
                } else {
                    iv_like.setImageResource(R.mipmap.hand_black);
                }


            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onClick(View view) {
            // The tag is an Integer set in setData and is unboxed here to the position.
            performItemClick((int) view.getTag(), view);
        }

        @Override
        public void onSettled(Container container) {

        }

        /**
         * Swaps the thumbnail layer for the player view once frames play and back when playback
         * ends; buffering and pause leave the visibility as it is.
         */
        ToroPlayer.EventListener eventListener = new ToroPlayer.EventListener() {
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
         * The container measures this view's visibility and renders into it.
         */
        @NonNull
        @Override
        public View getPlayerView() {
            return playerView;
        }

        @NonNull
        @Override
        public PlaybackInfo getCurrentPlaybackInfo() {
            // With no helper yet, a fresh PlaybackInfo is returned so the container still gets a
            // non-null value.
            return helper != null ? helper.getLatestPlaybackInfo() : new PlaybackInfo();
        }

        /**
         * Builds the helper only once per holder and registers the visibility listener before the
         * first initialize, so the first onPlaying is not missed; later calls only pass the saved
         * playback position on.
         */
        @Override
        public void initialize(@NonNull Container container, @Nullable PlaybackInfo playbackInfo) {
            if (helper == null) {
                helper = new SimpleExoPlayerViewHelper(container, this, Uri.parse(mediaUrl));
                helper.addPlayerEventListener(eventListener);
            }
            helper.initialize(playbackInfo);
        }

        @Override
        public void play() {
            // Safe to call before initialize or after release, since a missing helper makes it a
            // no-op; pause and isPlaying follow the same rule.
            if (helper != null) helper.play();
        }

        @Override
        public void pause() {
            if (helper != null) {
                helper.pause();
            }
        }

        @Override
        public boolean isPlaying() {
            return helper != null && helper.isPlaying();
        }

        /**
         * Dropping the helper means the next initialize builds a new one from the current
         * mediaUrl.
         */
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
            // The row asks to play only when at least 85 percent of it is visible inside its
            // parent, e.g. 0.9 plays and 0.8 does not.
            return ToroUtil.visibleAreaOffset(this, itemView.getParent()) >= 0.85;
        }

        /**
         * The container uses the adapter position to order competing players, so rows higher in
         * the list come first.
         */
        @Override
        public int getPlayerOrder() {
            return getAdapterPosition();
        }

        @Override
        public String toString() {
            return "ExoPlayer{" + hashCode() + " " + getAdapterPosition() + "}";
        }


    }

    /**
     * Battle row holder showing two users, the creation date and a countdown; only its watch and
     * share buttons forward clicks.
     */
    private class BattleViewHolder extends ViewHolder implements View.OnClickListener {

        private LinearLayout ll_watch, ll_share, ll_layout;
        private TextView tv_date, tv_month, tv_user1_name, tv_user2_name, tv_time, tv_description, tv_watch;
        public ImageView iv_user1, iv_user2;

        /**
         * Recomputed on every bind from the item's created value; updateTimer triggers that rebind
         * to keep the countdown moving.
         */
        long start_datetime;
        long admin_start_datetime;
        long remainingTime;

        public BattleViewHolder(View itemView) {
            super(itemView);


            ll_layout = (LinearLayout) itemView.findViewById(R.id.ll_layout);
            iv_user1 = (ImageView) itemView.findViewById(R.id.iv_user1);
            iv_user2 = (ImageView) itemView.findViewById(R.id.iv_user2);

            tv_user1_name = (TextView) itemView.findViewById(R.id.tv_user1_name);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_user2_name = (TextView) itemView.findViewById(R.id.tv_user2_name);
            tv_description = (TextView) itemView.findViewById(R.id.tv_description);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            tv_month = (TextView) itemView.findViewById(R.id.tv_month);

            ll_watch = (LinearLayout) itemView.findViewById(R.id.ll_watch);
            tv_watch = (TextView) itemView.findViewById(R.id.tv_watch);

            ll_share = (LinearLayout) itemView.findViewById(R.id.ll_share);


            // Same half-screen-height sizing as the video row.
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((MainActivity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int height = displayMetrics.heightPixels;
            int width = displayMetrics.widthPixels;

            ViewGroup.LayoutParams params = ll_layout.getLayoutParams();
            params.height = height / 2;
            ll_layout.setLayoutParams(params);

        }

        public void performItemClick(int tag, View view) {
            final ItemClickSupport itemClickSupport = ItemClickSupport.getFrom(itemView);
            if (itemClickSupport != null) {
                itemClickSupport.getmOnItemClickListener().onItemClicked(itemClickSupport.getmRecyclerView(), tag, view);
            }
        }

        /**
         * Unlike the video holder, the null check comes first, so a null item gets no new tags or
         * listeners.
         */
        @Override
        public void setData(final int position) {
            NewChallengeModel model = list.get(position);
            if (model == null) {
                return;
            }

            ll_watch.setTag(position);
            ll_share.setTag(position);

            ll_watch.setOnClickListener(this);
            ll_share.setOnClickListener(this);

            if (model.getChallenger_image() != null && !model.getChallenger_image().isEmpty()) {
                Picasso.with(context).load(model.getChallenger_image()).into(iv_user1);
            } else {
                iv_user1.setImageResource(R.drawable.no_img);
            }
            if (model.getChallenged_image() != null && !model.getChallenged_image().isEmpty()) {
                Picasso.with(context).load(model.getChallenged_image()).into(iv_user2);
            } else {
                iv_user2.setImageResource(R.drawable.no_img);
            }
            tv_user1_name.setText(model.getChallengerFullName());
            tv_user2_name.setText(model.getChallengedFullName());
            // The same created string feeds the date, the year text and the countdown below, so it
            // must parse as a whole number of seconds or Long.parseLong throws.
            tv_date.setText(Utils.getDateString(model.getCreated()));
            tv_month.setText(Utils.getYearString(model.getCreated()));
            tv_description.setText(model.getDescription());

            // Created time is in seconds; compare against current time in millis
            admin_start_datetime = Long.parseLong(model.getCreated());
            start_datetime = admin_start_datetime * 1000;
            // e.g. created "1000" gives 1,000,000 ms; if the clock reads 1,000,500 ms the
            // remaining time is -500, meaning the start has passed.
            remainingTime = start_datetime - System.currentTimeMillis();

            changeStatus(remainingTime);

        }

        /**
         * Shows the remaining time and enables the watch button only once it is negative; at
         * exactly zero the button stays disabled.
         */
        private void changeStatus(long remainingTime) {
            tv_time.setText(Utils.formatMilliToDayTime(remainingTime));

            // Clickable and focusable are set in both branches because recycled holders may carry
            // the other state from a previous item.
            if (remainingTime < 0) {
                tv_watch.setTextColor(context.getResources().getColor(R.color.green));
                ll_watch.setClickable(true);
                ll_watch.setFocusable(true);
            } else {
                tv_watch.setTextColor(context.getResources().getColor(R.color.text_color));
                ll_watch.setClickable(false);
                ll_watch.setFocusable(false);
            }
        }

        @Override
        public void onClick(View view) {
            performItemClick((int) view.getTag(), view);
        }
    }

    /**
     * Holder for the image layout; it shows either a still image or a video with a thumbnail,
     * depending on the item's advertisement type, and is a ToroPlayer for the video case.
     */
    private class ImageViewHolder extends ViewHolder implements ToroPlayer {

        public RelativeLayout rl_imageView;
        public ImageView iv_thumb, iv_image;
        private LinearLayout ll_layout;

        SimpleExoPlayerView playerView;
        SimpleExoPlayerViewHelper helper;
        String mediaUrl;


        /**
         * Same half-screen-height sizing as the other rows; needs the context to be a
         * MainActivity.
         */
        public ImageViewHolder(View itemView) {
            super(itemView);

            ll_layout = (LinearLayout) itemView.findViewById(R.id.ll_layout);

            iv_image = (ImageView) itemView.findViewById(R.id.iv_image);

            rl_imageView = (RelativeLayout) itemView.findViewById(R.id.rl_imageView);
            iv_thumb = (ImageView) itemView.findViewById(R.id.iv_thumb);

            playerView = (SimpleExoPlayerView) itemView.findViewById(R.id.playerView);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((MainActivity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int height = displayMetrics.heightPixels;
            int width = displayMetrics.widthPixels;

            ViewGroup.LayoutParams params = ll_layout.getLayoutParams();
            params.height = height / 2;
            ll_layout.setLayoutParams(params);
        }

        /**
         * Advertisement type "I" shows only iv_image loaded from the advertisement source; any
         * other type shows the thumbnail and player and stores the video URL for initialize.
         */
        @Override
        public void setData(final int position) {
            NewChallengeModel model = list.get(position);
            if (model == null) {
                return;
            }
            // equals is called on the stored type, so the item must have a non-null advertisement
            // type.
            if (model.getAdvertisement_type().equals("I")) {

                iv_image.setVisibility(View.VISIBLE);

                rl_imageView.setVisibility(View.GONE);
                playerView.setVisibility(View.GONE);

                Picasso.with(context).load(model.getAdvertisement_source()).into(iv_image);
            } else {

                iv_image.setVisibility(View.GONE);

                rl_imageView.setVisibility(View.VISIBLE);
                playerView.setVisibility(View.VISIBLE);

                mediaUrl = model.getVideo_url();
                if (model.getVideo_thumb() != null && !model.getVideo_thumb().isEmpty()) {
                    Picasso.with(context).load(model.getVideo_thumb()).config(Bitmap.Config.RGB_565).into(iv_thumb);
                }
            }


        }


        /**
         * Unlike the video row, the thumbnail also returns while buffering or paused, so the
         * player view is visible only while frames actually play.
         */
        ToroPlayer.EventListener eventListener = new ToroPlayer.EventListener() {
            @Override
            public void onBuffering() {
                rl_imageView.setVisibility(View.VISIBLE);
                playerView.setVisibility(View.GONE);
            }

            @Override
            public void onPlaying() {
                rl_imageView.setVisibility(View.GONE);
                playerView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPaused() {
                rl_imageView.setVisibility(View.VISIBLE);
                playerView.setVisibility(View.GONE);
            }

            @Override
            public void onCompleted() {
                rl_imageView.setVisibility(View.VISIBLE);
                playerView.setVisibility(View.GONE);
            }
        };

        @NonNull
        @Override
        public View getPlayerView() {
            return playerView;
        }

        @NonNull
        @Override
        public PlaybackInfo getCurrentPlaybackInfo() {
            return helper != null ? helper.getLatestPlaybackInfo() : new PlaybackInfo();
        }

        /**
         * Same lazy helper creation as the video row; for an item of type "I" mediaUrl is not set
         * by setData, so it holds whatever an earlier bind left.
         */
        @Override
        public void initialize(@NonNull Container container, @Nullable PlaybackInfo playbackInfo) {
            if (helper == null) {
                helper = new SimpleExoPlayerViewHelper(container, this, Uri.parse(mediaUrl));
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
            if (helper != null) {
                helper.pause();
            }
        }

        @Override
        public boolean isPlaying() {
            return helper != null && helper.isPlaying();
        }

        /**
         * Unlike the video row, release does not restore the thumbnail layer; the event listener
         * handles visibility here.
         */
        @Override
        public void release() {
            if (helper != null) {
                helper.release();
                helper = null;
            }
        }

        @Override
        public boolean wantsToPlay() {
            // Requires the row to be at least 99 percent visible before it asks to play, stricter
            // than the video row's 0.85.
            return ToroUtil.visibleAreaOffset(this, itemView.getParent()) >= 0.99;
        }

        @Override
        public int getPlayerOrder() {
            return getAdapterPosition();
        }

        @Override
        public String toString() {
            return "ExoPlayer{" + hashCode() + " " + getAdapterPosition() + "}";
        }


        @Override
        public void onSettled(Container container) {

        }
    }

    /**
     * Does nothing on a null or empty list; otherwise it rebinds every MediaType.B row so
     * BattleViewHolder recomputes its remaining time.
     */
    public void updateTimer() {

        if (list == null || list.size() == 0) {
            return;
        }

        int i = 0;
        // i tracks the adapter position alongside the loop, since each item's index equals its row
        // position here.
        for (NewChallengeModel model : list) {
            if (model.getMediaType() == MediaType.B)
                notifyItemChanged(i);
            i++;
        }

    }

    /**
     * Base holder used directly for the empty row; subclasses override setData to bind their own
     * views.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);

        }

        /**
         * Left empty so the empty row binds nothing and needs no item data.
         */
        public void setData(int position) {

        }

    }
}
