/*
 * Tests the video home screen and its loader against the in-memory media rows. launch builds
 * VideoActivity and idles it, and grid lays out the folder grid so its tiles exist. Each test then
 * reads views, started intents, toasts and stored settings. tearDown destroys the current activity
 * and resets the system property and the incentive height, because the JVM and a singleton keep
 * those values past a single test.
 */
package com.evbeto.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.evbeto.video.data.VideoLoadCallback;
import com.evbeto.video.data.VideoQueryResult;
import com.evbeto.video.data.loader.VideoListLoader;
import com.evbeto.video.incentive.IncentiveBar;
import com.evbeto.video.incentive.IncentiveLayoutManager;
import com.evbeto.video.utils.SettingsUtil;
import com.smart.system.incentive.SmartUserIncentive;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StorageVolumeBuilder;

@RunWith(RobolectricTestRunner.class)
public class VideoHomeTest {

    private MediaStoreRows media;
    private ActivityController<VideoActivity> launched;
    private Context app;

    @Before
    public void setUp() {
        // A new provider per test means each test starts with no rows.
        media = MediaStoreRows.register();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        if (launched != null) {
            // Destroying the activity removes what it registered, as the network test checks for
            // its receiver.
            launched.pause().stop().destroy();
        }
        System.clearProperty("incentive.home.url");
        IncentiveLayoutManager.getInstance().setViewHeight(0);
    }

    private static void idle() throws InterruptedException {
        // Ten rounds of a 20 ms real sleep and 60 ms of looper time: about 200 ms of wall time for
        // background loading and 600 ms of main-looper time for delayed posts.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        }
    }

    /** Starts the launcher, after closing the one started before as the user would. */
    private ActivityController<VideoActivity> launch() throws InterruptedException {
        if (launched != null) {
            // Closing the previous activity first keeps only one home screen alive at a time.
            launched.pause().stop().destroy();
        }
        launched = Robolectric.buildActivity(VideoActivity.class).setup();
        idle();
        return launched;
    }

