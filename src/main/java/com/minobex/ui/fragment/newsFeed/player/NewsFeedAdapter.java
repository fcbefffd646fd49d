/*
 * Feeds a RecyclerView from a list of NewChallengeModel rows, turning each row's MediaType into
 * one of four layouts (or an empty row) and binding it through a ViewHolder subclass whose setData
 * reads the row at the bound position. Two holders also act as toro ToroPlayer instances: the toro
 * Container asks wantsToPlay and getPlayerOrder, then drives initialize, play, pause and release,
 * while each holder lazily builds one SimpleExoPlayerViewHelper for its mediaUrl and swaps
 * thumbnail and player views from player events. Taps on row controls carry the row position in
 * the view tag and are forwarded to the ItemClickSupport listener attached to the RecyclerView.
 * Battle rows show a countdown from the row's created time, refreshed by updateTimer, and
 * updateData swaps the whole list. Each of the four typed holders sizes its root layout from the
 * MainActivity window height, so the context must be a MainActivity.
 */
package com.minobex.ui.fragment.newsFeed.player;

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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minobex.R;
import com.minobex.models.NewChallengeModel;
import com.minobex.notification.utils.NotificationUtils;
import com.minobex.ui.activity.MainActivity;
import com.minobex.ui.fragment.trandingPager.adapter.MediaType;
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
 * The inner holders read the adapter's context and list directly, so every setData sees whatever
 * list updateData installed last.
 */
