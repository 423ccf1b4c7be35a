/*
 * Checks that videos marked as seen through DatabaseHelper appear on the page that start("3")
 * opens, the most recently seen first, with a "Seen … ago" line and the no-content view hidden;
 * before any mark, that page shows its no-content and cactus views.
 */
package ixdevel.appdroid.ovh.ixdevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.smartthrust.ixdevel.R;

import ixdevel.appdroid.ovh.ixdevel.helper.DatabaseHelper;

import org.junit.Test;

import java.util.Arrays;

public class HistoryTest extends AppTestSupport {

    @Test
    public void historyListsTheSeenVideosLastSeenFirst() throws Exception {
        start("3");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.home_fragment_no_content).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.home_fragment_cactus).getVisibility());

        // Marks are written straight to the database; the page only shows them after the second
        // start("3") below.
        DatabaseHelper database = new DatabaseHelper(app);
        database.markAsSeen(video(2, "Build a bird house", "Wood Works"));
        // The 5 ms pause keeps the two marks from getting the same time, so the expected order,
        // door before bird house, cannot tie.
        Thread.sleep(5);
        database.markAsSeen(video(1, "Fix a squeaky door", "Home Hacks"));
        start("3");
        assertEquals(Arrays.asList("Fix a squeaky door", "Build a bird house"), texts(R.id.video_adapter_title));
        // Only the first row's date text is checked; in that row it reads as a "Seen … ago" phrase
        // rather than a publish date.
        String seen = texts(R.id.video_adapter_publishedAt).get(0);
        assertTrue(seen, seen.startsWith("Seen ") && seen.endsWith(" ago"));
        assertEquals(View.GONE, activity.findViewById(R.id.home_fragment_no_content).getVisibility());
        assertTrue(texts(R.id.video_adapter_channel_title).contains("Wood Works"));
    }
}
