/*
 * Shows a scrolling list that mixes Video items with NativeExpressAdView items, and chooses a row
 * layout for each by checking the item's class. getItemViewType and onBindViewHolder run the same
 * instanceof checks, so every row gets a holder that matches its item. Video rows load a cached or
 * network thumbnail through Picasso and tint the channel title with a Palette colour. They also
 * read favorite and read state from DatabaseHelper on every bind. Clicks are handled in the
 * content holder: the card logs the event and opens the video, the star toggles the favorite, and
 * share opens a chooser. The card path casts the Context to ActivityMain and to Activity.
 */
package ixdevel.appdroid.ovh.ixdevel.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.answers.ShareEvent;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.ads.NativeExpressAdView;
import com.smartthrust.ixdevel.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import ixdevel.appdroid.ovh.ixdevel.ActivityMain;
import ixdevel.appdroid.ovh.ixdevel.Entity.Video;
import ixdevel.appdroid.ovh.ixdevel.helper.CalendarHelper;
import ixdevel.appdroid.ovh.ixdevel.helper.ConversionHelper;
import ixdevel.appdroid.ovh.ixdevel.helper.DatabaseHelper;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Adapter over an untyped item list in which only Video and NativeExpressAdView entries are drawn.
 */
public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list is kept by reference, so items it adds or removes show up only after the
     * adapter is notified.
     */
    private List<Object> mRecyclerItems;
    private Context mContext;
    /**
     * Row type codes, returned by getItemViewType and read again in onCreateViewHolder to pick the
     * layout.
     */
    private static final int CONTENT_VIEW_TYPE = 0;
    private static final int NATIVE_EXPRESS_AD_VIEW_TYPE = 1;
    /**
     * One helper serves the whole adapter; each content bind queries it twice, and each click may
     * write through it.
     */
    private DatabaseHelper mDatabaseHelper;
    private int viewType;
    /**
     * Highest position animated so far by setAnimation; starting at -1 lets position 0 animate.
     */
    private int lastPosition = -1;

    public VideoAdapter(Context context, List<Object> list) {
        this.mRecyclerItems = list;
        this.mContext = context;
        mDatabaseHelper = new DatabaseHelper(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // getItemViewType returns only the two constants below, so one branch always replaces this
        // null.
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == CONTENT_VIEW_TYPE) {
            View ContentLayoutView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.video_adapter2, viewGroup, false);
            viewHolder = new ContentViewHolder(ContentLayoutView);
        } else if (viewType == NATIVE_EXPRESS_AD_VIEW_TYPE) {
            View nativeExpressLayoutView = LayoutInflater.from(
                    viewGroup.getContext()).inflate(R.layout.native_express_ad_container,
                    viewGroup, false);
            viewHolder = new NativeExpressAdViewHolder(nativeExpressLayoutView);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        // The item's class picks the cast, and it matches the holder because getItemViewType made
        // the same instanceof check; items of any other class are left unbound.
        if (mRecyclerItems.get(position) instanceof Video) {
            final ContentViewHolder contentViewHolder = (ContentViewHolder) viewHolder;
            final Video mVideo = (Video) mRecyclerItems.get(position);
            bindContent(contentViewHolder, mVideo, position);
        } else if (mRecyclerItems.get(position) instanceof NativeExpressAdView) {
            NativeExpressAdViewHolder nativeExpressHolder = (NativeExpressAdViewHolder) viewHolder;
            NativeExpressAdView adView = (NativeExpressAdView) mRecyclerItems.get(position);
            ViewGroup adViewGroup = (ViewGroup) nativeExpressHolder.itemView;
            // A fresh placeholder icon is built on each bind and added before the ad, so it
            // becomes the container's first child.
            ImageView placeHolder = new ImageView(mContext);
            placeHolder.setImageResource(R.drawable.ic_megaphone_with_sound_waves);
            placeHolder.setScaleType(ImageView.ScaleType.CENTER);
            // A recycled container may still hold the placeholder and ad from an earlier bind;
            // clearing it stops views from piling up.
            if (adViewGroup.getChildCount() > 0) {
                adViewGroup.removeAllViews();
            }
            // A View can have only one parent, so an ad still attached to another row's container
            // must be detached before addView, which would otherwise throw IllegalStateException.
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            adViewGroup.addView(placeHolder);
            adViewGroup.addView(adView);
        }
    }

    /**
     * Animates only positions 0, 1 and 2, and only the first time each is reached going forward,
     * because lastPosition advances only here; position 2 starts 2 * 50 = 100 ms after position 0.
     */
    private void setAnimation(View viewToAnimate, int position) {
        if (position > lastPosition) {
            if (position == 0 || position == 1 || position == 2) {
                Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.slide_from_bottom);
                animation.setStartOffset(position * 50);
                viewToAnimate.startAnimation(animation);
                lastPosition = position;
            }
        }
    }

    protected void bindContent(final ContentViewHolder contentViewHolder, final Video mVideo, int i) {
        DecimalFormat deciFormat = new DecimalFormat("#,###,###");
        // The first two rows (i of 0 or 1) get a top margin taken from an integer resource in dp
        // and converted to px. Later rows get zero. The margin is set both ways because a recycled
        // holder would otherwise keep the margin of the row it showed before.
        if (i < 2) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, new ConversionHelper(mContext).dpTOpx(mContext.getResources().getInteger(R.integer.recycler_view_top_margin)), 0, 0);
            contentViewHolder.mCardView.setLayoutParams(params);
        } else {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, 0);
            contentViewHolder.mCardView.setLayoutParams(params);
        }
        // The thumbnail URL has "maxresdefault" replaced by "mqdefault" to ask for the medium
        // image. The first load uses NetworkPolicy.OFFLINE, so it reads only Picasso's cache. If
        // that fails, onError below loads the same URL again without the policy, which lets it go
        // to the network.
        Picasso.with(mContext).load(mVideo.getThumbnail().replace("maxresdefault", "mqdefault")).networkPolicy(NetworkPolicy.OFFLINE).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(contentViewHolder.imageView, new Callback() {
            @Override
            public void onSuccess() {
                // After a successful load, the ImageView's drawable holds the fetched bitmap; the
                // dark vibrant swatch colours the channel title, and colorAccent is the fallback
                // when Palette finds no such swatch.
                Bitmap mBitmap = ((BitmapDrawable) contentViewHolder.imageView.getDrawable()).getBitmap();
                Palette mPalette = Palette.from(mBitmap).generate();
                contentViewHolder.channelTitle.setBackgroundColor(mPalette.getDarkVibrantColor(ContextCompat.getColor(mContext, R.color.colorAccent)));
            }

            @Override
            public void onError() {
                Picasso.with(mContext).load(mVideo.getThumbnail().replace("maxresdefault", "mqdefault")).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(contentViewHolder.imageView, new Callback() {
                    @Override
                    public void onSuccess() {
                        Bitmap mBitmap = ((BitmapDrawable) contentViewHolder.imageView.getDrawable()).getBitmap();
                        Palette mPalette = Palette.from(mBitmap).generate();
                        contentViewHolder.channelTitle.setBackgroundColor(mPalette.getDarkVibrantColor(mContext.getResources().getColor(R.color.colorAccent)));
                    }

                    // When the network load fails too, Picasso leaves the no_image error drawable
                    // in place and the title background is not changed here.
                    @Override
                    public void onError() {

                    }
                });
            }
        });
        // publishedAt is stored as a numeric string; Long.parseLong turns it into a long for
        // CalendarHelper, and throws NumberFormatException if the string is not a valid long.
        contentViewHolder.publishedAt.setText(new CalendarHelper(Long.parseLong(mVideo.getPublishedAt())).createDateString());
        contentViewHolder.title.setText(mVideo.getTitle());
        contentViewHolder.channelTitle.setText(mVideo.getChannelTitle());

        // The favorite state comes from the database rather than from the button, and is set both
        // ways so a recycled holder never keeps the previous video's state.
        if (mDatabaseHelper.verifyVideoExistence(mVideo)) {
            contentViewHolder.favoriteButton.setActivated(true);
        } else {
            contentViewHolder.favoriteButton.setActivated(false);
        }

        // The tick overlay shows the read state that the card click records through markAsSeen;
        // both views are set to GONE otherwise, which also clears state left from recycling.
        if (mDatabaseHelper.verifyIfRead(mVideo)) {
            contentViewHolder.tickBackground.setVisibility(View.VISIBLE);
            contentViewHolder.tickView.setVisibility(View.VISIBLE);
        } else {
            contentViewHolder.tickBackground.setVisibility(View.GONE);
            contentViewHolder.tickView.setVisibility(View.GONE);
        }
    }


    /**
     * An inner (non-static) holder, so it can reach the adapter's mContext, mRecyclerItems and
     * mDatabaseHelper; it listens for clicks on three of its own views.
     */
    class ContentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        protected CardView mCardView;
        protected ImageView imageView;
        protected TextView publishedAt;
        protected TextView title;
        protected TextView viewsCount;
        protected TextView channelTitle;
        private ImageButton shareButton;
        private ImageButton favoriteButton;
        protected ImageView tickView;
        protected ImageView tickBackground;
        private RelativeLayout subCardContainer;
        /**
         * The root row view, kept so the card click can play a shake animation on it.
         */
        private View view;


        private ContentViewHolder(View view) {
            super(view);
            this.view = view;
            mCardView = (CardView) view.findViewById(R.id.video_adapter_card_view);
            imageView = (ImageView) view.findViewById(R.id.video_adapter_image_view);
            publishedAt = (TextView) view.findViewById(R.id.video_adapter_publishedAt);
            title = (TextView) view.findViewById(R.id.video_adapter_title);
            viewsCount = (TextView) view.findViewById(R.id.video_adapter_views_count);
            channelTitle = (TextView) view.findViewById(R.id.video_adapter_channel_title);
            shareButton = (ImageButton) view.findViewById(R.id.video_adapter_share_button);
            favoriteButton = (ImageButton) view.findViewById(R.id.video_adapter_favorite_button);
            tickView = (ImageView) view.findViewById(R.id.video_adapter_tick_drawable);
            tickBackground = (ImageView) view.findViewById(R.id.video_adapter_tick_background);
            subCardContainer = (RelativeLayout) view.findViewById(R.id.video_adapter_subcard_container);
            // On API 23 and later the theme's borderless ripple is used for the two buttons, and
            // selectableItemBackground on older versions; resolveAttribute puts the drawable id
            // into typedValue.resourceId.
            TypedValue typedValue = new TypedValue();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mContext.getTheme().resolveAttribute(R.attr.selectableItemBackgroundBorderless, typedValue, true);
                shareButton.setBackgroundResource(typedValue.resourceId);
                favoriteButton.setBackgroundResource(typedValue.resourceId);
            } else {
                mContext.getTheme().resolveAttribute(R.attr.selectableItemBackground, typedValue, true);
                shareButton.setBackgroundResource(typedValue.resourceId);
                favoriteButton.setBackgroundResource(typedValue.resourceId);
            }
            // The holder itself is the listener for all three views, and onClick tells them apart
            // by view id.
            favoriteButton.setOnClickListener(this);
            shareButton.setOnClickListener(this);
            mCardView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // The item is looked up by the holder's current adapter position, so a click maps to
            // whatever item now occupies this row, and a row not yet rebound after a change has none.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            final Video mVideo = (Video) mRecyclerItems.get(getAdapterPosition());
            switch (v.getId()) {
                case (R.id.video_adapter_card_view): {
                    // Card click order: log the view, shake the row for 1000 ms, record it as
                    // seen, then call initiateAd, which needs mContext to be an ActivityMain.
                    // After a 1000 ms delay, matching the shake, the list is refreshed so the tick
                    // appears, and the YouTube URL is opened for a result with request code 400.
                    Answers.getInstance().logContentView(new ContentViewEvent()
                            .putContentType("Youtube Video")
                            .putContentName(mVideo.getTitle())
                            .putContentId(mVideo.getVideoId())
                            .putCustomAttribute("Channel Name", mVideo.getChannelTitle())
                            .putCustomAttribute("Opened From", "Home"));
                    YoYo.with(Techniques.Shake)
                            .duration(1000)
                            .playOn(view);
                    mDatabaseHelper.markAsSeen(mVideo);
                    ((ActivityMain) mContext).initiateAd();
                    final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=" + mVideo.getVideoId()));
                    // onClick runs on the main thread, so this Handler binds to the main looper
                    // and the delayed runnable may touch views and start an activity.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            notifyDataSetChanged();
                            ((Activity) mContext).startActivityForResult(intent, 400);
                        }
                    }, 1000);
                }
                break;
                case (R.id.video_adapter_favorite_button): {
                    // The toggle is decided from the database, not from the button's activated
                    // flag; both branches log the same "Save Video" event, told apart only by the
                    // "Event Type" attribute of Save or UnSave.
                    if (!mDatabaseHelper.verifyVideoExistence(mVideo)) {
                        Answers.getInstance().logCustom(
                                new CustomEvent("Save Video")
                                        .putCustomAttribute("Content Type", "Youtube Video")
                                        .putCustomAttribute("Video Id", mVideo.getVideoId())
                                        .putCustomAttribute("Video Title", mVideo.getTitle())
                                        .putCustomAttribute("Channel Name", mVideo.getChannelTitle())
                                        .putCustomAttribute("Event Type", "Save"));
                        mDatabaseHelper.addFavorite(mVideo);
                        favoriteButton.setActivated(true);
                        Toast.makeText(mContext, "Video Added To Favorites", Toast.LENGTH_LONG).show();
                    } else {
                        Answers.getInstance().logCustom(
                                new CustomEvent("Save Video")
                                        .putCustomAttribute("Content Type", "Youtube Video")
                                        .putCustomAttribute("Video Id", mVideo.getVideoId())
                                        .putCustomAttribute("Video Title", mVideo.getTitle())
                                        .putCustomAttribute("Channel Name", mVideo.getChannelTitle())
                                        .putCustomAttribute("Event Type", "UnSave"));
                        mDatabaseHelper.removeFavorite(mVideo);
                        favoriteButton.setActivated(false);
                        Toast.makeText(mContext, "Video Removed From Favorites", Toast.LENGTH_LONG).show();
                    }
                }
                break;
                case (R.id.video_adapter_share_button): {
                    Answers.getInstance().logShare(new ShareEvent()
                            .putContentId(mVideo.getVideoId())
                            .putContentName(mVideo.getTitle())
                            .putContentType("Youtube Video")
                            .putCustomAttribute("Channel Name", mVideo.getChannelTitle())
                            .putCustomAttribute("Shared From", "Home"));
                    // Shares the watch URL as plain text through a system chooser titled "Share
                    // With:", built from the same URL form as the card click.
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_TEXT,"https://www.youtube.com/watch?v=" + mVideo.getVideoId());
                    shareIntent.setType("text/plain");
                    mContext.startActivity(Intent.createChooser(shareIntent, "Share With:"));
                }
                break;
            }
        }
    }

    /**
     * The count includes ad rows, since they sit in the same list as the videos.
     */
    @Override
    public int getItemCount() {
        return mRecyclerItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Items that are neither Video nor NativeExpressAdView fall back to the content type, so
        // they get a content holder that onBindViewHolder never fills.
        int viewType = CONTENT_VIEW_TYPE;
        if (mRecyclerItems.get(position) instanceof Video) {
            viewType = CONTENT_VIEW_TYPE;
        } else if (mRecyclerItems.get(position) instanceof NativeExpressAdView) {
            viewType = NATIVE_EXPRESS_AD_VIEW_TYPE;
        }
        return viewType;
    }

    /**
     * Holds no view references; onBindViewHolder treats its itemView as a ViewGroup and fills it
     * with the placeholder and ad on each bind.
     */
    private class NativeExpressAdViewHolder extends RecyclerView.ViewHolder {
        NativeExpressAdViewHolder(View view) {
            super(view);
        }
    }
}
