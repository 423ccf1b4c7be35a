/*
 * The start: Robolectric is this app's host here. This runner launches ActivityMain as a user
 * would, with the stand-ins of stubs/ and their data, prints what the first page lists and
 * draws the screen to target/start-screen.png.
 * Run it with the README's start command.
 */
package app;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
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
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The 4000dp-tall screen lets the list lay out many rows at once, and native graphics mode lets
 * the screen draw into a bitmap.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h4000dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        YoutubeDataApiServer.start();
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // Runs tasks posted to the main looper, such as the ads' loadAd callbacks, before the list
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.out.println("Started " + activity.getSupportActionBar().getTitle() + "; the first page lists:");
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.activity_main_recycler_view);
        System.out.println("  (" + list.getAdapter().getItemCount() + " items, " + list.getChildCount() + " laid out)");
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView title = (TextView) row.findViewById(R.id.video_adapter_title);
            TextView channel = (TextView) row.findViewById(R.id.video_adapter_channel_title);
            TextView date = (TextView) row.findViewById(R.id.video_adapter_publishedAt);
            // Rows without a title view are printed as ads.
            System.out.println(title == null ? "  [ad]" : "  " + title.getText() + " | " + channel.getText() + " | " + date.getText());
        }
        View screen = activity.getWindow().getDecorView();
        Bitmap drawing = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(drawing));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            drawing.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Drawn to target/start-screen.png");
    }
}
