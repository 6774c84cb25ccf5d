/*
 * Runs the video app end to end under Robolectric and saves two screenshots. It fills the media
 * rows, starts the home screen and prints each folder tile. It then taps the first folder, builds
 * the folder screen from the intent that tap started, and taps that screen's first video. Finally
 * it builds the player from that intent and prints the player's title and state. Native graphics
 * mode lets drawing into a bitmap render real pixels for the PNG files.
 */
package com.evbeto.video;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evbeto.video.player.MovieActivity;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the video app and plays a video: mvn test -Dtest=VideoAppExample. The host's part is a
 * few video rows where MediaStore answers; Robolectric's VideoView stands for the device's player.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoAppExample {

    @Test
    public void run() throws Exception {
        MediaStoreRows media = MediaStoreRows.register();
        media.add("/sdcard/Movies/Holiday/beach.mp4", "Holiday");
        media.add("/sdcard/Movies/Holiday/hills.mp4", "Holiday");
        media.add("/sdcard/DCIM/Camera/birthday.mp4", null);

        Activity home = Robolectric.buildActivity(VideoActivity.class).setup().get();
        // Loading finishes off the main thread, so real sleeps give it time to post back, and
        // idleFor then runs the posted work on the paused main looper.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        screenshot(home, "target/video-home.png");
        GridView grid = home.findViewById(R.id.folder_list);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View item = grid.getChildAt(i);
            System.out.println("folder: " + text(item, R.id.folder_name) + " (" + text(item, R.id.folder_count) + ")");
        }
        System.out.println("screenshot: target/video-home.png");

        // Open the first folder, play its first video.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // Robolectric records the intents that were started without starting them, so each next
        // screen is built from the intent the tap fired.
        Activity folder = Robolectric.buildActivity(VideoFolderActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        ListView videos = folder.findViewById(R.id.folder_videos);
        // A ListView makes its child views only on layout, so without this getChildAt(0) would be
        // null.
        videos.measure(0, 0);
        videos.layout(0, 0, 720, 1280);
        videos.performItemClick(videos.getChildAt(0), 0, 0);
        Activity player = Robolectric.buildActivity(MovieActivity.class,
                shadowOf(folder).getNextStartedActivity()).setup().get();
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        screenshot(player, "target/movie-player.png");
        System.out.println("playing: " + text(player.getWindow().getDecorView(), R.id.controller_title)
                + " | " + text(player.getWindow().getDecorView(), R.id.controller_state));
        System.out.println("screenshot: target/movie-player.png");
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static void screenshot(Activity activity, String file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Nothing lays out the window here, so the decor view is measured to exactly 720 by 1280
        // before it is drawn into a bitmap of the same size.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
