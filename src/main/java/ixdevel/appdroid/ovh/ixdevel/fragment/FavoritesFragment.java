/*
 * Shows the user's favourite videos by combining two sources: the local DatabaseHelper decides
 * which videos count as favourites, and the "videos" node in Firebase, ordered by publishedAt,
 * supplies their data. Each Firebase delivery rebuilds mVideoList, which FavoritesAdapter holds by
 * reference, and then starts one statistics request per match to fill in the view, like and
 * dislike counts. The host calls refreshRecyclerView for bulk deletes and redraws, and onDestroy
 * detaches the listener. The noContent and cactus placeholders follow whether the local favourites
 * table is empty, not the size of the shown list.
 */
package ixdevel.appdroid.ovh.ixdevel.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.smartthrust.ixdevel.R;

import ixdevel.appdroid.ovh.ixdevel.Adapter.FavoritesAdapter;
import ixdevel.appdroid.ovh.ixdevel.Entity.Video;
import ixdevel.appdroid.ovh.ixdevel.helper.DatabaseHelper;
import ixdevel.appdroid.ovh.ixdevel.request.HttpListener;
import ixdevel.appdroid.ovh.ixdevel.request.VideoStatisticsRequest;

import java.util.ArrayList;
import java.util.List;

public class FavoritesFragment extends Fragment {

    private View view;
    private int count = 0;
    private FavoritesAdapter mFavoriteAdapter;
    private DatabaseReference mRootRef;
    private DatabaseReference mDIYvideo;
    private List<Video> mVideoList = new ArrayList<>();
    private RecyclerView mRecycler;
    private Query mQuery;
    private ValueEventListener mEventListener;
    private DatabaseHelper mDatabaseHelper;
    private TextView noContent;
    private ImageView cactus;
    private ProgressBar mProgressBar;

