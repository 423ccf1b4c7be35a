/*
 * Lists the videos that the local database records as seen, with no network source involved.
 * loadSeenVideos fills mRecyclerItems, which HistoryAdapter holds by reference, and then shows or
 * hides the empty-state views based on the list size. refreshAdapter reruns the same load, so the
 * host can rebuild the list after the seen set changes.
 */
package ixdevel.appdroid.ovh.ixdevel.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.smartthrust.ixdevel.R;

import ixdevel.appdroid.ovh.ixdevel.Adapter.HistoryAdapter;
import ixdevel.appdroid.ovh.ixdevel.Entity.Video;
import ixdevel.appdroid.ovh.ixdevel.helper.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class HistoryFragment extends Fragment {

    private View view;
    private HistoryAdapter mVideoAdapter;
    private List<Object> mRecyclerItems = new ArrayList<>();
    private RecyclerView mRecycler;
    private DatabaseHelper mDatabaseHelper;
    private TextView noContent;
    private ImageView cactus;
    private ProgressBar mProgressBar;

    public HistoryFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.home_fragment, container, false);
        mDatabaseHelper = new DatabaseHelper(getActivity());
        initViews();
        initRecycler();
        loadSeenVideos();
        return view;
    }

    private void initViews() {
        noContent = (TextView) view.findViewById(R.id.home_fragment_no_content);
        cactus = (ImageView) view.findViewById(R.id.home_fragment_cactus);
        noContent.setVisibility(View.GONE);
        cactus.setVisibility(View.GONE);
        mProgressBar = view.findViewById(R.id.home_fragment_progress_bar);
        mProgressBar.setVisibility(View.VISIBLE);
        mRecycler = (RecyclerView) view.findViewById(R.id.activity_main_recycler_view);
    }

    private void initRecycler() {
        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.recycler_rows_number), LinearLayoutManager.VERTICAL, false);
        mRecycler.setLayoutManager(mLayoutManager);
        mRecycler.setHasFixedSize(false);
        mVideoAdapter = new HistoryAdapter(getActivity(), mRecyclerItems);
        mRecycler.setAdapter(mVideoAdapter);
    }

    /**
     * On the first call the list is empty, so this hides the spinner instead of clearing. On later
     * calls the list is cleared and the spinner is left as it is.
     */
    private void loadSeenVideos() {
        if (mRecyclerItems.size() > 0)
            mRecyclerItems.clear();
        else
            mProgressBar.setVisibility(View.GONE);
        for (Object video : mDatabaseHelper.getAllSeenVideos()) {
            // The cast requires getAllSeenVideos to return only Video objects. Any other element
            // type throws ClassCastException here.
            Video mVideo = (Video) video;
            mRecyclerItems.add(mVideo);
            Log.i("SeenVideos", mVideo.getTitle());
        }
        mVideoAdapter.notifyDataSetChanged();
        // Decides the placeholder from what was actually loaded. An empty history shows the
        // noContent text and the cactus image.
        if (mRecyclerItems.size() == 0) {
            noContent.setVisibility(View.VISIBLE);
            cactus.setVisibility(View.VISIBLE);
        } else {
            noContent.setVisibility(View.GONE);
            cactus.setVisibility(View.GONE);
        }
    }

    /**
     * Reloads the list from the database rather than only redrawing it, unlike the other
     * fragments' refreshAdapter.
     */
    public void refreshAdapter() {
        loadSeenVideos();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
