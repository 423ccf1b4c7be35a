/*
 * Creates native express ad views and splices each one into a RecyclerView's item list as it
 * finishes loading. generateAdsList makes one view per ad slot, up to a resource-defined maximum,
 * and puts them in tempNativeExpressAdViews. setupNativeExpressAdsNoLag then sizes them from the
 * screen width and starts a chain in which each load callback starts the next load. Loaded views
 * go into mRecyclerItems, the list the adapter shows, and into mNativeExpressAdViews, which
 * insertNativeAds later uses to put those views back into a rebuilt item list. The context must be
 * an ActivityMain, and dataStatus decides whether loading and insertion happen.
 */
package ixdevel.appdroid.ovh.ixdevel.helper;

import android.content.Context;
import android.graphics.Point;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.smartthrust.ixdevel.R;

import ixdevel.appdroid.ovh.ixdevel.ActivityMain;

import java.util.ArrayList;
import java.util.List;

public class NativeAdExpressHelper {
    private View view;
    private RecyclerView mRecyclerView;
    private Context mContext;
    /**
     * Caller's list of views that finished loading, appended in load order; whether it is empty
     * decides where the next ad is placed.
     */
    private List<NativeExpressAdView> mNativeExpressAdViews;
    private List<Object> mRecyclerItems;
    /**
     * Views built by generateAdsList that have not been placed yet; the load chain walks them by
     * index.
     */
    private List<NativeExpressAdView> tempNativeExpressAdViews;
    /**
     * 1 blocks all loading, and 0 lets loaded ads be inserted into the item list. Other values
     * load ads and record them in mNativeExpressAdViews without inserting them.
     */
    private int dataStatus;
    /**
     * Index in mRecyclerItems of the ad inserted most recently, starting at ad_start_position.
     */
    private int lastAddedPosition;

    public NativeAdExpressHelper(Context mContext, List<NativeExpressAdView> mNativeExpressAdViews, List<Object> mRecyclerItems, int dataStatus, RecyclerView mRecyclerView, View view) {
        this.mNativeExpressAdViews = mNativeExpressAdViews;
        this.mRecyclerItems = mRecyclerItems;
        this.mRecyclerView = mRecyclerView;
        this.mContext = mContext;
        this.view = view;
        this.lastAddedPosition = mContext.getResources().getInteger(R.integer.ad_start_position);
        this.tempNativeExpressAdViews = new ArrayList<>();
        this.dataStatus = dataStatus;
    }


    public void generateAdsList() {
        // A negative ad_max_count turns ads off; 0 creates no views but still runs setup.
        if (mContext.getResources().getInteger(R.integer.ad_max_count) > -1) {
            int adCount = 0;
            // Slots are counted against the list before any ad is inserted, and ad_repeat_count
            // must be positive or this loop never ends. With start 3, repeat 5, max 2 and 12
            // items, slots 3 and 8 give two views.
            for (int i = mContext.getResources().getInteger(R.integer.ad_start_position); i < mRecyclerItems.size(); i += mContext.getResources().getInteger(R.integer.ad_repeat_count)) {
                if (adCount < mContext.getResources().getInteger(R.integer.ad_max_count)) {
                    NativeExpressAdView adView = new NativeExpressAdView(mContext);
                    adView.setAdUnitId(mContext.getResources().getString(R.string.native_ad_unit_id2));
                    tempNativeExpressAdViews.add(adView);
                    adCount++;
                }
            }
            setupNativeExpressAdsNoLag();
        }
    }


