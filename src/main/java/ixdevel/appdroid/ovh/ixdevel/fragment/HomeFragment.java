/*
 * Shows the main video feed from the Firebase "videos" node, newest first. It filters the feed by
 * the channel named in the "filter" argument and, when the preference is set, hides videos already
 * marked as read. mRecyclerItems is shared with VideoAdapter and passed to NativeAdExpressHelper,
 * so video items and ad views live in one list. The span lookup gives ad items two columns. Each
 * Firebase delivery rebuilds the list and, above a resource-defined count, inserts native ads
 * using the ad view list owned by the host activity.
 */
package ixdevel.appdroid.ovh.ixdevel.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.NativeExpressAdView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.smartthrust.ixdevel.R;

import ixdevel.appdroid.ovh.ixdevel.ActivityMain;
import ixdevel.appdroid.ovh.ixdevel.Adapter.VideoAdapter;
import ixdevel.appdroid.ovh.ixdevel.Entity.Video;
import ixdevel.appdroid.ovh.ixdevel.helper.DatabaseHelper;
import ixdevel.appdroid.ovh.ixdevel.helper.NativeAdExpressHelper;
import ixdevel.appdroid.ovh.ixdevel.helper.SharedPreferencesHelper;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment {

    private View view;
    private VideoAdapter mVideoAdapter;
    private List<Object> mRecyclerItems = new ArrayList<>();
    private List<NativeExpressAdView> nativeAdExpressViews;
    private RecyclerView mRecycler;
    private DatabaseReference mRootRef;
    private DatabaseReference mDIYvideo;
    private Query mQuery;
    private ValueEventListener mEventListener;
    private int count = 0;
    private int adCount = 0;
    private DatabaseHelper mDatabaseHelper;
    private TextView noContent;
    private ImageView cactus;
    private ProgressBar mProgressBar;
    private SharedPreferencesHelper mSharedPreferencesHelper;
    private GridLayoutManager mLayoutManager;
    private boolean adExpressAdded = false;
    private int dataStatus = 0; // 1 while a data change is being processed; ads are only added when 0

    public HomeFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.home_fragment, container, false);
        mDatabaseHelper = new DatabaseHelper(getActivity());
        mSharedPreferencesHelper = new SharedPreferencesHelper(getActivity());
        initViews();
        initRecycler();
        initFireBaseDatabase();
        return view;
    }

    private void initViews() {
        // Requires the host to be ActivityMain, otherwise this cast throws. The ad view list
        // belongs to the activity, so ads built for one fragment instance are reused by later
        // ones.
        nativeAdExpressViews = ((ActivityMain) getActivity()).getNativeExpressAdViews();
        noContent = (TextView) view.findViewById(R.id.home_fragment_no_content);
        cactus = (ImageView) view.findViewById(R.id.home_fragment_cactus);
        noContent.setVisibility(View.GONE);
        cactus.setVisibility(View.GONE);
        mProgressBar = view.findViewById(R.id.home_fragment_progress_bar);
        mProgressBar.setVisibility(View.VISIBLE);
        mRecycler = (RecyclerView) view.findViewById(R.id.activity_main_recycler_view);
    }

    private void initRecycler() {
        mLayoutManager = new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.recycler_rows_number), LinearLayoutManager.VERTICAL, false);
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Ads take 2 spans and videos take 1. An ad fills a whole row only when
                // recycler_rows_number is 2.
                return mRecyclerItems.get(position) instanceof NativeExpressAdView ? 2 : 1;
            }
        });
        mRecycler.setLayoutManager(mLayoutManager);
        mRecycler.setHasFixedSize(false);
        mVideoAdapter = new VideoAdapter(getActivity(), mRecyclerItems);
        mRecycler.setAdapter(mVideoAdapter);
    }

    private void initFireBaseDatabase() {
        mRootRef = FirebaseDatabase.getInstance().getReference();
        mDIYvideo = mRootRef.child("videos");
        mQuery = mDIYvideo.orderByChild("publishedAt");
        // keepSynced(true) keeps Firebase's local copy of this node updated, so a cached feed can
        // be shown while offline.
        mDIYvideo.keepSynced(true);
        // getArguments() must be non-null. A missing key falls back to "all channels", which
        // disables filtering. Because each channel title is lowercased before an exact comparison,
        // the filter must already be lowercase: "abc" matches a channel titled "ABC", but "ABC"
        // matches nothing.
        String filter = getArguments().getString("filter", "all channels");
        mEventListener = mQuery.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                dataStatus = 1;
                Iterable<DataSnapshot> iterableData = dataSnapshot.getChildren();
                // The first delivery finds the list empty and hides the spinner. Later deliveries
                // clear the list instead, which also drops any ad views inserted last time.
                if (mRecyclerItems.size() > 0)
                    mRecyclerItems.clear();
                else
                    mProgressBar.setVisibility(View.GONE);
                // Children arrive in ascending publishedAt order, and each kept video is inserted
                // at index 0, so the newest ends up first.
                for (DataSnapshot videoSnap : iterableData) {
                    Video mVideo = videoSnap.getValue(Video.class);
                    if (!mSharedPreferencesHelper.getHideSeenVideos()) {
                        if (filter.equals("all channels"))
                            mRecyclerItems.add(0, mVideo);
                        else
                        if (mVideo.getChannelTitle().toLowerCase().equals(filter))
                            mRecyclerItems.add(0, mVideo);
                    } else {
                        if (!mDatabaseHelper.verifyIfRead(mVideo)) {
                            if (filter.equals("all channels"))
                                mRecyclerItems.add(0, mVideo);
                            else
                            if (mVideo.getChannelTitle().toLowerCase().equals(filter))
                                mRecyclerItems.add(0, mVideo);
                        }
                    }
                }
                mRecycler.scheduleLayoutAnimation();
                mVideoAdapter.notifyDataSetChanged();
                adCount = 0;
                if (mRecyclerItems.size() == 0) {
                    noContent.setVisibility(View.VISIBLE);
                    cactus.setVisibility(View.VISIBLE);
                } else {
                    noContent.setVisibility(View.GONE);
                    cactus.setVisibility(View.GONE);
                }
                dataStatus = 0;
                // The count must strictly exceed ad_min_content_count. A list exactly that long
                // gets no ads.
                if (mRecyclerItems.size() > getResources().getInteger(R.integer.ad_min_content_count)) {
                    addNativeExpressAds();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A cancelled query shows the empty-state views and hides the spinner, the same as
                // an empty feed.
                mProgressBar.setVisibility(View.GONE);
                noContent.setVisibility(View.VISIBLE);
                cactus.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * If the activity's ad list is still empty, generateAdsList builds it. Otherwise
     * insertNativeAds reuses the existing views. dataStatus is an int, so the helper receives a
     * copy of its current value, which is 0 whenever this branch runs.
     */
    private void addNativeExpressAds() {
        if (dataStatus == 0) {
            if (nativeAdExpressViews.size() == 0) {
                new NativeAdExpressHelper(getActivity(), nativeAdExpressViews, mRecyclerItems, dataStatus, mRecycler, view).generateAdsList();
            } else {
                new NativeAdExpressHelper(getActivity(), nativeAdExpressViews, mRecyclerItems, dataStatus, mRecycler, view).insertNativeAds();
            }
            if (nativeAdExpressViews.size() != 0)
                adExpressAdded = true;
        }
    }

    public void refreshAdapter() {
        mVideoAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Relies on onCreateView having called initFireBaseDatabase, which always assigns mQuery.
        // Unlike FavoritesFragment, there is no null check.
        mQuery.removeEventListener(mEventListener);
    }

    /**
     * Scrolls back to the top and returns true only when the first fully visible item lies past
     * index 5. For example, first visible 8 scrolls and returns true, while 3 returns false and
     * leaves the scroll position unchanged.
     */
    public boolean isScrolled() {
        boolean returnValue = false;
        if (mLayoutManager.findFirstCompletelyVisibleItemPosition() > 5) {
            mRecycler.smoothScrollToPosition(0);
            returnValue = true;
        }
        return returnValue;
    }
}
