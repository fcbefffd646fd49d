/*
 * Feeds a RecyclerView with NewChallengeModel items and picks, from each item's MediaType, one of
 * three row layouts or an empty row. onCreateViewHolder maps the view type to a layout through
 * viewsMap and builds the matching holder. onBindViewHolder passes only the position; each inner
 * holder's setData reads the shared list and context itself. The video and image holders also act
 * as Toro players: Toro drives initialize, play, pause and release, and a lazily built helper
 * streams the URL saved at the last bind. updateTimer rebinds battle rows so their countdowns are
 * recomputed.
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

public class MostPopularAdapter extends RecyclerView.Adapter<MostPopularAdapter.ViewHolder> {

    /**
     * Held by reference: updateData swaps it, and every holder's setData indexes into it by
     * position.
     */
    private List<NewChallengeModel> list;
    private Context context;
    /**
     * View type to layout resource. The -1 key covers any MediaType other than A, B or C, so every
     * type getItemUserMediaType can return has an entry.
     */
    private HashMap<Integer, Integer> viewsMap = new HashMap<>();

    public static final int VIEW_TYPE_VIDEO = 0;
    public static final int VIEW_TYPE_BATTLE = 1;
    public static final int VIEW_TYPE_IMAGE = 2;
    private boolean videoPlay;

    /**
     * The context must be a MainActivity, because the video, battle and image holders cast it to
     * read the screen size; any other context throws ClassCastException when such a row is
     * created.
     */
    public MostPopularAdapter(Context context, List<NewChallengeModel> newChallengeModels) {
        this.context = context;
        this.list = newChallengeModels;
        viewsMap.put(VIEW_TYPE_VIDEO, R.layout.item_news_feed_new);
        viewsMap.put(VIEW_TYPE_BATTLE, R.layout.item_news_feed_live_battle);
        viewsMap.put(VIEW_TYPE_IMAGE, R.layout.item_image_view);
        viewsMap.put(-1, R.layout.item_empty_row);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Unboxing is safe here only because getItemViewType returns nothing but the keys put in
        // the constructor (0, 1, 2 or -1).
        int layout = viewsMap.get(viewType);
        View view = LayoutInflater.from(context).inflate(layout, parent, false);

        return getViewHolder(view, viewType);
    }


    /**
     * Pairs each view type with its holder; -1 falls through to the plain ViewHolder, whose
     * setData does nothing, so the empty row stays as inflated.
     */
    private ViewHolder getViewHolder(View view, int viewType) {
        if (viewType == VIEW_TYPE_VIDEO) {
            return new MyViewHolder(view);
        } else if (viewType == VIEW_TYPE_BATTLE) {
            return new BattleViewHolder(view);
        } else if (viewType == VIEW_TYPE_IMAGE) {
            return new ImageViewHolder(view);
        }
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Only the position is passed, and each holder looks its model up in list, so the list
        // must not change without a notify call or the position may point at another item.
        holder.setData(position);
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows instead of failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // For example, an item whose MediaType is B gives VIEW_TYPE_BATTLE (1) and is inflated
        // with the live battle layout.
        return getItemMediaType(list.get(position));
    }

    public int getItemMediaType(NewChallengeModel responseDataModel) {
        return getItemUserMediaType(responseDataModel.getMediaType());
    }

    /**
     * A maps to the image row, B to the battle row and C to the video row. Any other value returns
     * -1, which shows an empty row.
     */
    public int getItemUserMediaType(MediaType mediaType) {

        if (mediaType == MediaType.A) {
            return VIEW_TYPE_IMAGE;
        } else if (mediaType == MediaType.B) {
            return VIEW_TYPE_BATTLE;
        } else if (mediaType == MediaType.C) {
            return VIEW_TYPE_VIDEO;
        } else return -1;
    }

    /**
     * Replaces the whole list and rebinds every row, since notifyDataSetChanged reports no
     * per-item changes.
     */
    public void updateData(List<NewChallengeModel> newChallengeModels) {
        this.list = newChallengeModels;
        notifyDataSetChanged();
    }

    /**
     * Base holder for all rows, and used as-is for the empty row, where binding is a no-op.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);

        }

        public void setData(int pos) {


        }
    }

    /**
     * Video row: binds the user, counters and thumbnail, and plays the item's video through Toro
     * once enough of it is visible.
     */
    public class MyViewHolder extends ViewHolder implements ToroPlayer, View.OnClickListener {


        public CircleImageView userImage;
        public TextView userName;
        public LinearLayout llViews;
        public TextView totalViews;
        public ImageView iv_play;
        public TextView tv_battle;
        public LinearLayout llLike;
        public ImageView iv_like;
        public TextView totalLike;
        public LinearLayout llComment;
        public TextView totalComment;
        public ImageView menus;
        public TextView description;
        public TextView tv_response_count;
        public LinearLayout llResponseCount;
        public LinearLayout ll_layout;
        public ImageView iv_thumb;

        /**
         * Captured in setData and read later by initialize, so a bind must come before Toro
         * initializes this player.
         */
        String mediaUrl;
        SimpleExoPlayerView playerView;
        /**
         * Created lazily in initialize and set back to null by release; every playback call checks
         * it, so they do nothing until initialize runs.
         */
        SimpleExoPlayerViewHelper helper;
        public RelativeLayout rl_imageView;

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

            // Item takes half of the screen height
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((MainActivity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int height = displayMetrics.heightPixels;
            int width = displayMetrics.widthPixels;
            ViewGroup.LayoutParams lp = ll_layout.getLayoutParams();
            // For example, a display 1920 px tall gives each row 960 px.
            lp.height = height / 2;
            ll_layout.setLayoutParams(lp);
        }


        /**
         * Forwards a click to the listener registered through ItemClickSupport on this row,
         * passing the bound position and the clicked child so the listener can tell which control
         * was hit; nothing happens when getFrom returns null.
         */
        public void performItemClick(int position, View v) {
            ItemClickSupport itemClickSupport = ItemClickSupport.getFrom(itemView);
            if (itemClickSupport != null) {
                itemClickSupport.getmOnItemClickListener().onItemClicked(
                        itemClickSupport.getmRecyclerView(), position, v);
            }
        }

        @Override
        public void setData(int pos) {

            // Each clickable child carries the bind position as an Integer tag that onClick reads
            // back. Tags are refreshed on every bind because recycled holders move between
            // positions.
            menus.setTag(pos);
            llViews.setTag(pos);
            tv_battle.setTag(pos);
            llLike.setTag(pos);
            llComment.setTag(pos);
            llResponseCount.setTag(pos);

            // The holder itself handles all six clicks. These run before the null check, so even a
            // null item gets clickable controls tagged with its position.
            menus.setOnClickListener(this);
            llViews.setOnClickListener(this);
            tv_battle.setOnClickListener(this);
            llLike.setOnClickListener(this);
            llComment.setOnClickListener(this);
            llResponseCount.setOnClickListener(this);

            NewChallengeModel newChallengeModel = list.get(pos);
            if (newChallengeModel == null) {
                return;
            }
            mediaUrl = newChallengeModel.getVideo_url();
            if (newChallengeModel.getVideo_thumb() != null && !newChallengeModel.getVideo_thumb().isEmpty()) {
                // RGB_565 uses two bytes per pixel instead of four, halving the bitmap memory for
                // thumbnails.
                Picasso.with(context).load(newChallengeModel.getVideo_thumb()).config(Bitmap.Config.RGB_565).into(iv_thumb);
            }
            // Tapping the row toggles playback; before initialize, with helper still null, the tap
            // does nothing.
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
            // A null or empty image URL falls back to the no_img drawable instead of keeping the
            // recycled row's previous image.
            if (newChallengeModel.getImage() != null && !newChallengeModel.getImage().isEmpty())
                Picasso.with(context).load(newChallengeModel.getImage()).config(Bitmap.Config.RGB_565).into(userImage);
            else
                userImage.setImageResource(R.drawable.no_img);
            userName.setText(newChallengeModel.getFullName());
            // Counts are joined into text; for example, 12 views shows "12 Views".
            totalViews.setText(newChallengeModel.getViews_count() + " Views");
            totalLike.setText("" + newChallengeModel.getLikes_count());
            totalComment.setText("" + newChallengeModel.getComments_count());
            description.setText(newChallengeModel.getName());

            // Zero or a negative count shows "No" instead of a number.
            if (newChallengeModel.getResponses_count() > 0) {
                tv_response_count.setText("" + newChallengeModel.getResponses_count());
            } else {
                tv_response_count.setText("No");
            }

            // Only the exact string "Y" selects the red icon. Any exception here is caught and
            // printed, so it cannot abort a bind that has already filled in the other fields.
            try {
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
            // The tag is the adapter position captured at bind time.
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
            // With no helper yet, an empty PlaybackInfo is reported.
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
            if (helper != null) {
                helper.play();
            }
        }

        @Override
        public void pause() {
            if (helper != null) {
                helper.pause();
            }
        }

        @Override
        public boolean isPlaying() {
            // False whenever no helper exists.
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
            // Asks to play only when at least 85% of the player view is visible within its parent,
            // as measured by ToroUtil.visibleAreaOffset.
            return ToroUtil.visibleAreaOffset(this, itemView.getParent()) >= 0.85;
        }

        @Override
        public int getPlayerOrder() {
            // Reports the adapter position, so players are ordered the same way as the rows.
            return getAdapterPosition();
        }

        @Override
        public void onSettled(Container container) {

        }

        @Override
        public String toString() {
            return "ExoPlayer{" + hashCode() + " " + getAdapterPosition() + "}";
        }


        /**
         * The player view is shown only while playing; buffering, pause and completion bring the
         * thumbnail overlay back. It is built as a field initializer but reads the views only when
         * events arrive, after the constructor has set them.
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

    /**
     * Battle row: two participants, a date and a countdown derived from the item's created time.
     * The watch control is enabled only once that time has passed.
     */
    private class BattleViewHolder extends ViewHolder implements View.OnClickListener {

        public ImageView iv_user1;
        public ImageView iv_user2;
        private TextView tv_user1_name;
        private TextView tv_time;
        private TextView tv_user2_name;
        private TextView tv_description;
        private TextView tv_date;
        private TextView tv_month;
        private LinearLayout ll_watch;
        private TextView tv_watch;
        private LinearLayout ll_layout;
        private LinearLayout ll_share;
        /**
         * Values from the last bind: created in seconds, the same value in milliseconds, and its
         * distance from now.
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

            // Item takes half of the screen height
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((MainActivity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int height = displayMetrics.heightPixels;
            int width = displayMetrics.widthPixels;
            ViewGroup.LayoutParams lp = ll_layout.getLayoutParams();
            lp.height = height / 2;
            ll_layout.setLayoutParams(lp);
        }

        @Override
        public void setData(int pos) {

            // Unlike the video row, a null item returns here before any tags or listeners are set.
            NewChallengeModel newChallengeModel = list.get(pos);
            if (newChallengeModel == null) {
                return;
            }
            ll_watch.setTag(pos);
            ll_share.setTag(pos);
            // setOnClickListener makes ll_watch clickable, so changeStatus must run after it to
            // turn clickability back off when the remaining time is not negative.
            ll_watch.setOnClickListener(this);
            ll_share.setOnClickListener(this);

            if (newChallengeModel.getChallenger_image() != null && !newChallengeModel.getChallenger_image().isEmpty()) {
                Picasso.with(context).load(newChallengeModel.getChallenger_image()).into(iv_user1);
            } else {
                iv_user1.setImageResource(R.drawable.no_img);
            }

            if (newChallengeModel.getChallenged_image() != null && !newChallengeModel.getChallenged_image().isEmpty())
                Picasso.with(context).load(newChallengeModel.getChallenged_image()).into(iv_user2);
            else
                iv_user2.setImageResource(R.drawable.no_img);
            tv_user1_name.setText(newChallengeModel.getChallengerFullName());
            tv_user2_name.setText(newChallengeModel.getChallengedFullName());
            tv_date.setText(Utils.getDateString(newChallengeModel.getCreated()));
            tv_month.setText(Utils.getYearString(newChallengeModel.getCreated()));
            tv_description.setText(newChallengeModel.getDescription());
            // created is parsed as whole seconds and scaled to milliseconds; a non-numeric value
            // throws NumberFormatException out of the bind. Example: "1000" becomes 1,000,000 ms;
            // with the clock at 1,000,500 ms the remaining time is -500, which enables the watch
            // control.
            admin_start_datetime = Long.parseLong(newChallengeModel.getCreated());
            start_datetime = admin_start_datetime * 1000;
            remainingTime = start_datetime - System.currentTimeMillis();
            changeStatus(remainingTime);
        }

        /**
         * A negative remaining time turns the watch text green and lets ll_watch take clicks and
         * focus. Zero or a positive value sets text_color and makes it unclickable and
         * unfocusable.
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
         * Same forwarding as the video row: the click goes to the ItemClickSupport listener with
         * the tagged position.
         */
        public void performItemClick(int position, View v) {
            ItemClickSupport itemClickSupport = ItemClickSupport.getFrom(itemView);
            if (itemClickSupport != null) {
                itemClickSupport.getmOnItemClickListener().onItemClicked(
                        itemClickSupport.getmRecyclerView(), position, v);
            }
        }

        @Override
        public void onClick(View view) {
            performItemClick((Integer) view.getTag(), view);
        }
    }

    /**
     * Row for MediaType.A: shows a static image when getAdvertisement_type is "I", and otherwise
     * shows a thumbnail and a Toro-driven player like the video row.
     */
    private class ImageViewHolder extends ViewHolder implements ToroPlayer {

        public ImageView iv_image;
        private LinearLayout ll_layout;

        String mediaUrl;
        SimpleExoPlayerView playerView;
        SimpleExoPlayerViewHelper helper;
        public RelativeLayout rl_imageView;
        public ImageView iv_thumb;

        public ImageViewHolder(View itemView) {
            super(itemView);
            ll_layout = (LinearLayout) itemView.findViewById(R.id.ll_layout);
            iv_image = (ImageView) itemView.findViewById(R.id.iv_image);
            rl_imageView = (RelativeLayout) itemView.findViewById(R.id.rl_imageView);
            iv_thumb = (ImageView) itemView.findViewById(R.id.iv_thumb);
            playerView = (SimpleExoPlayerView) itemView.findViewById(R.id.playerView);

            // Item takes half of the screen height
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((MainActivity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int height = displayMetrics.heightPixels;
            int width = displayMetrics.widthPixels;
            ViewGroup.LayoutParams lp = ll_layout.getLayoutParams();
            lp.height = height / 2;
            ll_layout.setLayoutParams(lp);
        }

        @Override
        public void setData(int pos) {
            NewChallengeModel newChallengeModel = list.get(pos);
            if (newChallengeModel == null) {
                return;
            }

            // Only an exact "I" takes the image branch. Visibility is set in both branches because
            // a holder can be recycled from one kind to the other.
            if (newChallengeModel.getAdvertisement_type().equals("I")) {
                iv_image.setVisibility(View.VISIBLE);
                rl_imageView.setVisibility(View.GONE);
                playerView.setVisibility(View.GONE);
                Picasso.with(context).load(newChallengeModel.getAdvertisement_source()).into(iv_image);
            } else {
                iv_image.setVisibility(View.GONE);
                rl_imageView.setVisibility(View.VISIBLE);
                playerView.setVisibility(View.VISIBLE);
                // Stored for initialize, as in the video row.
                mediaUrl = newChallengeModel.getVideo_url();
                if (newChallengeModel.getVideo_thumb() != null && !newChallengeModel.getVideo_thumb().isEmpty()) {
                    Picasso.with(context).load(newChallengeModel.getVideo_thumb()).config(Bitmap.Config.RGB_565).into(iv_thumb);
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
                helper = new SimpleExoPlayerViewHelper(container, this, Uri.parse(mediaUrl));
                helper.addPlayerEventListener(eventListener);
            }
            helper.initialize(playbackInfo);
        }

        @Override
        public void play() {
            if (helper != null) {
                helper.play();
            }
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

        @Override
        public void release() {
            if (helper != null) {
                helper.release();
                helper = null;
            }
        }

        @Override
        public boolean wantsToPlay() {
            // Stricter than the video row: at least 99% of the player view must be visible.
            return ToroUtil.visibleAreaOffset(this, itemView.getParent()) >= 0.99;
        }

        @Override
        public int getPlayerOrder() {
            return getAdapterPosition();
        }

        @Override
        public void onSettled(Container container) {

        }

        @Override
        public String toString() {
            return "ExoPlayer{" + hashCode() + " " + getAdapterPosition() + "}";
        }

        /**
         * EventListener resolves to ToroPlayer.EventListener, inherited through the implemented
         * interface, and swaps the overlay and the player the same way as in the video row.
         */
        EventListener eventListener = new EventListener() {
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

    /**
     * Rebinds every MediaType.B row so that setData recomputes its remaining time against the
     * current clock; other rows are left alone, and a null or empty list returns at once.
     */
    public void updateTimer() {
        if(list == null || list.size() == 0){
            return;
        }
        // pos advances for every item, not only for matches, so it stays equal to each item's
        // index in list, which is the position notifyItemChanged expects.
        int pos = 0;
        for (NewChallengeModel model : list) {
            if(model.getMediaType() == MediaType.B){
                notifyItemChanged(pos);
            }
            pos++;
        }
    }
}