    /**
     * The Firebase references are built at construction, before any view exists, so
     * initFireBaseDatabase can use them as soon as onCreateView runs.
     */
    public FavoritesFragment() {
        mRootRef = FirebaseDatabase.getInstance().getReference();
        mDIYvideo = mRootRef.child("videos");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.home_fragment, container, false);
        mDatabaseHelper = new DatabaseHelper(getActivity());
        initViews();
        initRecycler();
        // The listener is attached only when at least one local favourite exists. Otherwise mQuery
        // stays null, which is why onDestroy checks it before removing the listener.
        if (!mDatabaseHelper.getAllFavoriteVideos().isEmpty())
            initFireBaseDatabase();
        // Shows the spinner only when there are favourites to wait for. With none, the placeholder
        // appears at once and nothing will ever arrive.
        if (mDatabaseHelper.getAllFavoriteVideos().isEmpty()) {
            updateNoContentStatus();
            mProgressBar.setVisibility(View.GONE);
        } else {
            updateNoContentStatus();
            mProgressBar.setVisibility(View.VISIBLE);
        }
        return view;
    }

    private void initViews() {
        noContent = (TextView) view.findViewById(R.id.home_fragment_no_content);
        cactus = (ImageView) view.findViewById(R.id.home_fragment_cactus);
        mProgressBar = view.findViewById(R.id.home_fragment_progress_bar);
        mProgressBar.setVisibility(View.VISIBLE);
        mRecycler = (RecyclerView) view.findViewById(R.id.activity_main_recycler_view);
    }

    private void initRecycler() {
        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.recycler_rows_number));
        mRecycler.setLayoutManager(mLayoutManager);
        mRecycler.setHasFixedSize(false);
        mFavoriteAdapter = new FavoritesAdapter(getActivity(), mVideoList, noContent, cactus);
        mRecycler.setAdapter(mFavoriteAdapter);
        // The queued task runs after onCreateView's own visibility calls. So it hides the progress
        // bar whichever branch in onCreateView made it visible.
        mRecycler.post(new Runnable() {
            @Override
            public void run() {
                Animation slide = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_from_bottom);
                slide.setDuration(300);
                if (mProgressBar.getVisibility() == View.VISIBLE) {
                    mProgressBar.setVisibility(View.GONE);
                }
            }
        });
    }

    private void initFireBaseDatabase() {
        // Children arrive in ascending publishedAt order. Inserting each match at index 0 reverses
        // that, so the newest favourite comes first. Each delivery rebuilds the list.
        mQuery = mDIYvideo.orderByChild("publishedAt");
        mEventListener = mQuery.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                mVideoList.clear();
                Iterable<DataSnapshot> iterableData = dataSnapshot.getChildren();
                for (DataSnapshot videoSnap : iterableData) {
                    Video mVideo = videoSnap.getValue(Video.class);
                    // Only videos the local database recognises through verifyVideoExistence are
                    // kept. All other Firebase children are skipped.
                    if (mDatabaseHelper.verifyVideoExistence(mVideo)) {
                        // FavoritesAdapter parses viewCount, so it holds "0" until the statistics arrive.
                        mVideo.setViewCount("0");
                        mVideoList.add(0, mVideo);
                        // Each request's callback writes into this same Video object and then
                        // redraws the adapter. The counts therefore appear in place without
                        // rebuilding the list.
                        loadStatistics(mVideo);
                    }
                }
                mRecycler.scheduleLayoutAnimation();
                mFavoriteAdapter.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    private void loadStatistics(final Video mVideo) {
        new VideoStatisticsRequest(getActivity(), mVideo.getVideoId()).execute(new HttpListener<Video>() {
            @Override
            public void onSuccess(Video response) {
                mVideo.setViewCount(response.getViewCount());
                mVideo.setLikeCount(response.getLikeCount());
                mVideo.setDislikeCount(response.getDislikeCount());
                mFavoriteAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError() {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mQuery != null)
            mQuery.removeEventListener(mEventListener);
    }

    /**
     * DELETE_ALL_FAVORITE clears both the local table and the shown list. MARK_ALL_AS_READ changes
     * no data here and only redraws and shows a toast.
     */
    public void refreshRecyclerView(refreshType type) {
        switch (type) {
            case DELETE_ALL_READ:
                deleteAllRead(mVideoList, mVideoList.size());
                updateNoContentStatus();
                break;
            case DELETE_ALL_FAVORITE:
                mDatabaseHelper.removeAllFavorite();
                mVideoList.clear();
                updateNoContentStatus();
                mFavoriteAdapter.notifyDataSetChanged();
                break;
            case MARK_ALL_AS_READ:
                mFavoriteAdapter.notifyDataSetChanged();
                Toast.makeText(getActivity(), "All Saved Videos Were Marked As Seen", Toast.LENGTH_LONG).show();
                break;
            default:
                break;
        }
    }

    /**
     * Walks from index initialSize-1 down to 0 by recursion, so removing an item never shifts the
     * indices still to be visited. For example, with [A,B,C] where only B is read, it checks C at
     * 2, removes B at 1 and notifies removal at 1, then checks A at 0. Recursion depth equals the
     * list size.
     */
    private void deleteAllRead(List<Video> videoList, int initialSize) {
        if (initialSize > 0) {
            if (mDatabaseHelper.verifyIfRead(videoList.get(initialSize - 1))) {
                mDatabaseHelper.removeFavorite(videoList.get(initialSize - 1));
                videoList.remove(videoList.get(initialSize - 1));
                mFavoriteAdapter.notifyItemRemoved(initialSize - 1);
            }
            deleteAllRead(videoList, initialSize - 1);
        }
    }

    /**
     * Reads the local favourites table rather than mVideoList. The placeholder therefore reflects
     * stored favourites even before Firebase has delivered anything.
     */
    private void updateNoContentStatus() {
        if (mDatabaseHelper.getAllFavoriteVideos().isEmpty()) {
            noContent.setVisibility(View.VISIBLE);
            cactus.setVisibility(View.VISIBLE);
        } else {
            noContent.setVisibility(View.GONE);
            cactus.setVisibility(View.GONE);
        }
    }

    /**
     * Only redraws the current items. It does not reload the list from Firebase or the local
     * database.
     */
    public void refreshAdapter() {
        mFavoriteAdapter.notifyDataSetChanged();
    }

    public enum refreshType {
        DELETE_ALL_FAVORITE,
        DELETE_ALL_READ,
        MARK_ALL_AS_READ
    }

}
