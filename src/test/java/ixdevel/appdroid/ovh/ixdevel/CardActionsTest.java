package ixdevel.appdroid.ovh.ixdevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.smartthrust.ixdevel.R;

import ixdevel.appdroid.ovh.ixdevel.helper.DatabaseHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CardActionsTest extends AppTestSupport {

    private View card(String title) {
        return inRow(title, R.id.video_adapter_title, R.id.video_adapter_card_view);
    }

    @Test
    public void openingAVideoMarksItSeenAndStartsItsWatchUrl() {
        start(null);
        card("Reseal a bathtub").performClick();
        assertTrue(new DatabaseHelper(app).verifyIfRead(video(10, "Reseal a bathtub", "Home Hacks")));

        idle();
        ShadowActivity.IntentForResult watch = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(400, watch.requestCode);
        assertEquals(Intent.ACTION_VIEW, watch.intent.getAction());
        assertEquals("https://www.youtube.com/watch?v=vid10abcdef", watch.intent.getDataString());
        assertEquals(View.VISIBLE, inRow("Reseal a bathtub", R.id.video_adapter_title, R.id.video_adapter_tick_drawable).getVisibility());

        // A tap between the refresh on return and the next layout, then one after it.
        shadowOf(activity).receiveResult(watch.intent, Activity.RESULT_OK, null);
        card("Reseal a bathtub").performClick();
        idle();
        card("Reseal a bathtub").performClick();
        idle();
        assertEquals(400, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void theShownPageRefreshesOnReturnFromAVideo() throws Exception {
        DatabaseHelper database = new DatabaseHelper(app);
        database.markAsSeen(video(1, "Fix a squeaky door", "Home Hacks"));
        Thread.sleep(5);
        database.markAsSeen(video(2, "Build a bird house", "Wood Works"));
        start("3");
        assertEquals(Arrays.asList("Build a bird house", "Fix a squeaky door"), texts(R.id.video_adapter_title));

        Thread.sleep(5);
        card("Fix a squeaky door").performClick();
        idle();
        ShadowActivity.IntentForResult watch = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Arrays.asList("Build a bird house", "Fix a squeaky door"), texts(R.id.video_adapter_title));
        shadowOf(activity).receiveResult(watch.intent, Activity.RESULT_OK, null);
        idle();
        assertEquals(Arrays.asList("Fix a squeaky door", "Build a bird house"), texts(R.id.video_adapter_title));
    }

    @Test
    public void theFavouriteButtonTogglesTheFavourite() {
        start(null);
        View favorite = inRow("Reseal a bathtub", R.id.video_adapter_title, R.id.video_adapter_favorite_button);
        favorite.performClick();
        assertTrue(new DatabaseHelper(app).verifyVideoExistence(video(10, "Reseal a bathtub", "Home Hacks")));
        assertTrue(favorite.isActivated());
        assertEquals("Video Added To Favorites", ShadowToast.getTextOfLatestToast());

        favorite.performClick();
        assertFalse(new DatabaseHelper(app).verifyVideoExistence(video(10, "Reseal a bathtub", "Home Hacks")));
        assertFalse(favorite.isActivated());
        assertEquals("Video Removed From Favorites", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharingOffersTheWatchUrlAsPlainText() {
        start(null);
        inRow("Reseal a bathtub", R.id.video_adapter_title, R.id.video_adapter_share_button).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("https://www.youtube.com/watch?v=vid10abcdef", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void analyticsEventsAndTheInterstitialAdGoThroughTheirStandIns() {
        new DatabaseHelper(app).addFavorite(video(1, "Fix a squeaky door", "Home Hacks"));
        start(null);
        card("Reseal a bathtub").performClick();
        idle();
        View favorite = inRow("Reseal a bathtub", R.id.video_adapter_title, R.id.video_adapter_favorite_button);
        favorite.performClick();
        favorite.performClick();
        inRow("Reseal a bathtub", R.id.video_adapter_title, R.id.video_adapter_share_button).performClick();
        start("2");
        inRow("Fix a squeaky door", R.id.favorites_adapter_title, R.id.favorites_adapter_delete_button).performClick();

        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Answers")) events.add(item.msg);
        assertEquals(5, events.size());
        assertTrue(events.get(0).startsWith("ContentView") && events.get(0).contains("Opened From=Home"));
        assertTrue(events.get(1).startsWith("Custom Save Video") && events.get(1).contains("Event Type=Save"));
        assertTrue(events.get(2).contains("Event Type=UnSave"));
        assertTrue(events.get(3).startsWith("Share") && events.get(3).contains("contentId=vid10abcdef"));
        assertTrue(events.get(4).startsWith("Custom Delete Video"));
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
    }
}