    private static GridView grid(Activity a) {
        GridView grid = a.findViewById(R.id.folder_list);
        // GridView creates tile views only during layout, so it is measured to exactly 1080 by
        // 1800 and laid out before getChildAt is used; tests call this again after a reload to see
        // the new tiles.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1800);
        return grid;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void listsFoldersWithCountsOrEmptyView() throws Exception {
        Activity empty = launch().get();
        // With no rows, the empty view shows, and both the grid and the progress bar are gone once
        // loading ends.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.empty_folder_list).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.folder_list).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.progress_bar).getVisibility());

        // Tiles group by directory, not by album: a and b share the album Holiday but show under
        // Trip, and c in DCIM makes the second tile.
        media.add("/sdcard/Movies/Trip/a.mp4", "Holiday");
        media.add("/sdcard/Movies/Trip/b.mp4", "Holiday");
        media.add("/sdcard/DCIM/c.mp4", null);
        GridView grid = grid(launch().get());
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(2, grid.getChildCount());
        // Tiles come in path order, /sdcard/DCIM before /sdcard/Movies/Trip, and the count text is
        // not made singular, so one video reads "1 videos".
        assertEquals("DCIM", text(grid.getChildAt(0), R.id.folder_name));
        assertEquals("1 videos", text(grid.getChildAt(0), R.id.folder_count));
        assertEquals("Trip", text(grid.getChildAt(1), R.id.folder_name));
        assertEquals("2 videos", text(grid.getChildAt(1), R.id.folder_count));
    }

    /** Collects what the loader hands back. */
    private static class Collector implements VideoLoadCallback {
        /**
         * Volatile because the loader calls back on another thread while the test thread polls
         * these fields.
         */
        volatile boolean progressShown;
        volatile VideoQueryResult result;
        volatile ArrayList<VideoInfo> updated;

        public void showWaitProgressBar() {
            progressShown = true;
        }

        public void onQueryComplete(VideoQueryResult queryResult) {
            result = queryResult;
        }

        public void onUpdateComplete(ArrayList<VideoInfo> list) {
            updated = list;
        }
    }

    @Test
    public void loaderGroupsByFolderAndAlbumUpdatesAndReleases() throws Exception {
        int a = media.add("/sdcard/Movies/a.mp4", "X");
        int b = media.add("/sdcard/Movies/b.mp4", "Y");
        media.add("/sdcard/Clips/c.mp4", "X");
        Collector collector = new Collector();
        VideoListLoader loader = new VideoListLoader(collector, app);
        // load shows the progress bar before it returns, while the result arrives later on another
        // thread.
        loader.load();
        assertTrue(collector.progressShown);
        // Polls at most 100 times 10 ms, about one second.
        for (int i = 0; i < 100 && collector.result == null; i++) {
            Thread.sleep(10);
        }
        VideoQueryResult r = collector.result;
        assertEquals(3, r.getVideoInfos().size());
        // Folder paths are sorted, so /sdcard/Clips is index 0 and /sdcard/Movies is index 1 with
        // two videos; index 1 in that folder's list is b.mp4, whose title add took from the file
        // name.
        assertEquals("[/sdcard/Clips, /sdcard/Movies]", r.getFolderPaths().toString());
        assertEquals("/sdcard/Movies", r.getFolderEntries().get(1).getKey());
        assertEquals(2, (int) r.getFolderEntries().get(1).getValue());
        assertEquals("[1, 2]", r.getFolderIndexes().get(1).toString());
        assertEquals("b.mp4", r.getFolderVideos().get(1).get(1).title);
        // Album X holds a and c from two different folders, so album grouping ignores the
        // directory.
        Map.Entry<String, Integer> albumX = r.getAlbumEntries().get(0);
        assertEquals("X", albumX.getKey());
        assertEquals(2, (int) albumX.getValue());
        assertEquals(2, r.getAlbumVideos().get(0).size());

        // b is deleted from the store before update receives the Movies list of a and b, so the
        // updated list keeps only a, checked by its row id.
        media.remove(b);
        loader.update(new ArrayList<VideoInfo>(r.getFolderVideos().get(1)));
        for (int i = 0; i < 100 && collector.updated == null; i++) {
            Thread.sleep(10);
        }
        assertEquals(1, collector.updated.size());
        assertEquals(a, collector.updated.get(0).id);

        collector.result = null;
        // After release, a new load must deliver no result; 100 ms is the time allowed for one to
        // arrive.
        loader.release();
        loader.load();
        Thread.sleep(100);
        assertNull(collector.result);
    }

    @Test
    public void scanShowsToastsAndReloads() throws Exception {
        Activity activity = launch().get();
        media.add("/sdcard/New/n.mp4", null);
        // The click shows the scanning toast; the broadcast below marks the scan as done.
        activity.findViewById(R.id.scan_button).performClick();
        // The host's part: the media scanner tells that it has finished.
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_FINISHED, Uri.fromFile(new File("/sdcard"))));
        idle();
        assertTrue(ShadowToast.showedToast("Scanning for videos…"));
        // The finish toast is the latest one, and the reload picks up n.mp4, added before the
        // scan, so the grid has one tile.
        assertEquals("Scan finished", ShadowToast.getTextOfLatestToast());
        assertEquals(1, grid(activity).getChildCount());
    }

    @Test
    public void folderTapOpensFolderScreenThatPlaysAVideo() throws Exception {
        media.add("/sdcard/Movies/a.mp4", null);
        media.add("/sdcard/Movies/b.mp4", null);
        Activity activity = launch().get();
        GridView grid = grid(activity);
        // Both videos are in /sdcard/Movies, so the single tile is at index 0.
        grid.performItemClick(grid.getChildAt(0), 0, 0);

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The folder screen is started for a result with request code 200 and carries the path,
        // the tile position and the folder's videos as extras.
        assertEquals(200, started.requestCode);
        Intent intent = started.intent;
        assertEquals(VideoFolderActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("/sdcard", intent.getStringExtra("path"));
        assertEquals(0, intent.getIntExtra("position", -1));
        assertEquals(2, ((ArrayList<?>) intent.getSerializableExtra("info")).size());

        Activity folder = Robolectric.buildActivity(VideoFolderActivity.class, intent).setup().get();
        // The folder screen takes its title from the folder's last segment, Movies.
        assertEquals("Movies", text(folder.getWindow().getDecorView(), R.id.folder_title));
        ListView list = folder.findViewById(R.id.folder_videos);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1800);
        // Tapping the second video at position 1 must start the player with ACTION_VIEW, srcType
        // local and a MediaStore video content URI as its data.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent play = shadowOf(folder).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("com.evbeto.video.player.MovieActivity", play.getComponent().getClassName());
        assertEquals("local", play.getStringExtra("srcType"));
        assertTrue(play.getData().toString().startsWith("content://media/external/video/media/"));
    }

    @Test
    public void foldersPast600GoThroughSettings() throws Exception {
        // 601 rows in one folder, one more than 600.
        for (int i = 0; i < 601; i++) {
            media.add("/sdcard/Big/v" + i + ".mp4", null);
        }
        Activity activity = launch().get();
        GridView grid = grid(activity);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Past 600, the intent carries an empty list and the full list of 601 goes into
        // SettingsUtil storage; the folder screen reads it back from there and shows all of them.
        assertTrue(((ArrayList<?>) intent.getSerializableExtra("info")).isEmpty());
        assertEquals(601, SettingsUtil.getVideoList(app).size());

        Activity folder = Robolectric.buildActivity(VideoFolderActivity.class, intent).setup().get();
        assertEquals(601, ((ListView) folder.findViewById(R.id.folder_videos)).getAdapter().getCount());
        assertEquals("Big", text(folder.getWindow().getDecorView(), R.id.folder_title));
    }

    @Test
    public void returnFromFolderReloadsOnResult300ElseUpdates() throws Exception {
        int a = media.add("/sdcard/Movies/a.mp4", null);
        Activity activity = launch().get();
        GridView grid = grid(activity);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();

        // A row in a new folder, added while the folder screen is open.
        media.add("/sdcard/Other/o.mp4", null);
        // A canceled result only updates the folders already shown, so the new folder does not
        // appear.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals(1, grid(activity).getChildCount());

        // Result code 300 makes the home screen reload everything, which brings in the Other
        // folder.
        shadowOf(activity).receiveResult(started.intent, 300, null);
        idle();
        assertEquals(2, grid(activity).getChildCount());
    }

    @Test
    public void settingsButtonOpensSettingsThatStoreTheAdSetting() throws Exception {
        Activity activity = launch().get();
        activity.findViewById(R.id.setting_iv).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoSettingActivity.class.getName(), intent.getComponent().getClassName());
        // The fragment's options menu, as the host calls it.
        LocalFragment fragment = (LocalFragment) activity.getFragmentManager().findFragmentById(R.id.video_content);
        // RoboMenu gives the fragment a menu to fill; its first item must open the same settings
        // screen as the button.
        RoboMenu menu = new RoboMenu(activity);
        fragment.onCreateOptionsMenu(menu, activity.getMenuInflater());
        fragment.onOptionsItemSelected(menu.getItem(0));
        assertEquals(intent.getComponent(), shadowOf(activity).getNextStartedActivity().getComponent());

        Activity settings = Robolectric.buildActivity(VideoSettingActivity.class, intent).setup().get();
        Switch ads = settings.findViewById(R.id.setting_ad_switch);
        // Ads are on by default, and one click on the switch stores them as off.
        assertTrue(ads.isChecked());
        ads.performClick();
        assertFalse(SettingsUtil.getAdSetting(app));
    }

    @Test
    public void sdCardAccessIsAskedOnceAndSaved() throws Exception {
        StorageManager sm = app.getSystemService(StorageManager.class);
        File sd = new File(app.getCacheDir(), "sdcard1");
        sd.mkdirs();
        // A mounted, removable, non-primary volume rooted in a cache folder makes the app see an
        // SD card.
        shadowOf(sm).addStorageVolume(new StorageVolumeBuilder("sd", sd, "SD card",
                UserHandle.getUserHandleForUid(0), "mounted").setIsPrimary(false).setIsRemovable(true).build());

        Activity activity = launch().get();
        // The first launch asks for SD card access by starting an activity for a result.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(request);
        // Refusing shows a toast and saves nothing, so the next launch asks again.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertEquals("No access to the SD card", ShadowToast.getTextOfLatestToast());

        Activity again = launch().get();
        request = shadowOf(again).getNextStartedActivityForResult();
        // Granting returns a document tree URI; once it is stored, a third launch starts no
        // request.
        shadowOf(again).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.externalstorage.documents/tree/sd")));
        assertNull(shadowOf(launch().get()).getNextStartedActivityForResult());
    }

    @Test
    public void incentiveHeightSwapsBarAndSettingsButtonAndBackUsesWebHistory() throws Exception {
        // The incentive web view's home URL comes from this system property, which tearDown
        // clears.
        System.setProperty("incentive.home.url", "http://127.0.0.1/home");
        ActivityController<VideoActivity> controller = launch();
        Activity activity = controller.get();
        View settingButton = activity.findViewById(R.id.setting_iv);
        android.view.ViewGroup incentive = activity.findViewById(R.id.incentiveView);
        // The incentive container holds one WebView, and that WebView has loaded the configured
        // URL.
        assertEquals(1, incentive.getChildCount());
        assertEquals("http://127.0.0.1/home",
                shadowOf((android.webkit.WebView) incentive.getChildAt(0)).getLastLoadedUrl());

        // A height above 0 attaches the incentive bar, hides the settings button and gives the
        // container that height; clicking the bar then opens settings.
        IncentiveLayoutManager.getInstance().setViewHeight(300);
        idle();
        View bar = IncentiveBar.getInstance(activity).getView();
        assertNotNull(bar.getParent());
        assertEquals(View.GONE, settingButton.getVisibility());
        assertEquals(300, incentive.getLayoutParams().height);
        bar.performClick();
        assertEquals(VideoSettingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Height 0 takes the bar off its parent and shows the settings button again.
        IncentiveLayoutManager.getInstance().setViewHeight(0);
        idle();
        assertNull(bar.getParent());
        assertEquals(View.VISIBLE, settingButton.getVisibility());

        android.webkit.WebView web = SmartUserIncentive.getInstance().getWebView();
        // While the web view can go back, back moves through its history and the activity stays
        // open; with no history left, back finishes the activity.
        shadowOf(web).setCanGoBack(true);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        shadowOf(web).setCanGoBack(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void networkChangeReloadsIncentivePage() throws Exception {
        System.setProperty("incentive.home.url", "http://127.0.0.1/home");
        launch();
        android.webkit.WebView web = SmartUserIncentive.getInstance().getWebView();
        // Loading a blank page first shows that the connectivity broadcast is what reloads the
        // home URL.
        web.loadUrl("about:blank");
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals("http://127.0.0.1/home", shadowOf(web).getLastLoadedUrl());
        // After destroy, no receiver for connectivity changes is left; clearing launched keeps
        // tearDown from destroying the activity a second time.
        launched.pause().stop().destroy();
        launched = null;
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)));
    }
}