public class NewsFeedAdapter extends RecyclerView.Adapter<NewsFeedAdapter.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and used as keys of viewsMap; -1 is the extra
     * key used when a row's MediaType matches none of them.
     */
    public static final int VIEW_TYPE_VIDEO = 0;
    public static final int VIEW_TYPE_BATTLE = 1;
    public static final int VIEW_TYPE_IMAGE = 2;
    public static final int VIEW_TYPE_OFFLINE_BATTLE = 3;
    /**
     * View type to layout resource id, filled once in the constructor and only read in
     * onCreateViewHolder.
     */
    private HashMap<Integer, Integer> viewsMap = new HashMap<>();
    private Context context;
    /**
     * May be null; getItemCount then reports 0, so no position is ever looked up in a null list.
     */
    private List<NewChallengeModel> list;

    public NewsFeedAdapter(Context context, List<NewChallengeModel> list) {
        this.context = context;
        this.list = list;
        viewsMap.put(VIEW_TYPE_VIDEO, R.layout.item_news_feed_new);
        viewsMap.put(VIEW_TYPE_BATTLE, R.layout.item_news_feed_live_battle);
        viewsMap.put(VIEW_TYPE_IMAGE, R.layout.item_image_view);
        viewsMap.put(VIEW_TYPE_OFFLINE_BATTLE, R.layout.item_offline_battle);
        // Without this entry an unmapped type would make viewsMap.get return null, and unboxing it
        // into an int would throw.
        viewsMap.put(-1, R.layout.item_empty_row);

    }

    /**
     * viewType is one of the four VIEW_TYPE constants or -1, each of which has a layout in
     * viewsMap.
     */
    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        int layoutId = viewsMap.get(viewType);
        // attachToRoot is false because RecyclerView adds the item view to the parent itself; the
        // parent is passed only so the root's layout params are built.
        final View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return getViewHolder(itemView, viewType);
    }

    /**
     * Returns a plain ViewHolder, an empty row, for any type outside the four constants.
     */
    private ViewHolder getViewHolder(View itemView, int viewType) {
        // The view type chosen here must match the one getItemMediaType returns for the row, since
        // each holder's setData assumes its own layout's views exist.
        if (viewType == VIEW_TYPE_VIDEO) {
            return new MyViewHolder(itemView);
        } else if (viewType == VIEW_TYPE_BATTLE) {
            return new BattleViewHolder(itemView);
        } else if (viewType == VIEW_TYPE_IMAGE) {
            return new ImageViewHolder(itemView);
        } else if (viewType == VIEW_TYPE_OFFLINE_BATTLE) {
            return new OfflineBattleViewHolder(itemView);
        }
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Binding is polymorphic: the base ViewHolder's setData is empty, so the -1 empty row
        // binds nothing.
        holder.setData(position);
    }

    @Override
    public int getItemCount() {
        // The null check lets the adapter be attached before any data arrives.
        return list == null ? 0 : list.size();
    }


    @Override
    public int getItemViewType(int position) {
        // RecyclerView asks only for positions below getItemCount, so the list is non-null and the
        // index is in range here.
        return getItemMediaType(list.get(position));
    }

    public int getItemMediaType(NewChallengeModel newChallengeModel) {
        return getItemUserMediaType(newChallengeModel.getMediaType());

    }

    /**
     * Maps each MediaType to a view type. Any other value, including null, yields -1, which is
     * shown as an empty row.
     */
    public int getItemUserMediaType(MediaType mediaTypeEnum) {
        // Reference comparison is enough because enum constants are singletons; a null MediaType
        // falls through every branch to -1.
        if (mediaTypeEnum == MediaType.A) {
            return VIEW_TYPE_IMAGE;
        } else if (mediaTypeEnum == MediaType.B) {
            return VIEW_TYPE_BATTLE;
        } else if (mediaTypeEnum == MediaType.C) {
            return VIEW_TYPE_VIDEO;
        } else if (mediaTypeEnum == MediaType.OB) {
            return VIEW_TYPE_OFFLINE_BATTLE;
        }
        return -1;
    }


    /**
     * Each call rebinds only the battle rows so their countdown text is recomputed against the
     * current time; an empty or null list returns at once.
     */
    public void updateTimer() {
        if (list == null || list.size() == 0) return;
        int i = 0;
        for (NewChallengeModel model : list) {
            // Example: for media types [C, B, A, B], positions 1 and 3 get notifyItemChanged and
            // the others are left alone.
            if (model.getMediaType() == MediaType.B) {
                notifyItemChanged(i);
            }
            // i is advanced for every row, not just matches, so it stays equal to the adapter
            // position.
            i++;
        }
    }

    /**
     * The given list is stored as is and every row is rebound; later changes to that list object
     * are seen by the next bind.
     */
    public void updateData(List<NewChallengeModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }


    /**
     * Base holder used for the empty row; subclasses override setData to fill their views from
     * list.get(position).
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }

        public void setData(int position) {

        }
    }

    /**
     * Video row holder: binds a challenge's owner, counts and thumbnail, forwards taps on its
     * controls, and plays the video when toro selects it.
     */
    public class MyViewHolder extends ViewHolder implements ToroPlayer, View.OnClickListener {
        public LinearLayout ll_layout;
        public RelativeLayout rl_imageView;
        public ImageView iv_thumb;
        SimpleExoPlayerView playerView;
        public CircleImageView userImage;
        public TextView userName;
        public LinearLayout llViews;
        public TextView totalViews;
        public ImageView iv_play;
        public ProgressBar progress_bar;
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
        PlaybackInfo playbackInfo;
        String mediaUrl;
        /**
         * One helper per holder, created in initialize and set back to null in release; every
         * player call is a no-op while it is null.
         */
        SimpleExoPlayerViewHelper helper;
        /**
         * Set by onCompleted and consulted by wantsToPlay so a finished video is not restarted
         * right away.
         */
        boolean isCompleted = false;
        /**
         * Swaps the thumbnail container and the player view so that only one of them is visible at
         * a time.
         */
        ToroPlayer.EventListener eventListener = new ToroPlayer.EventListener() {
            @Override
            public void onBuffering() {
                // Only the spinner changes while buffering; the thumbnail stays until frames
                // actually play.
                progress_bar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPlaying() {
                // Once frames play, the spinner and thumbnail are hidden and the player view is
                // shown.
                progress_bar.setVisibility(View.GONE);
                rl_imageView.setVisibility(View.GONE);
                playerView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPaused() {
                // Pausing restores the thumbnail and hides the player, the same state a freshly
                // bound row shows.
                progress_bar.setVisibility(View.GONE);
                rl_imageView.setVisibility(View.VISIBLE);
                playerView.setVisibility(View.GONE);
            }

            @Override
            public void onCompleted() {
                // Besides restoring the thumbnail, completion marks the holder so wantsToPlay can
                // hold it back.
                progress_bar.setVisibility(View.GONE);
                isCompleted = true;
                rl_imageView.setVisibility(View.VISIBLE);
                playerView.setVisibility(View.GONE);
            }
        };

        public MyViewHolder(final View itemView) {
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
            progress_bar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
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

            // Fills displaymetrics with the default display size; the cast throws
            // ClassCastException if the adapter's context is not a MainActivity.
            DisplayMetrics displaymetrics = new DisplayMetrics();
            ((MainActivity) context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int height = displaymetrics.heightPixels;
            int width = displaymetrics.widthPixels;
            ViewGroup.LayoutParams params = ll_layout.getLayoutParams();
            // The row is half the screen height; on a 1920 px tall display ll_layout gets 960 px.
            params.height = height / 2;
            ll_layout.setLayoutParams(params);
        }

        public void performItemClick(int position, View v) {
            // Looks up the click support attached to the RecyclerView through this item view; if
            // none is found the click is dropped.
            ItemClickSupport itemClick = ItemClickSupport.getFrom(itemView);
            if (itemClick != null) {
                itemClick.getmOnItemClickListener().onItemClicked(itemClick.getmRecyclerView(), position, v);
            }
        }

        @Override
        public void setData(int position) {
            // Each clickable view keeps the bound position in its tag because the holder is
            // recycled, and onClick reads the tag back to report which row was tapped.
            menus.setTag(position);
            llViews.setTag(position);
            tv_battle.setTag(position);
            llLike.setTag(position);
            llDisLike.setTag(position);
            llComment.setTag(position);
            tv_response_count.setTag(position);
            tvCreateResponse.setTag(position);

            // One listener serves all eight controls; the tapped view is passed along so the
            // receiver can tell them apart.
            menus.setOnClickListener(this);
            llViews.setOnClickListener(this);
            tv_battle.setOnClickListener(this);
            llLike.setOnClickListener(this);
            llDisLike.setOnClickListener(this);
            llComment.setOnClickListener(this);
            tv_response_count.setOnClickListener(this);
            tvCreateResponse.setOnClickListener(this);

            NewChallengeModel newChallengeModel = list.get(position);
            // Tags and listeners are already set above, so even a null row still reports clicks
            // with its position.
            if (newChallengeModel == null) return;
            // Saved for initialize, which builds the player from this URL the next time toro
            // initializes the holder.
            mediaUrl = newChallengeModel.getVideo_url();
            // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, halving the memory of
            // each decoded thumbnail.
            if (newChallengeModel.getVideo_thumb() != null && !newChallengeModel.getVideo_thumb().isEmpty()) {
                Picasso.with(context).load(newChallengeModel.getVideo_thumb()).config(Bitmap.Config.RGB_565).into(iv_thumb);
            }

            if (newChallengeModel.getImage() != null && !newChallengeModel.getImage().isEmpty()) {
                Picasso.with(context).load(newChallengeModel.getImage()).placeholder(R.drawable.no_img).config(Bitmap.Config.RGB_565).into(userImage);
            }

            userName.setText(newChallengeModel.getFullName());
            // The count and suffix are concatenated before valueOf, so 12 views shows as "12
            // Views".
            totalViews.setText(String.valueOf(newChallengeModel.getViews_count() + " Views"));
            totalLike.setText(String.valueOf(newChallengeModel.getLikes_count()));
            tvDisLikeCount.setText(String.valueOf(newChallengeModel.getDislikes_count()));
            totalComment.setText(String.valueOf(newChallengeModel.getComments_count()));
            description.setText(newChallengeModel.getName());
            // Positive counts are zero-padded to at least two digits, e.g. 7 shows as "07" and 12
            // as "12"; 0 shows as "0".
            if (newChallengeModel.getResponses_count() > 0) {
                tv_response_count.setText(String.format("%02d", newChallengeModel.getResponses_count()));
            } else {
                tv_response_count.setText("" + newChallengeModel.getResponses_count());
            }

            try {
                // A null is_liked throws here and is caught, so the like icon keeps whatever the
                // recycled view showed before.
                if (newChallengeModel.getIs_liked().equals("Y")) {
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
            // The tag holds the Integer set in setData, so the cast unboxes the bound position.
            performItemClick((int) view.getTag(), view);
        }

        @NonNull
        @Override
        public View getPlayerView() {
            return playerView;
        }

        @NonNull
        @Override
        public PlaybackInfo getCurrentPlaybackInfo() {
            // With no helper yet, a new PlaybackInfo is returned so the non-null contract holds
            // and playback would start from its defaults.
            return helper != null ? helper.getLatestPlaybackInfo() : new PlaybackInfo();
        }

        @Override
        public void initialize(@NonNull Container container, @Nullable PlaybackInfo playbackInfo) {
            this.playbackInfo = playbackInfo;
            if (helper == null) {
                // The helper is built only when absent, so it uses the mediaUrl current at the
                // first initialize after construction or after release; later calls reuse it.
                helper = new SimpleExoPlayerViewHelper(container, this, Uri.parse(mediaUrl));
                helper.addPlayerEventListener(eventListener);
            }
            // Runs on every initialize, letting the helper resume from the playback info toro
            // saved for this position.
            helper.initialize(playbackInfo);
        }

        @Override
        public void play() {
            // Safe to call before initialize because the helper check makes it a no-op.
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

        /**
         * Drops the helper, a completed one too, so the holder's next row builds its own.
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
            // When a completed video is no longer at least 99% visible, isCompleted is reset to
            // false; while it stays fully visible the mark is kept.
            if (isCompleted) {
                // once out of full view, a completed video may play again
                boolean goNext = ToroUtil.visibleAreaOffset(this, itemView.getParent()) >= 0.99;
                if (!goNext) isCompleted = goNext;
            }
            // A row qualifies only when at least 99% of it is visible in the parent, e.g. 0.995
            // returns true and 0.98 returns false.
            boolean canPlay = ToroUtil.visibleAreaOffset(this, itemView.getParent()) >= 0.99;
            // In the background the helper is released and the completed mark cleared.
            if (canPlay && NotificationUtils.isAppIsInBackground(context)) {
                isCompleted = false;
                release();
            }
            return canPlay;
        }

        @Override
        public void onSettled(Container container) {

        }

        @Override
        public int getPlayerOrder() {
            // toro orders candidate players by this value, so rows nearer the top of the list rank
            // first.
            return getAdapterPosition();
        }

        @Override
        public String toString() {
            // Hash code plus adapter position tell holders apart in log output, e.g.
            // "ExoPlayer{12345 3}".
            return "ExoPlayer{" +
                    hashCode() +
                    " " +
                    getAdapterPosition() +
                    "}";
        }
    }

    /**
     * Live battle row: shows both users, the created date and a countdown, and enables the watch
     * button only once the start time has passed.
     */
    private class BattleViewHolder extends ViewHolder implements View.OnClickListener {
        private TextView tv_user1_name, tv_user2_name;
        private TextView tv_time, tv_date, tv_month;
        private TextView tv_description;
        public ImageView iv_user1, iv_user2;
        private LinearLayout ll_layout;
        private LinearLayout ll_watch, ll_share;
        private TextView tv_watch;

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

            DisplayMetrics displaymetrics = new DisplayMetrics();
            ((MainActivity) context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int height = displaymetrics.heightPixels;
            int width = displaymetrics.widthPixels;
            ViewGroup.LayoutParams params = ll_layout.getLayoutParams();
            params.height = height / 2;
            ll_layout.setLayoutParams(params);
        }


        public void performItemClick(int position, View v) {
            ItemClickSupport itemClick = ItemClickSupport.getFrom(itemView);
            if (itemClick != null) {
                itemClick.getmOnItemClickListener().onItemClicked(itemClick.getmRecyclerView(), position, v);
            }
        }

        @Override
        public void onClick(View view) {
            performItemClick((int) view.getTag(), view);
        }

        @Override
        public void setData(int position) {
            // The null check comes before the tags and listeners, so a null row leaves them as the
            // recycled holder had them.
            NewChallengeModel newChallengeModel = list.get(position);
            if (newChallengeModel == null) return;
            // Watch and share carry the position in their tags; onClick reads it back to report
            // the tapped row.
            ll_watch.setTag(position);
            ll_share.setTag(position);

            ll_watch.setOnClickListener(this);
            ll_share.setOnClickListener(this);
            // Each avatar loads only when its URL is non-empty; otherwise the view keeps its
            // previous image.
            if (newChallengeModel.getChallenger_image() != null && !newChallengeModel.getChallenger_image().isEmpty()) {
                Picasso.with(context).load(newChallengeModel.getChallenger_image())
                        .placeholder(R.drawable.no_img)
                        .into(iv_user1);
            }

            if (newChallengeModel.getChallenged_image() != null && !newChallengeModel.getChallenged_image().isEmpty()) {
                Picasso.with(context).load(newChallengeModel.getChallenged_image())
                        .placeholder(R.drawable.no_img)
                        .into(iv_user2);
            }

            tv_user1_name.setText(newChallengeModel.getChallengerFullName());
            tv_user2_name.setText(newChallengeModel.getChallengedFullName());
            // Date and year text both derive from the same created string that the countdown below
            // parses.
            tv_date.setText(Utils.getDateString(newChallengeModel.getCreated()));
            tv_month.setText(Utils.getYearString(newChallengeModel.getCreated()));
            tv_description.setText(newChallengeModel.getDescription());

            // getCreated holds whole seconds; a non-numeric value makes parseLong throw
            // NumberFormatException.
            admin_start_datetime = Long.parseLong(newChallengeModel.getCreated());
            start_datetime = admin_start_datetime * 1000;
            // Example: created "100" gives 100,000 ms; at a current time of 160,000 ms the
            // remaining time is -60,000 ms.
            remainingTime = start_datetime - System.currentTimeMillis();
            changeStatus(remainingTime);

        }

        /**
         * Values from the most recent setData, kept per holder; updateTimer refreshes them by
         * rebinding the row.
         */
        long start_datetime;
        long remainingTime;
        long admin_start_datetime;

        private void changeStatus(long remainingTime) {
            // The time text is written for both signs of remainingTime; only the watch button's
            // state depends on the sign.
            tv_time.setText(Utils.formatMilliToDayTime(remainingTime));
            // A negative remaining time means the start has passed, so watch turns green and
            // becomes clickable; zero or positive leaves it greyed and inert.
            if (remainingTime < 0) {
                tv_watch.setTextColor(context.getResources().getColor(R.color.green));
                ll_watch.setClickable(true);
                ll_watch.setFocusable(true);
            } else {
                tv_watch.setTextColor(context.getResources().getColor(R.color.clap_back));
                ll_watch.setClickable(false);
                ll_watch.setFocusable(false);
            }
        }
    }


    /**
     * Advertisement row: shows a still image for type "I"; for any other type it shows a thumbnail
     * and plays the video through toro.
     */
    private class ImageViewHolder extends ViewHolder implements ToroPlayer {

        public ImageView iv_image;
        public RelativeLayout rl_imageView;
        public ImageView iv_thumb;
        SimpleExoPlayerView playerView;
        String mediaUrl;
        public ProgressBar progress_bar;
        private LinearLayout ll_layout;
        boolean isCompleted = false;
        SimpleExoPlayerViewHelper helper;
        ToroPlayer.EventListener eventListener = new ToroPlayer.EventListener() {
            @Override
            public void onBuffering() {
                // Unlike the video row, buffering keeps the spinner hidden, so it never shows in
                // this holder.
                progress_bar.setVisibility(View.GONE);
            }

            @Override
            public void onPlaying() {
                progress_bar.setVisibility(View.GONE);
                rl_imageView.setVisibility(View.GONE);
                playerView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPaused() {
                // A pause only hides the spinner; the player view stays visible, unlike the video
                // row, which restores the thumbnail.
                progress_bar.setVisibility(View.GONE);
            }

            @Override
            public void onCompleted() {
                progress_bar.setVisibility(View.GONE);
                isCompleted = true;
                rl_imageView.setVisibility(View.VISIBLE);
                playerView.setVisibility(View.GONE);
            }
        };

        public ImageViewHolder(View itemView) {
            super(itemView);
            ll_layout = (LinearLayout) itemView.findViewById(R.id.ll_layout);
            iv_image = (ImageView) itemView.findViewById(R.id.iv_image);
            rl_imageView = (RelativeLayout) itemView.findViewById(R.id.rl_imageView);
            iv_thumb = (ImageView) itemView.findViewById(R.id.iv_thumb);
            progress_bar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
            playerView = (SimpleExoPlayerView) itemView.findViewById(R.id.playerView);

            DisplayMetrics displaymetrics = new DisplayMetrics();
            ((MainActivity) context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int height = displaymetrics.heightPixels;
            int width = displaymetrics.widthPixels;
            ViewGroup.LayoutParams params = ll_layout.getLayoutParams();
            // Shorter than the other rows: on a 1920 px tall display, 1920 / 2.5 gives 768 px.
            params.height = (int) (height / 2.5f);
            ll_layout.setLayoutParams(params);

        }

        @Override
        public void setData(int position) {
            NewChallengeModel newChallengeModel = list.get(position);
            if (newChallengeModel == null) return;
            // For an image ad, the player views are hidden and the image view shows the ad source.
            if (newChallengeModel.getAdvertisement_type().equals("I")) {
                iv_image.setVisibility(View.VISIBLE);
                rl_imageView.setVisibility(View.GONE);
                playerView.setVisibility(View.GONE);
                // A null URL keeps wantsToPlay false, so toro never picks this holder for
                // playback.
                mediaUrl = null;
                Picasso.with(context).load(newChallengeModel.getAdvertisement_source()).into(iv_image);
            } else {
                iv_image.setVisibility(View.GONE);
                rl_imageView.setVisibility(View.VISIBLE);
                playerView.setVisibility(View.VISIBLE);
                // The video branch shows both thumbnail and player and saves the URL that
                // initialize will later build the helper from.
                mediaUrl = newChallengeModel.getVideo_url();
                if (newChallengeModel.getVideo_thumb() != null && !newChallengeModel.getVideo_thumb().isEmpty()) {
                    Picasso.with(context).load(newChallengeModel.getVideo_thumb()).placeholder(R.drawable.no_img).config(Bitmap.Config.RGB_565).into(iv_thumb);
                }
            }
        }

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

        @Override
        public void initialize(@NonNull Container container, @Nullable PlaybackInfo playbackInfo) {
            if (helper == null) {
                // Built only when absent, like the video row, so later initialize calls reuse the
                // first URL until release clears the helper.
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
            if (helper != null) helper.pause();
        }

        @Override
        public boolean isPlaying() {
            return helper != null && helper.isPlaying();
        }

        /**
         * Drops the helper, a completed one too, so the holder's next row builds its own.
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
            // Unlike the video row, a completed ad always returns false here; the mark clears once
            // visibility drops below 99%, and the ad can qualify again on a later check.
            if (isCompleted) {
                // a completed video stays stopped until it leaves full view
                boolean goNext = ToroUtil.visibleAreaOffset(this, itemView.getParent()) >= 0.99;
                if (!goNext) isCompleted = goNext;
                return false;
            } else {
                // Both a video URL and at least 99% visibility are needed, so image ads are never
                // chosen.
                boolean canPlay = mediaUrl != null && ToroUtil.visibleAreaOffset(this, itemView.getParent()) >= 0.99;
                return canPlay;
            }
        }


        @Override
        public void onSettled(Container container) {

        }

        @Override
        public int getPlayerOrder() {
            // Adapter position is the order toro uses to rank this ad among other candidate
            // players.
            return getAdapterPosition();
        }

        @Override
        public String toString() {
            return "ExoPlayer{" +
                    hashCode() +
                    " " +
                    getAdapterPosition() +
                    "}";
        }
    }


    /**
     * Offline battle row: shows both users, the created date and the description, with a watch and
     * a share control that report taps.
     */
    private class OfflineBattleViewHolder extends ViewHolder implements View.OnClickListener {
        private TextView tv_user1_name, tv_user2_name;
        private TextView tv_time, tv_date, tv_month;
        private TextView tv_description;
        public ImageView iv_user1, iv_user2;
        private LinearLayout ll_layout;
        private LinearLayout ll_watch, ll_share;
        private TextView tv_watch_offline;

        public OfflineBattleViewHolder(View itemView) {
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
            tv_watch_offline = (TextView) itemView.findViewById(R.id.tv_watch_offline);
            ll_share = (LinearLayout) itemView.findViewById(R.id.ll_share);

            DisplayMetrics displaymetrics = new DisplayMetrics();
            ((MainActivity) context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int height = displaymetrics.heightPixels;
            int width = displaymetrics.widthPixels;
            ViewGroup.LayoutParams params = ll_layout.getLayoutParams();
            params.height = height / 2;
            ll_layout.setLayoutParams(params);
        }


        public void performItemClick(int position, View v) {
            ItemClickSupport itemClick = ItemClickSupport.getFrom(itemView);
            if (itemClick != null) {
                itemClick.getmOnItemClickListener().onItemClicked(itemClick.getmRecyclerView(), position, v);
            }
        }

        @Override
        public void onClick(View view) {
            performItemClick((int) view.getTag(), view);
        }

        @Override
        public void setData(int position) {
            NewChallengeModel newChallengeModel = list.get(position);
            if (newChallengeModel == null) return;
            // Watching goes through tv_watch_offline rather than ll_watch, and no countdown or
            // clickable state is set for this row type.
            tv_watch_offline.setTag(position);
            ll_share.setTag(position);

            tv_watch_offline.setOnClickListener(this);
            ll_share.setOnClickListener(this);
            // As in the live battle row, an avatar loads only for a non-empty URL.
            if (newChallengeModel.getChallenger_image() != null && !newChallengeModel.getChallenger_image().isEmpty()) {
                Picasso.with(context).load(newChallengeModel.getChallenger_image())
                        .placeholder(R.drawable.no_img)
                        .into(iv_user1);
            }

            if (newChallengeModel.getChallenged_image() != null && !newChallengeModel.getChallenged_image().isEmpty()) {
                Picasso.with(context).load(newChallengeModel.getChallenged_image())
                        .placeholder(R.drawable.no_img)
                        .into(iv_user2);
            }

            tv_user1_name.setText(newChallengeModel.getChallengerFullName());
            tv_user2_name.setText(newChallengeModel.getChallengedFullName());
            // Date and year come from the row's created string through the same Utils helpers as
            // the live battle row.
            tv_date.setText(Utils.getDateString(newChallengeModel.getCreated()));
            tv_month.setText(Utils.getYearString(newChallengeModel.getCreated()));
            tv_description.setText(newChallengeModel.getDescription());

        }

        long start_datetime;
        long remainingTime;
        long admin_start_datetime;
    }
}
