/*
 * Runs the download manager screen end to end under Robolectric with native graphics, printing
 * each row's texts and saving a screenshot. A local HTTP server answers every path with zero
 * bytes: 300,000 for paths ending in ".apk" and 40,000 for any other path. Two downloads are
 * queued through the mediator before the activity is built. The main looper is then pumped until
 * every task reaches state 4, after which the window is laid out at 720x1280 and drawn into a PNG.
 */
package com.pritevik.navi.keyguard.appdownload.manager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.pritevik.navi.keyguard.appdownload.AppDownloadMediator;
import com.pritevik.navi.keyguard.appdownload.DownloadTaskManager;
import com.pritevik.navi.keyguard.view.ListItemView;
import com.pritevik.storylocker.appdownload.entity.DetailOpenApp;
import com.pritevik.storylocker.appdownload.entity.DownloadInfoObject;
import com.smart.system.keyguard.R;
import com.sun.net.httpserver.HttpServer;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the download manager: mvn test -Dtest=DownloadManagerExample. The host's part is an HTTP
 * server on 127.0.0.1 that serves the two files.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DownloadManagerExample {

    @Test
    public void run() throws Exception {
        // Port 0 lets the system pick a free port, which is read back when the base URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The body is a fresh zero-filled array, so "notes.apk" gets 300,000 bytes and
            // "manual.pdf" gets 40,000.
            byte[] body = new byte[exchange.getRequestURI().getPath().endsWith(".apk") ? 300_000 : 40_000];
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        AppDownloadMediator mediator = AppDownloadMediator.getInstance(RuntimeEnvironment.getApplication());
        mediator.addDownload(base + "notes.apk", new DownloadInfoObject(base + "notes.apk", "Notes", 1,
                new DetailOpenApp("com.example.notes", "")));
        mediator.addDownload(base + "manual.pdf", new DownloadInfoObject(base + "manual.pdf", "Manual", 2, null));

        Activity activity = Robolectric.buildActivity(DownloadManagerActivity.class).setup().get();
        DownloadTaskManager manager = DownloadTaskManager.getInstance(activity);
        // At most 200 rounds of 25 ms, about 5 seconds, before the screenshot is taken anyway. An
        // empty task map makes anyMatch false, so the loop ends at once.
        for (int i = 0; i < 200 && manager.getDownloadInfoMap().values().stream()
                .anyMatch(d -> d.getDownloadState() != 4); i++) {
            Thread.sleep(25);
            // Idling the main looper runs callbacks posted by the download work, so the task
            // states and the list can update.
            shadowOf(Looper.getMainLooper()).idle();
        }
        server.stop(0);

        View root = activity.getWindow().getDecorView();
        // Measuring and laying out the decor view at a fixed size gives the list child rows to
        // read and matches the 720x1280 bitmap drawn below.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        DownloadManagerListView list = activity.findViewById(R.id.download_listview);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row instanceof ListItemView) {
                System.out.println("row: " + text(row, R.id.download_file_name_view) + " | "
                        + text(row, R.id.download_file_size_view) + " | " + text(row, R.id.btn_download));
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, which is the module root under
        // mvn test; the write fails if "target" does not exist.
        try (FileOutputStream out = new FileOutputStream("target/download-manager.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/download-manager.png");
    }

    /**
     * Throws if the row has no view with this id or that view is not a TextView.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
