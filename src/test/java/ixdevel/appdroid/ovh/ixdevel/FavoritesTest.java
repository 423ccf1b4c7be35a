package ixdevel.appdroid.ovh.ixdevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.smartthrust.ixdevel.R;

import ixdevel.appdroid.ovh.ixdevel.Entity.Video;
import ixdevel.appdroid.ovh.ixdevel.helper.DatabaseHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

public class FavoritesTest extends AppTestSupport {
    private final DatabaseHelper database = new DatabaseHelper(app);
    private final Video door = video(1, "Fix a squeaky door", "Home Hacks");
    private final Video birdHouse = video(2, "Build a bird house", "Wood Works");
    private final Video lantern = video(3, "Paper lantern in ten minutes", "Craft Corner");

    @Test
    public void favoritesListsTheSavedVideosNewestFirstWithTheirViewCountsAndDeletesOne() throws Exception {
        database.addFavorite(door);
        database.addFavorite(lantern);
        start("2");
        waitFor(() -> texts(R.id.favorites_adapter_views_count).equals(Arrays.asList("3,234 views", "1,234 views")));
        assertEquals(Arrays.asList("3,234 views", "1,234 views"), texts(R.id.favorites_adapter_views_count));
        assertEquals(Arrays.asList("Paper lantern in ten minutes", "Fix a squeaky door"), texts(R.id.favorites_adapter_title));

        View delete = inRow("Paper lantern in ten minutes", R.id.favorites_adapter_title, R.id.favorites_adapter_delete_button);
        delete.performClick();
        delete.performClick();
        idle();
        assertFalse(database.verifyVideoExistence(lantern));
        assertTrue(database.verifyVideoExistence(door));
        assertEquals(Collections.singletonList("Fix a squeaky door"), texts(R.id.favorites_adapter_title));
        assertEquals("Video Removed From Favorites", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.home_fragment_no_content).getVisibility());

        inRow("Fix a squeaky door", R.id.favorites_adapter_title, R.id.favorites_adapter_delete_button).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.home_fragment_no_content).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.home_fragment_cactus).getVisibility());
    }

    @Test
    public void withoutStatisticsNoMadeUpCountShows() throws Exception {
        useFile("youtube.statistics.file", "{}");
        database.addFavorite(door);
        start("2");
        Thread.sleep(500);
        idle();
        assertEquals(Collections.singletonList("0 views"), texts(R.id.favorites_adapter_views_count));
    }

    @Test
    public void watchingAFavouriteThenBulkActionsMarkAllSeenDeleteSeenDeleteAll() {
        database.addFavorite(door);
        database.addFavorite(birdHouse);
        start(null);
        assertFalse(menuItem(R.id.action_delete_all).isVisible());

        start("2");
        assertTrue(menuItem(R.id.action_mark_all_seen).isVisible());
        assertFalse(menuItem(R.id.action_delete_seen).isVisible());
        assertTrue(menuItem(R.id.action_delete_all).isVisible());

        inRow("Build a bird house", R.id.favorites_adapter_title, R.id.favorites_adapter_card_view).performClick();
        idle();
        ShadowActivity.IntentForResult watch = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(401, watch.requestCode);
        shadowOf(activity).receiveResult(watch.intent, Activity.RESULT_OK, null);
        assertTrue(menuItem(R.id.action_delete_seen).isVisible());

        clickMenu(R.id.action_mark_all_seen);
        assertTrue(database.verifyIfRead(door));
        assertEquals("All Saved Videos Were Marked As Seen", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, inRow("Fix a squeaky door", R.id.favorites_adapter_title, R.id.favorites_adapter_tick_drawable).getVisibility());
        assertFalse(menuItem(R.id.action_mark_all_seen).isVisible());
        assertEquals(1, database.getAllSeenVideos().size());

        database.addFavorite(lantern);
        start("2");
        clickMenu(R.id.action_delete_seen);
        assertEquals(Collections.singletonList("Paper lantern in ten minutes"), texts(R.id.favorites_adapter_title));
        assertEquals(Collections.singletonList(lantern.getVideoId()), database.getAllFavoriteVideos());
        assertFalse(menuItem(R.id.action_delete_seen).isVisible());

        clickMenu(R.id.action_delete_all);
        assertTrue(database.getAllFavoriteVideos().isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.home_fragment_no_content).getVisibility());
        assertFalse(menuItem(R.id.action_delete_all).isVisible());
    }
}
