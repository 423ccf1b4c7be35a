package ixdevel.appdroid.ovh.ixdevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.android.gms.ads.NativeExpressAdView;
import com.smartthrust.ixdevel.R;

import ixdevel.appdroid.ovh.ixdevel.fragment.FavoritesFragment;
import ixdevel.appdroid.ovh.ixdevel.fragment.HistoryFragment;
import ixdevel.appdroid.ovh.ixdevel.fragment.HomeFragment;
import ixdevel.appdroid.ovh.ixdevel.helper.DatabaseHelper;
import ixdevel.appdroid.ovh.ixdevel.helper.SharedPreferencesHelper;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ExploreTest extends AppTestSupport {

    @Test
    public void opensOnThePageThatHomePageNames() {
        start(null);
        assertTrue(page() instanceof HomeFragment);
        start("2");
        assertTrue(page() instanceof FavoritesFragment);
        start("3");
        assertTrue(page() instanceof HistoryFragment);
    }

    @Test
    public void exploreListsEveryVideoNewestFirstOnItsCard() {
        DatabaseHelper database = new DatabaseHelper(app);
        database.addFavorite(video(12, "Gift boxes from old maps", "Craft Corner"));
        database.markAsSeen(video(11, "Dovetail joints by hand", "Wood Works"));
        start(null);

        List<String> titles = texts(R.id.video_adapter_title);
        assertEquals(12, titles.size());
        assertEquals(Arrays.asList("Gift boxes from old maps", "Dovetail joints by hand", "Reseal a bathtub"), titles.subList(0, 3));
        assertEquals("Fix a squeaky door", titles.get(11));
        assertEquals("Craft Corner", texts(R.id.video_adapter_channel_title).get(0));
        assertTrue(texts(R.id.video_adapter_publishedAt).get(0).contains("2024"));
        assertTrue(inRow("Gift boxes from old maps", R.id.video_adapter_title, R.id.video_adapter_favorite_button).isActivated());
        assertFalse(inRow("Dovetail joints by hand", R.id.video_adapter_title, R.id.video_adapter_favorite_button).isActivated());
        assertEquals(View.GONE, inRow("Gift boxes from old maps", R.id.video_adapter_title, R.id.video_adapter_tick_drawable).getVisibility());
        assertEquals(View.VISIBLE, inRow("Dovetail joints by hand", R.id.video_adapter_title, R.id.video_adapter_tick_drawable).getVisibility());
        ImageView thumbnail = (ImageView) inRow("Reseal a bathtub", R.id.video_adapter_title, R.id.video_adapter_image_view);
        assertEquals(R.drawable.no_image, shadowOf(thumbnail.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, activity.findViewById(R.id.home_fragment_no_content).getVisibility());
    }

    @Test
    public void anEmptyFeedShowsTheEmptyState() throws Exception {
        useFile("firebase.database.file", "{\"videos\":{}}");
        start(null);
        assertEquals(0, list().getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.home_fragment_no_content).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.home_fragment_cactus).getVisibility());
    }

    @Test
    public void theChannelFilterIsSavedAndNarrowsTheFeed() {
        start(null);
        clickMenu(R.id.action_filter);
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        List<Object> names = new ArrayList<>();
        for (int i = 0; i < choices.getCount(); i++) names.add(choices.getItemAtPosition(i));
        assertEquals(Arrays.<Object>asList("All Channels", "Home Hacks", "Wood Works", "Craft Corner"), names);

        choices.performItemClick(null, 2, 2);
        idle();
        assertEquals("2", new SharedPreferencesHelper(app).getFilterStatus().getId());
        assertEquals("Wood Works", new SharedPreferencesHelper(app).getFilterStatus().getName());
        assertEquals("wood works", page().getArguments().getString("filter"));
        assertEquals(Collections.nCopies(4, "Wood Works"), texts(R.id.video_adapter_channel_title));
    }

    @Test
    public void hidingSeenVideosLeavesOutWhatTheReadTableHolds() {
        new DatabaseHelper(app).markAsSeen(video(12, "Gift boxes from old maps", "Craft Corner"));
        start(null);
        assertTrue(texts(R.id.video_adapter_title).contains("Gift boxes from old maps"));
        clickMenu(R.id.action_hide_seen);
        assertTrue(new SharedPreferencesHelper(app).getHideSeenVideos());
        assertTrue(menuItem(R.id.action_hide_seen).isChecked());
        assertEquals(11, texts(R.id.video_adapter_title).size());
        assertFalse(texts(R.id.video_adapter_title).contains("Gift boxes from old maps"));
    }

    private List<Integer> adPositions() {
        List<Integer> positions = new ArrayList<>();
        for (int i = 0; i < list().getAdapter().getItemCount(); i++) {
            if (list().getAdapter().getItemViewType(i) == 1) positions.add(i);
        }
        return positions;
    }

    @Test
    public void adsAreBuiltOnceAndInsertedAgainOnLaterLoads() {
        start(null);
        assertEquals(Arrays.asList(3, 8), adPositions());
        List<NativeExpressAdView> built = new ArrayList<>(activity.getNativeExpressAdViews());
        assertEquals(2, built.size());
        ViewGroup container = (ViewGroup) list().findViewHolderForAdapterPosition(3).itemView;
        assertSame(built.get(0), container.getChildAt(1));

        clickMenu(R.id.action_hide_seen);
        assertEquals(Arrays.asList(3, 8), adPositions());
        assertEquals(built, activity.getNativeExpressAdViews());
        assertSame(built.get(1), ((ViewGroup) list().findViewHolderForAdapterPosition(8).itemView).getChildAt(1));
    }

    @Test
    public void adsNeedMoreThanTheMinimumContentAndStopAtTheMaximum() throws Exception {
        StringBuilder videos = new StringBuilder();
        for (int i = 1; i <= 30; i++) videos.append(i > 1 ? "," : "").append(videoJson(i, i <= 5 ? "Few" : "Many"));
        useFile("firebase.database.file", "{\"channels\":{\"a\":\"Few\"},\"videos\":{" + videos + "}}");
        start(null);
        assertEquals(Arrays.asList(3, 8, 13), adPositions());

        new SharedPreferencesHelper(app).setFilterStatus(1, "Few");
        start(null);
        assertEquals(5, list().getAdapter().getItemCount());
        assertEquals(Collections.emptyList(), adPositions());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void backScrollsUpThenShowsTheTipOnceThenLeaves() {
        start(null);
        list().scrollToPosition(13);
        idle();
        GridLayoutManager layout = (GridLayoutManager) list().getLayoutManager();
        assertTrue(layout.findFirstCompletelyVisibleItemPosition() > 5);

        activity.onBackPressed();
        idle();
        assertEquals(0, layout.findFirstVisibleItemPosition());
        assertEquals(0, ShadowToast.shownToastCount());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Back scrolls the feed up"));
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
