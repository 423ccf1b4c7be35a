/*
 * The start: Robolectric is this app's host here. This runner launches ActivityMain as a user
 * would, with the stand-ins of stubs/ and their data, and prints what the first page lists.
 * Run it with the README's start command.
 */
package app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.smartthrust.ixdevel.R;

import ixdevel.appdroid.ovh.ixdevel.ActivityMain;
import youtube.YoutubeDataApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h4000dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        YoutubeDataApiServer.start();
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.out.println("Started " + activity.getSupportActionBar().getTitle() + "; the first page lists:");
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.activity_main_recycler_view);
        System.out.println("  (" + list.getAdapter().getItemCount() + " items, " + list.getChildCount() + " laid out)");
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView title = (TextView) row.findViewById(R.id.video_adapter_title);
            TextView channel = (TextView) row.findViewById(R.id.video_adapter_channel_title);
            TextView date = (TextView) row.findViewById(R.id.video_adapter_publishedAt);
            System.out.println(title == null ? "  [ad]" : "  " + title.getText() + " | " + channel.getText() + " | " + date.getText());
        }
    }
}
