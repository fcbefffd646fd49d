/*
 * Binds a list of NewChallengeModel items into a RecyclerView, choosing one of four row layouts
 * per item from its media type: a video row, a battle row, an image row, or an empty row for any
 * other type. getItemViewType maps each item to a view type, onCreateViewHolder inflates the
 * layout registered in viewsMap and builds the matching holder, and onBindViewHolder hands the
 * position to that holder's setData, which reads the adapter's shared list. The video and image
 * holders also implement Toro's ToroPlayer, so a Toro Container can create, play, pause and
 * release one ExoPlayer helper per row. Clicks on row controls are sent on through
 * ItemClickSupport, using the position that setData stored in each control's tag.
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

public class NewestAdapter extends RecyclerView.Adapter<NewestAdapter.ViewHolder> {

    /**
     * Backing list shared by every holder through the outer instance; it may be null, which
     * getItemCount reports as zero rows.
     */
    private List<NewChallengeModel> list;
    private Context context;
    public static final int VIEW_TYPE_VIDEO = 0;
    public static final int VIEW_TYPE_BATTLE = 1;
    public static final int VIEW_TYPE_IMAGE = 2;
    /**
     * Maps each view type to its layout resource; the key -1 is the fallback type that
     * getItemUserMediaType returns, so every value it can return has a layout.
     */
    private HashMap<Integer, Integer> viewsMap = new HashMap<>();
    private boolean videoPlay;

    public NewestAdapter(Context context, List<NewChallengeModel> list) {
        this.context = context;
        this.list = list;
        viewsMap.put(VIEW_TYPE_VIDEO, R.layout.item_news_feed_new);
        viewsMap.put(VIEW_TYPE_BATTLE, R.layout.item_news_feed_live_battle);
        viewsMap.put(VIEW_TYPE_IMAGE, R.layout.item_image_view);
        viewsMap.put(-1, R.layout.item_empty_row);
    }

    @Override
    public NewestAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // getItemUserMediaType returns -1 for any other media type, which gets an empty row.
        int layoutId = viewsMap.get(viewType);
        // The inflater comes from the adapter's context rather than the parent's, so that context
        // must be the MainActivity the holders cast it to.
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // attachToRoot is false because RecyclerView attaches the row itself; passing the parent
        // still lets the layout params from the XML apply.
        View view = layoutInflater.inflate(layoutId, viewGroup, false);
        return getViewHolder(view, viewType);
    }

    /**
     * Returns an empty row for a view type that is not one of the three constants.
     */
    private ViewHolder getViewHolder(View view, int viewType) {
        // The same view type drives both the layout choice and the holder class, so a holder
        // always finds the view ids its layout defines.
        if (viewType == VIEW_TYPE_VIDEO)
            return new MyViewHolder(view);
        if (viewType == VIEW_TYPE_BATTLE)
            return new BattleViewHolder(view);
        if (viewType == VIEW_TYPE_IMAGE)
            return new ImageViewHolder(view);
        else
            return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(NewestAdapter.ViewHolder holder, int position) {
        // Binding is delegated to the holder; the base ViewHolder's setData is empty, so rows of
        // type -1 stay blank.
        holder.setData(position);
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }


    @Override
    public int getItemViewType(int position) {
        // Called by RecyclerView for every position before it creates or reuses a holder, so each
        // item in the list must be non-null here.
        return getItemMediaType(list.get(position));
    }


    public int getItemMediaType(NewChallengeModel item) {
        return getItemUserMediaType(item.getMediaType());
    }

    /**
     * MediaType.A maps to VIEW_TYPE_IMAGE, B to VIEW_TYPE_BATTLE and C to VIEW_TYPE_VIDEO; any
     * other value, including null, falls through to -1.
     */
    public int getItemUserMediaType(MediaType type) {
        int index = -1;
        if (type == MediaType.A)
            index = VIEW_TYPE_IMAGE;
        else if (type == MediaType.B)
            index = VIEW_TYPE_BATTLE;
        else if (type == MediaType.C)
            index = VIEW_TYPE_VIDEO;
        return index;
    }

    /**
     * Swaps the list reference and rebinds every visible row; the adapter keeps the list passed
     * in, so later changes made to it outside this adapter are seen on the next bind.
     */
    public void updateData(List<NewChallengeModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Rebinds only the battle rows so their countdown and watch state get recomputed from the
     * current clock; other rows are left alone.
     */
    public void updateTimer() {
        if (list == null || list.size() == 0) return;
        // index counts in step with the for-each loop, so it equals each item's adapter position,
        // because the adapter shows this list one row per item.
        int index = 0;
        for (NewChallengeModel item : list) {
            if (item.getMediaType() == MediaType.B) {
                notifyItemChanged(index);
            }
            index++;
        }
    }

    /**
     * Base holder for all rows; subclasses override setData, and a plain instance is used for the
     * empty row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        public void setData(int position) {
        }
    }

    /**
     * Row for MediaType.B items: two user pictures and names, a date, a description, and a watch
     * button that is enabled only once the start time has passed.
     */
    private class BattleViewHolder extends ViewHolder implements View.OnClickListener {

        private LinearLayout ll_layout;
        public ImageView iv_user1, iv_user2;
        private TextView tv_time, tv_user2_name, tv_user1_name, tv_watch, tv_description, tv_date, tv_month;
        private LinearLayout ll_watch, ll_share;
        /**
         * Fields rather than locals, but each bind rewrites all three before use, so nothing
         * carries over between positions.
         */
        long admin_start_datetime, start_datetime, remainingTime;

        public BattleViewHolder(View itemView) {
            super(itemView);
            ll_layout = itemView.findViewById(R.id.ll_layout);
            iv_user1 = itemView.findViewById(R.id.iv_user1);
            iv_user2 = itemView.findViewById(R.id.iv_user2);
            tv_user1_name = itemView.findViewById(R.id.tv_user1_name);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_user2_name = itemView.findViewById(R.id.tv_user2_name);
            tv_description = itemView.findViewById(R.id.tv_description);
            tv_date = itemView.findViewById(R.id.tv_date);
            tv_month = itemView.findViewById(R.id.tv_month);
            ll_watch = itemView.findViewById(R.id.ll_watch);
            tv_watch = itemView.findViewById(R.id.tv_watch);
            ll_share = itemView.findViewById(R.id.ll_share);

            // Device full screen height
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((MainActivity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // Assumes the context is a MainActivity; any other context throws ClassCastException
            // when the holder is built.
            int DHeight = displayMetrics.heightPixels;
            int DWidth = displayMetrics.widthPixels;

            // Item takes half the screen height
            ViewGroup.LayoutParams layoutParams1 = ll_layout.getLayoutParams();
            // Fixes the row at half the screen height, for example 960 pixels on a 1920-pixel-tall
            // display.
            layoutParams1.height = DHeight / 2;
            ll_layout.setLayoutParams(layoutParams1);
        }

        @Override
        public void setData(int position) {

            // Returns early for a null item, leaving whatever a recycled view showed before.
            NewChallengeModel item = list.get(position);
            if (item == null) return;

            // Tags hold the position at bind time; onClick reads them back, so the reported
            // position is the one from the last bind, not a live adapter position.
            ll_watch.setTag(position);
            ll_share.setTag(position);

            ll_watch.setOnClickListener(this);
            ll_share.setOnClickListener(this);

            // Falls back to the no_img drawable for a null or empty URL so a recycled ImageView
            // does not keep another row's picture.
            if (item.getChallenger_image() != null && !item.getChallenger_image().isEmpty())
                Picasso.with(context).load(item.getChallenger_image()).into(iv_user1);
            else
                iv_user1.setImageResource(R.drawable.no_img);

            if (item.getChallenged_image() != null && !item.getChallenged_image().isEmpty())
                Picasso.with(context).load(item.getChallenged_image()).into(iv_user2);
            else
                iv_user2.setImageResource(R.drawable.no_img);

            tv_user1_name.setText(item.getChallengerFullName());
            tv_user2_name.setText(item.getChallengedFullName());
            tv_date.setText(Utils.getDateString(item.getCreated()));
            tv_month.setText(Utils.getYearString(item.getCreated()));
            tv_description.setText(item.getDescription());

            // getCreated is parsed as whole seconds, so a non-numeric value throws
            // NumberFormatException here.
            admin_start_datetime = Long.parseLong(item.getCreated());
            start_datetime = (admin_start_datetime * 1000);
            // Seconds are turned into milliseconds before comparing with the clock; for example
            // created "1700000000" gives 1700000000000 ms, and the difference is positive while
            // that moment is still ahead.
            remainingTime = start_datetime - System.currentTimeMillis();
            // Must run after setOnClickListener above, because setting a click listener makes the
            // view clickable again and would undo the disabled state.
            changeStatus(remainingTime);
        }

        /**
         * A negative remainingTime means the start moment has passed: the watch text turns green
         * and the button accepts clicks; zero or more keeps it greyed and not clickable.
         */
        private void changeStatus(long remainingTime) {

            tv_time.setText(Utils.formatMilliToDayTime(remainingTime));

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

        /**
         * Does nothing when ItemClickSupport returns null for this row, so clicks are silently
         * dropped if no listener support is found.
         */
        public void performItemClick(int position, View view) {
            ItemClickSupport itemClickSupport = ItemClickSupport.getFrom(itemView);
            if (itemClickSupport != null) {
                itemClickSupport.getmOnItemClickListener().onItemClicked(itemClickSupport.getmRecyclerView(), position, view);
            }
        }

        @Override
        public void onClick(View view) {
            // The tag is an Integer set in setData and unboxed here; a control clicked without a
            // tag would throw.
            int position = (int) view.getTag();
            performItemClick(position, view);
        }
    }

    /**
     * Row for MediaType.A items that shows either a still advertisement image or an advertisement
     * video played through Toro.
     */
    private class ImageViewHolder extends ViewHolder implements ToroPlayer {

        /**
         * Created lazily in initialize and cleared in release; while it is null, play, pause and
         * isPlaying do nothing or report false.
         */
        SimpleExoPlayerViewHelper helper;
        private LinearLayout ll_layout;
        public ImageView iv_thumb, iv_image;
        public RelativeLayout rl_imageView;
        SimpleExoPlayerView playerView;
        /**
         * URL used when the helper is next created; it is only updated by setData's video branch.
         */
        String mediaUrl;

        public ImageViewHolder(View itemView) {
            super(itemView);
            ll_layout = itemView.findViewById(R.id.ll_layout);
            iv_image = itemView.findViewById(R.id.iv_image);
            rl_imageView = itemView.findViewById(R.id.rl_imageView);
            iv_thumb = itemView.findViewById(R.id.iv_thumb);
            playerView = itemView.findViewById(R.id.playerView);

            // Device full screen height
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((MainActivity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            int DHeight = displayMetrics.heightPixels;
            int DWidth = displayMetrics.widthPixels;

            //Video Player Settings
            ViewGroup.LayoutParams layoutParams1 = ll_layout.getLayoutParams();
            // Same half-screen-height sizing as the other row types.
            layoutParams1.height = DHeight / 2;
            ll_layout.setLayoutParams(layoutParams1);
        }

        @Override
        public void setData(int position) {

            NewChallengeModel item = list.get(position);
            if (item == null) return;

            // Only the exact value "I" selects the still image; any other value takes the video
            // branch, and a null type throws NullPointerException.
            if (item.getAdvertisement_type().equals("I")) {
                iv_image.setVisibility(View.VISIBLE);
                rl_imageView.setVisibility(View.GONE);
                playerView.setVisibility(View.GONE);
                Picasso.with(context).load(item.getAdvertisement_source()).into(iv_image);
            } else {
                iv_image.setVisibility(View.GONE);
                rl_imageView.setVisibility(View.VISIBLE);
                playerView.setVisibility(View.VISIBLE);

                // initialize parses this URL when it builds the helper, so setData must have set
                // it before the Container initializes this player.
                mediaUrl = item.getVideo_url();
                if (item.getVideo_thumb() != null && !item.getVideo_thumb().isEmpty())
                    Picasso.with(context).load(item.getVideo_thumb()).config(Bitmap.Config.RGB_565).into(iv_thumb);
            }
        }

        @Override
        public void onSettled(Container container) {

        }

        /**
         * Shows the thumbnail overlay and hides the player surface whenever video is not actually
         * playing, so buffering, paused and finished rows show the thumbnail.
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
            // With no helper, a fresh PlaybackInfo is returned, so the Container records default
            // playback state for this row.
            return helper != null ? helper.getLatestPlaybackInfo() : new PlaybackInfo();
        }

        @Override
        public void initialize(@NonNull Container container, @Nullable PlaybackInfo playbackInfo) {
            // The helper is built once per holder with the URL current at that moment; a rebind
            // with a new URL only takes effect after release sets it back to null.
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

            if (helper != null) helper.pause();
        }

        @Override
        public boolean isPlaying() {
            return helper != null && helper.isPlaying();
        }

        @Override
        public void release() {
            // Nulling the helper after release makes the next initialize build a new one rather
            // than reuse a released player.
            if (helper != null) {
                helper.release();
                helper = null;
            }
        }

        @Override
        public boolean wantsToPlay() {
            // Requires at least 0.99 of the row's area on screen before this row asks to play,
            // stricter than the 0.85 the video row uses.
            return ToroUtil.visibleAreaOffset(this, itemView.getParent()) >= 0.99;
        }

        @Override
        public int getPlayerOrder() {
            // Orders players by adapter position, so among rows that want to play, the Container
            // can rank them by where they sit in the list.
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
     * Row for MediaType.C items: a video with thumbnail, the poster's picture and name, counts of
     * views, likes, comments and responses, and clickable controls that report their position.
     */
    public class MyViewHolder extends ViewHolder implements ToroPlayer, View.OnClickListener {

        SimpleExoPlayerViewHelper helper;
        public LinearLayout ll_layout;
        public CircleImageView userImage;
        public TextView userName, totalViews, tv_battle, description, totalLike, totalComment;
        public TextView tv_response_count;
        public LinearLayout llViews, llLike, llComment, llResponseCount;
        public ImageView menus, iv_thumb, iv_like, iv_play;
        public RelativeLayout rl_imageView;
        SimpleExoPlayerView playerView;
        String mediaUrl;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            ll_layout = itemView.findViewById(R.id.ll_layout);
            rl_imageView = itemView.findViewById(R.id.rl_imageView);
            iv_thumb = itemView.findViewById(R.id.iv_thumb);
            playerView = itemView.findViewById(R.id.playerView);
            userImage = itemView.findViewById(R.id.userImage);
            userName = itemView.findViewById(R.id.userName);
            llViews = itemView.findViewById(R.id.llViews);
            totalViews = itemView.findViewById(R.id.totalViews);
            iv_play = itemView.findViewById(R.id.iv_play);
            tv_battle = itemView.findViewById(R.id.tv_battle);
            llLike = itemView.findViewById(R.id.llLike);
            iv_like = itemView.findViewById(R.id.iv_like);
            totalLike = itemView.findViewById(R.id.totalLike);
            llComment = itemView.findViewById(R.id.llComment);
            totalComment = itemView.findViewById(R.id.totalComment);
            menus = itemView.findViewById(R.id.menus);
            description = itemView.findViewById(R.id.description);
            tv_response_count = itemView.findViewById(R.id.tv_response_count);
            llResponseCount = itemView.findViewById(R.id.llResponseCount);

            // Device full screen height
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((MainActivity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // Same MainActivity cast and half-height sizing as the other holders.
            int DHeight = displayMetrics.heightPixels;
            int DWidth = displayMetrics.widthPixels;

            //Video Player Settings
            ViewGroup.LayoutParams layoutParams1 = ll_layout.getLayoutParams();
            layoutParams1.height = DHeight / 2;
            ll_layout.setLayoutParams(layoutParams1);
        }

        public void performItemClick(int position, View view) {
            ItemClickSupport itemClickSupport = ItemClickSupport.getFrom(itemView);
            if (itemClickSupport != null) {
                itemClickSupport.getmOnItemClickListener().onItemClicked(itemClickSupport.getmRecyclerView(), position, view);
            }
        }

        @Override
        public void setData(int position) {

            // Tags and listeners are set before the null check below, so even a null item's
            // controls still report clicks with this position.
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

            // Declared final so the click listener created below could capture it.
            final NewChallengeModel item = list.get(position);
            if (item == null) return;

            // Stored for initialize; if the helper already exists, playback keeps the URL it was
            // built with until release.
            mediaUrl = item.getVideo_url();

            if (item.getVideo_thumb() != null && !item.getVideo_thumb().isEmpty())
                Picasso.with(context).load(item.getVideo_thumb()).config(Bitmap.Config.RGB_565).into(iv_thumb);

            // Tapping the row toggles playback, but only once the Container has initialized a
            // helper; before that the tap does nothing.
            ll_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (helper != null) {
                        if (helper.isPlaying()) {
                            helper.pause();
                        } else {
                            helper.play();
                        }
                    }
                }
            });

            // RGB_565 halves bitmap memory compared with ARGB_8888, at the cost of transparency,
            // which a circular avatar view does not need from the source.
            if (item.getImage() != null && !item.getImage().isEmpty())
                Picasso.with(context).load(item.getImage()).config(Bitmap.Config.RGB_565).into(userImage);
            else
                userImage.setImageResource(R.drawable.no_img);

            userName.setText(item.getFullName());
            // Counts are joined to strings so setText takes the CharSequence overload; passing a
            // bare int would be read as a resource id.
            totalViews.setText((item.getViews_count()) + " Views");
            totalLike.setText(item.getLikes_count() + "");
            totalComment.setText(item.getComments_count() + "");
            description.setText(item.getName());

            // A count of zero or less shows the word "No" instead of a number.
            if (item.getResponses_count() > 0)
                tv_response_count.setText(item.getResponses_count() + "");
            else tv_response_count.setText("No");
            // If getIs_liked throws or returns null, the exception is printed and iv_like keeps
            // the image it had before this bind.
            try {
                if (item.getIs_liked().equals("Y"))
                    iv_like.setImageResource(R.mipmap.hand_red);
                else iv_like.setImageResource(R.mipmap.hand_black);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onClick(View view) {
            int position = (int) view.getTag();
            performItemClick(position, view);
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

        @Override
        public void release() {
            if (helper != null) {
                helper.release();
                helper = null;
            }
        }

        @Override
        public boolean wantsToPlay() {
            // Asks to play once 0.85 of the row is visible, so the video starts before the row is
            // fully on screen.
            return ToroUtil.visibleAreaOffset(this, itemView.getParent()) >= 0.85;
        }

        @Override
        public int getPlayerOrder() {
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

        @Override
        public void onSettled(Container container) {

        }

        /**
         * Field initializers run when the holder is constructed, so this listener exists before
         * initialize attaches it to a helper, even though it is declared last.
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
    }
}