    private void setupNativeExpressAds() {
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                // Set the ad size for each NativeExpressAdView instance.
                CardView contentCardView =
                        (CardView) view.findViewById(R.id.video_adapter_card_view);
                int adWidth = 350;
                int adHeight = 300;

                if (contentCardView != null) {
                    adWidth = (int) new ConversionHelper(mContext).pxTOdp(contentCardView.getWidth() - contentCardView.getPaddingLeft() - contentCardView.getPaddingRight());
                    adHeight = (int) new ConversionHelper(mContext).pxTOdp(contentCardView.getHeight() - contentCardView.getPaddingTop() - contentCardView.getPaddingBottom());
                }
                for (int i = 0; i < mNativeExpressAdViews.size(); i++) {
                    NativeExpressAdView adView = mNativeExpressAdViews.get(i);
                    AdSize adSize = new AdSize(adWidth * 2 + 6, (int) (adWidth * 0.8888888888888888) * 2 - 30);
                    Log.i("adwidth", "" + adWidth);
                    adView.setAdSize(adSize);
                }

                // Load the first NativeExpressAdView.
                loadNativeExpressAd(0);
            }
        });
    }

    private void setupNativeExpressAdsNoLag() {
        // Throws ClassCastException unless the context is an ActivityMain.
        Display display = ((ActivityMain) mContext).getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int adWidth = (int) new ConversionHelper(mContext).pxTOdp(size.x);

        // Set the ad size for each NativeExpressAdView instance.

        for (int i = 0; i < tempNativeExpressAdViews.size(); i++) {
            NativeExpressAdView adView = tempNativeExpressAdViews.get(i);
            // Height is eight ninths of the width minus 30, and width is reduced by 4. For a width
            // of 360 the size is 356 by 290.
            AdSize adSize = new AdSize(adWidth - 4, (int) (adWidth * 0.8888888888888888) - 30);
            Log.i("adwidth", "" + (int) (adWidth * 0.8888888888888888));
            adView.setAdSize(adSize);
        }
        // Load the first NativeExpressAdView.
        loadNativeExpressAd(0);
    }


    /**
     * Ads load one at a time in index order, since each later load starts only from the previous
     * callback. The chain ends past the last view or at once when dataStatus is 1.
     */
    private void loadNativeExpressAd(final int index) {

        if (index >= tempNativeExpressAdViews.size()) {
            return;
        }
        if (dataStatus == 1) {
            return;
        }
        Log.i("AdSize", tempNativeExpressAdViews.get(0).getChildCount() + "");
        NativeExpressAdView adView = tempNativeExpressAdViews.get(index);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The previous NativeExpressAdView has loaded successfully, call this method again to
                // load the next ad in the items list.
                if (mNativeExpressAdViews.isEmpty() && (dataStatus == 0)) {
                    // The first ad that loads uses the start position as is. Later ads move
                    // lastAddedPosition forward first, e.g. 3, 8, 13. Positions count ads already
                    // inserted. A failed ad does not advance the position, so the next ad that
                    // loads takes that slot.
                    mRecyclerItems.add(lastAddedPosition, tempNativeExpressAdViews.get(index));
                } else if (dataStatus == 0) {
                    mRecyclerItems
                            .add(lastAddedPosition = lastAddedPosition + mContext.getResources().getInteger(R.integer.ad_repeat_count), tempNativeExpressAdViews.get(index));
                }
                // After either branch lastAddedPosition is the index just filled, so the adapter
                // is told about the right row.
                if (dataStatus == 0) mRecyclerView.getAdapter().notifyItemInserted(lastAddedPosition);
                // Added after the emptiness check above, so only the first ad to load sees an
                // empty list and keeps the start position.
                mNativeExpressAdViews.add(tempNativeExpressAdViews.get(index));
                loadNativeExpressAd(index + 1);
                Log.e("MainActivity", "ad n:" + index + " succesfully added");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // The previous NativeExpressAdView failed to load. Call this method again to load
                // the next ad in the items list.
                Log.e("MainActivity", "ad n:" + index + " failed to load");
                // The failed view is not retried; it stays in the temp list and never enters the
                // item list.
                loadNativeExpressAd(index + 1);
            }
        });

        // Load the adView with the ad request.
        adView.loadAd(new AdRequest.Builder()
                .addKeyword("diy").addKeyword("tools").addKeyword("build").addKeyword("crafts").addKeyword("tips").addKeyword("hacks").addKeyword("how to")
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .build());

    }

    /**
     * Puts already loaded ads back into mRecyclerItems, for example after the list is rebuilt,
     * unless the start slot already holds an ad. The list must have more than ad_start_position
     * items, or get throws.
     */
    public void insertNativeAds() {

        if (!(mRecyclerItems.get(mContext.getResources().getInteger(R.integer.ad_start_position)) instanceof NativeExpressAdView)) {
            int j = 0;
            // Each insert shifts later items by one, so stepping ad_repeat_count from the new
            // index leaves ad_repeat_count minus 1 items between ads. With start 3 and repeat 5,
            // ads land at 3, 8 and 13, as in onAdLoaded.
            for (int i = mContext.getResources().getInteger(R.integer.ad_start_position); i < mRecyclerItems.size(); i += mContext.getResources().getInteger(R.integer.ad_repeat_count)) {
                if (j < mNativeExpressAdViews.size())
                    if (mNativeExpressAdViews.get(0).getChildCount() == 1) {
                        mRecyclerItems.add(i, mNativeExpressAdViews.get(j));
                        mRecyclerView.getAdapter().notifyItemInserted(i);
                    }
                j++;
            }
        }
    }

}
