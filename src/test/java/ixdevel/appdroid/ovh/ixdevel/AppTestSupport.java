package ixdevel.appdroid.ovh.ixdevel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.smartthrust.ixdevel.R;

import ixdevel.appdroid.ovh.ixdevel.Entity.Video;
import youtube.YoutubeDataApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts ActivityMain as a user does, on the data of stubs/ unless a test writes its own, on a
 * screen tall enough that every row of the feed is laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h4000dp")
public abstract class AppTestSupport {
    protected final Context app = RuntimeEnvironment.getApplication();
    protected ActivityMain activity;

    @Before
    public void startYoutubeStandIn() throws Exception {
        YoutubeDataApiServer.start();
    }

    @After
    public void forgetOwnData() {
        System.clearProperty("firebase.database.file");
        System.clearProperty("youtube.statistics.file");
    }

    protected ActivityMain start(String homePage) {
        if (homePage != null) PreferenceManager.getDefaultSharedPreferences(app).edit().putString("home_page", homePage).commit();
        activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        idle();
        return activity;
    }

    /** Runs what the main looper has due within a little more than a second (the adapters' delay). */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    /** For answers from other threads (the statistics requests). */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    protected static void useFile(String property, String json) throws Exception {
        File file = File.createTempFile("data", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        System.setProperty(property, file.getPath());
    }

    /** A "videos" child as the database holds it, id "vid" + number. */
    protected static String videoJson(int number, String channel) {
        return String.format("\"vid%1$d\":{\"videoId\":\"vid%1$d\",\"title\":\"Video %1$d\",\"channelTitle\":\"%2$s\","
                + "\"publishedAt\":\"%3$d\",\"thumbnail\":\"https://i.ytimg.com/vi/vid%1$d/maxresdefault.jpg\"}", number, channel, 1700000000 + number);
    }

    /** A video of stubs/database.json, complete as the feed hands it on. */
    protected static Video video(int number, String title, String channel) {
        Video video = new Video();
        video.setVideoId(String.format("vid%02dabcdef", number));
        video.setTitle(title);
        video.setChannelTitle(channel);
        video.setPublishedAt(Long.toString(1700000000L + (number - 1) * 604800L));
        video.setThumbnail("https://i.ytimg.com/vi/" + video.getVideoId() + "/maxresdefault.jpg");
        return video;
    }

    protected Fragment page() {
        return activity.getFragmentManager().findFragmentById(R.id.activity_main_content);
    }

    protected RecyclerView list() {
        return (RecyclerView) activity.findViewById(R.id.activity_main_recycler_view);
    }

    /** The texts of one view of every laid-out row that has it, in order. */
    protected List<String> texts(int viewId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list().getChildCount(); i++) {
            TextView text = (TextView) list().getChildAt(i).findViewById(viewId);
            if (text != null) texts.add(text.getText().toString());
        }
        return texts;
    }

    /** The view of the row whose title reads so. */
    protected View inRow(String title, int titleId, int viewId) {
        for (int i = 0; i < list().getChildCount(); i++) {
            View row = list().getChildAt(i);
            TextView text = (TextView) row.findViewById(titleId);
            if (text != null && text.getText().toString().equals(title)) return row.findViewById(viewId);
        }
        throw new AssertionError("no row " + title);
    }

    protected MenuItem menuItem(int id) {
        idle();
        return ((Toolbar) activity.findViewById(R.id.activity_main_toolbar)).getMenu().findItem(id);
    }

    protected void clickMenu(int id) {
        shadowOf(activity).clickMenuItem(id);
        idle();
    }
}
