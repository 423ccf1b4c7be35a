/*
 * Shows saved favourite videos in a RecyclerView, one card per Video in a list shared with the
 * caller, and uses a DatabaseHelper to record seen state and to remove favourites.
 * onCreateViewHolder inflates the card, and the holder wires its clicks. onBindViewHolder fills
 * the text, loads the thumbnail with Picasso, tints the channel label from the image's palette and
 * shows a tick when the database reports the video as read. Clicking a card marks it seen and
 * opens the video after a one-second shake. Deleting removes it from the database and the list and
 * toggles the empty-state views, and sharing sends the watch URL through a chooser.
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
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.answers.ShareEvent;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.smartthrust.ixdevel.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import ixdevel.appdroid.ovh.ixdevel.Entity.Video;
import ixdevel.appdroid.ovh.ixdevel.helper.CalendarHelper;
import ixdevel.appdroid.ovh.ixdevel.helper.DatabaseHelper;

import java.text.DecimalFormat;
import java.util.List;

public class FavoritesAdapter extends RecyclerView.Adapter<FavoritesAdapter.CustomViewHolder> {


    /**
     * Created in the constructor from the same context; used to check and write seen state and to
     * delete favourites.
     */
    private DatabaseHelper mDatabaseHelper;
    /**
     * Also cast to Activity when a video is opened, so the adapter must be given an Activity
     * context.
     */
    private Context mContext;
    /**
     * noContent and cactus form the empty-state display: a delete that leaves the list empty shows
     * them, and any other delete hides them.
     */
    private TextView noContent;
    private ImageView cactus;
    private int lastPosition = -1;

    public FavoritesAdapter(Context context, List<Video> videoList, TextView noContent, ImageView cactus) {
        // The list is stored, not copied, so rows removed with the delete button also disappear
        // from the caller's list.
        this.mVideoList = videoList;
        mContext = context;
        this.noContent = noContent;
        this.cactus = cactus;
        mDatabaseHelper =new DatabaseHelper(mContext);
    }

    private List<Video> mVideoList;



    /**
     * Holds one card's views and is the click listener for the card, share and delete buttons,
     * choosing the action by the clicked view's id.
     */
    class CustomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private CardView mCardView;
        private ImageView imageView;
        private TextView publishedAt;
        private TextView title;
        private TextView viewsCount;
        private TextView channelTitle;
        private ImageButton shareButton;
        private ImageButton deleteButton;
        private ImageView tickView;
        private ImageView tickBackground;
        private View view;

        private CustomViewHolder(View view) {
            super(view);
            this.view = view;
            this.mCardView = (CardView) view.findViewById(R.id.favorites_adapter_card_view);
            this.imageView = (ImageView) view.findViewById(R.id.favorites_adapter_image_view);
            this.publishedAt = (TextView) view.findViewById(R.id.favorites_adapter_publishedAt);
            this.title = (TextView) view.findViewById(R.id.favorites_adapter_title);
            this.viewsCount = (TextView) view.findViewById(R.id.favorites_adapter_views_count);
            this.channelTitle = (TextView) view.findViewById(R.id.favorites_adapter_channel_title);
            this.shareButton = (ImageButton) view.findViewById(R.id.favorites_adapter_share_button);
            this.deleteButton = (ImageButton) view.findViewById(R.id.favorites_adapter_delete_button);
            this.tickView = (ImageView) view.findViewById(R.id.favorites_adapter_tick_drawable);
            this.tickBackground = (ImageView) view.findViewById(R.id.favorites_adapter_tick_background);

            // Both buttons get the theme's selectable background as click feedback: the borderless
            // variant on Android M and later, the bounded one on earlier versions.
            TypedValue typedValue = new TypedValue();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mContext.getTheme().resolveAttribute(R.attr.selectableItemBackgroundBorderless, typedValue, true);
                shareButton.setBackgroundResource(typedValue.resourceId);
                deleteButton.setBackgroundResource(typedValue.resourceId);

            } else {
                mContext.getTheme().resolveAttribute(R.attr.selectableItemBackground,typedValue,true);
                shareButton.setBackgroundResource(typedValue.resourceId);
                deleteButton.setBackgroundResource(typedValue.resourceId);

            }


            shareButton.setOnClickListener(this);
            mCardView.setOnClickListener(this);
            deleteButton.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // The position is read at click time because the holder is rebound to different items
            // as it is recycled. A row being removed or rebound has no position yet.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            // mVideo feeds the analytics attributes; the later steps look up the same position in
            // the list again.
            final Video mVideo = mVideoList.get(getAdapterPosition());

            switch (v.getId()) {
                case R.id.favorites_adapter_card_view:
                    // Records the opened video's title, id and channel, with the saved screen as
                    // where it was opened from.
                    Answers.getInstance().logContentView(new ContentViewEvent().putContentType("Youtube Video")
                            .putContentName(mVideo.getTitle())
                            .putContentId(mVideo.getVideoId())
                            .putCustomAttribute("Channel Name",mVideo.getChannelTitle())
                            .putCustomAttribute("Opened From","Saved")
                    );
                    YoYo.with(Techniques.Shake).duration(1000).playOn(view);

                    // The seen record is written only when the database does not already report
                    // this video as read.
                    if (!mDatabaseHelper.verifyIfRead(mVideoList.get(getAdapterPosition()))) {
                        mDatabaseHelper.markAsSeen(mVideoList.get(getAdapterPosition()));
                    }

                    // The intent is built before the delay, so the runnable opens this video even
                    // if the row is rebound in the meantime.
                    final Intent  intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=" + mVideoList.get(getAdapterPosition()).getVideoId()));
                    final Handler handler = new Handler();
                    // After 1000 ms, matching the shake's duration, all rows are rebound so this
                    // card's tick appears. Then the video is opened with request code 401, which
                    // the hosting Activity receives in onActivityResult.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            notifyDataSetChanged();
                            ((Activity)mContext).startActivityForResult(intent,401);
                        }
                    },1000);                 
                    break;
                case R.id.favorites_adapter_delete_button :
                    Answers.getInstance().logCustom(new CustomEvent("Delete Video")
                    .putCustomAttribute("Content Type","Youtube Video")
                    .putCustomAttribute("Video Id",mVideo.getVideoId())
                    .putCustomAttribute("Video Title",mVideo.getTitle())
                    .putCustomAttribute("Channel Name",mVideo.getChannelTitle()));
                    // The favourite is deleted from the database first and then from the list.
                    // Both steps use the current position, so they must run before the adapter is
                    // notified.
                    mDatabaseHelper.removeFavorite(mVideoList.get(getAdapterPosition()));
                    mVideoList.remove(getAdapterPosition());
                    // The empty-state views follow the list size after the removal.
                    if (mVideoList.isEmpty()) {
                        noContent.setVisibility(View.VISIBLE);
                        cactus.setVisibility(View.VISIBLE);
                    } else {
                        noContent.setVisibility(View.GONE);
                        cactus.setVisibility(View.GONE);
                    }
                    Toast.makeText(mContext, "Video Removed From Favorites", Toast.LENGTH_LONG).show();
                    // The adapter has not yet been told of the removal, so getAdapterPosition
                    // still returns the removed index, and the RecyclerView animates that row out.
                    FavoritesAdapter.this.notifyItemRemoved(getAdapterPosition());

                    break;


                case R.id.favorites_adapter_share_button :
                    // Records the share with the video's id, title and channel, with the saved
                    // screen as its source.
                    Answers.getInstance().logShare(new ShareEvent().putContentId(mVideo.getVideoId())
                                    .putContentName(mVideo.getTitle())
                                    .putContentType("Youtube Video")
                                    .putCustomAttribute("Channel Name",mVideo.getChannelTitle())
                                    .putCustomAttribute("Shared From","Saved")
                    );
                    // ACTION_SEND with text/plain carries only the watch URL, and the chooser lets
                    // the user pick the receiving app each time.
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_TEXT,"https://www.youtube.com/watch?v=" + mVideoList.get(getAdapterPosition()).getVideoId());
                                                shareIntent.setType("text/plain");
                    mContext.startActivity(Intent.createChooser(shareIntent,"Share With:"));

                    break;

            }
        }
    }

    @Override
    public int getItemCount() {
        // Counts the shared list directly, so deletions made by the delete button count at once.
        return mVideoList.size();
    }

    @Override
    public CustomViewHolder onCreateViewHolder(final ViewGroup viewGroup, int viewType) {
        // Inflated without a parent, so the root layout params from the card layout are not
        // applied and the layout manager's defaults are used.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.favorites_adapter, null);
        CustomViewHolder myViewHolder = new CustomViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(final CustomViewHolder customViewHolder, int position) {
        // The thumbnail URL's maxresdefault name is swapped for mqdefault to load the medium-size
        // YouTube image; a URL without that name loads as given.
        final Video mVideo = mVideoList.get(position);
        // This pattern groups every three digits, so a count of 1234567 shows as "1,234,567
        // views".
        final DecimalFormat formatter = new DecimalFormat("#,###,###");

        //Picasso Image Loading Technique
        Picasso.with(mContext)
                .load(mVideo.getThumbnail().replace("maxresdefault", "mqdefault"))
                .placeholder(R.drawable.no_image)
                .error(R.drawable.no_image)
                .into(customViewHolder.imageView, new Callback() {
                    // Runs once the thumbnail is in the ImageView. Its bitmap is read back to
                    // build a Palette, and the channel label is painted with the dark vibrant
                    // swatch, or with the accent colour when the image has no such swatch.
                    @Override
                    public void onSuccess() {
                        Bitmap mBitmap = ((BitmapDrawable) customViewHolder.imageView.getDrawable()).getBitmap();
                        Palette mPalette = Palette.from(mBitmap).generate();
                        customViewHolder.channelTitle.setBackgroundColor
                                (mPalette.getDarkVibrantColor(ContextCompat.getColor(mContext, R.color.colorAccent)));
                    }

                    // On failure the identical request is made once more. If that also fails, the
                    // error drawable stays and the label keeps whatever background it had before.
                    @Override
                    public void onError() {
                        //Picasso Image Loading Technique
                        Picasso.with(mContext)
                                .load(mVideo.getThumbnail().replace("maxresdefault", "mqdefault"))
                                .placeholder(R.drawable.no_image)
                                .error(R.drawable.no_image)
                                .into(customViewHolder.imageView, new Callback() {
                                    @Override
                                    public void onSuccess() {
                                        Bitmap mBitmap = ((BitmapDrawable) customViewHolder.imageView.getDrawable()).getBitmap();
                                        Palette mPalette = Palette.from(mBitmap).generate();
                                        customViewHolder.channelTitle.setBackgroundColor
                                                (mPalette.getDarkVibrantColor(mContext.getResources().getColor(R.color.colorAccent)));
                                    }

                                    @Override
                                    public void onError() {

                                    }
                                });

                    }
                });
       // publishedAt and the view count must be numeric strings, since both are parsed as longs; a
       // non-numeric value throws NumberFormatException.
       customViewHolder.publishedAt.setText(new CalendarHelper(Long.parseLong(mVideo.getPublishedAt())).createDateString());
        customViewHolder.title.setText(mVideo.getTitle());
        customViewHolder.channelTitle.setText(mVideo.getChannelTitle());
        customViewHolder.viewsCount.setText(formatter.format(Long.parseLong(mVideo.getViewCount())) + " views");

        // The tick is set both ways on every bind because recycled holders would otherwise keep
        // another video's tick.
        if (mDatabaseHelper.verifyIfRead(mVideo)) {
            //It has been read
            customViewHolder.tickBackground.setVisibility(View.VISIBLE);
            customViewHolder.tickView.setVisibility(View.VISIBLE);

        } else {
            //It has not been read
            customViewHolder.tickBackground.setVisibility(View.GONE);
            customViewHolder.tickView.setVisibility(View.GONE);
        }

    }

    //Adding animation to recyclerview
    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
            if (position > lastPosition) {
                if (position == 0 || position == 1) {
                    Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.slide_from_bottom);
                    animation.setStartOffset(position * 50);
                    viewToAnimate.startAnimation(animation);
                    lastPosition = position;
                }
            }

    }


}
