/*
 * Robolectric tests for the download manager screen and the task states behind it. Before and
 * after each test the two singletons are cleared, and a local HTTP server is started. It serves
 * the project's icon PNG for ".png" paths and 100,000 bytes of value 7 for any other path under
 * "/files/". Tasks are seeded either through the mediator, which starts real downloads, or through
 * addTask followed by setDownloadState. The tests then open the activity, lay out the list, click
 * row buttons and check task states, button labels, started intents and toasts.
 */
package com.pritevik.navi.keyguard.appdownload.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pritevik.navi.keyguard.appdownload.AppDownloadMediator;
import com.pritevik.navi.keyguard.appdownload.DownloadTaskManager;
import com.pritevik.navi.keyguard.util.NetworkTypeHelper;
import com.pritevik.navi.keyguard.view.ListItemView;
import com.pritevik.storylocker.appdownload.entity.DetailOpenApp;
import com.pritevik.storylocker.appdownload.entity.DownloadInfoObject;
import com.smart.system.keyguard.R;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    /**
     * One array shared by every test; setUp fills it with 7, and the server streams it for every
     * non-PNG path.
     */
    private static final byte[] BODY = new byte[100_000];

    private HttpServer server;
    private String base;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Clearing the singletons before each test as well as after keeps state left by any
        // earlier test in the same process out of this one.
        reset();
        app = RuntimeEnvironment.getApplication();
        Arrays.fill(BODY, (byte) 7);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Read from the source tree, so the tests must run with the module root as the working
        // directory.
        byte[] icon = java.nio.file.Files.readAllBytes(
                java.nio.file.Paths.get("src/main/res/drawable/ic_expander_open.png"));
        server.createContext("/", exchange -> {
            byte[] body = exchange.getRequestURI().getPath().endsWith(".png") ? icon : BODY;
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/files/";
    }

    @After
    public void tearDown() throws Exception {
        server.stop(0);
        reset();
    }

    /**
     * Nulls the private static sInstance field of both classes by reflection, so the next
     * getInstance call builds a fresh object. This throws if either class lacks that field.
     */
    private static void reset() throws Exception {
        for (Class<?> c : new Class<?>[] {DownloadTaskManager.class, AppDownloadMediator.class}) {
            Field f = c.getDeclaredField("sInstance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /**
     * A negative type leaves no active network; any other value installs a connected NetworkInfo
     * of that type.
     */
    private void setNetwork(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * The app's package is "pkg." plus the name. The state set here does not survive addTask, so
     * tests that call addTask set the state again afterwards.
     */
    private static DownloadInfoObject task(String url, String name, int state) {
        DownloadInfoObject info = new DownloadInfoObject(url, name, 1, new DetailOpenApp("pkg." + name, ""));
        info.setDownloadState(state);
        return info;
    }

    private DownloadTaskManager manager() {
        return DownloadTaskManager.getInstance(app);
    }

    /**
     * Idles the main looper before each check so posted state changes land, then retries up to 200
     * times at 25 ms, about 5 seconds. A task missing from the map counts as not yet reached.
     */
    private void waitForState(String url, int state) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            DownloadInfoObject info = manager().getDownloadInfoMap().get(url);
            if (info != null && info.getDownloadState() == state) {
                return;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("state " + state + " not reached for " + url);
    }

    /**
     * setup() takes the activity through create, start and resume; the extra idle runs anything
     * those steps posted.
     */
    private ActivityController<DownloadManagerActivity> open() {
        ActivityController<DownloadManagerActivity> c =
                Robolectric.buildActivity(DownloadManagerActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return c;
    }

    /**
     * Measures and lays out the list at 1080x2000 so its rows exist as children. Tests call this
     * again after expanding a group or changing data, so new rows become visible to row().
     */
    private static DownloadManagerListView list(DownloadManagerActivity a) {
        DownloadManagerListView list = a.findViewById(R.id.download_listview);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
        return list;
    }

    /**
     * Only looks at rows that are currently laid out, so a task in a collapsed group yields null.
     */
    private static ListItemView row(DownloadManagerListView list, String url) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i);
            if (v instanceof ListItemView && url.equals(((ListItemView) v).getKey())) {
                return (ListItemView) v;
            }
        }
        return null;
    }

    /**
     * The casts assume the icon layout's first child is an ImageView holding a BitmapDrawable.
     */
    private static boolean iconLoaded(ListItemView row) {
        android.view.ViewGroup icon = row.findViewById(R.id.download_icon_layout);
        // The served icon is 24 pixels wide, the default image 48.
        return ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) icon.getChildAt(0))
                .getDrawable()).getBitmap().getWidth() == 24;
    }

    private static String label(ListItemView row) {
        return ((Button) row.findViewById(R.id.btn_download)).getText().toString();
    }

    @Test
    public void downloadsOverHttpAndKeepsTasksAcrossRestarts() throws Exception {
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        String url = base + "app.apk";
        // Going through the mediator starts the download for real against the local server; state
        // 4 is reached once the whole body is written.
        AppDownloadMediator.getInstance(app).addDownload(url, task(url, "App", 0));
        waitForState(url, 4);

        DownloadInfoObject done = manager().getDownloadInfoMap().get(url);
        // The saved file takes its name from the last URL segment, "app.apk", inside the task's
        // save path.
        File file = new File(done.getSavePath(), "app.apk");
        assertEquals(BODY.length, file.length());
        assertEquals(BODY.length, done.getFileTotalSize());
        assertEquals(100, done.getDownloadProgress());
        assertTrue(done.getSavePath().endsWith("android/ScreenLock/download_app"));

        // Dropping both singletons and asking again still finds the task at state 4, so the
        // manager reloads tasks rather than holding them only in the dropped instance.
        reset();
        assertEquals(4, manager().getDownloadInfoMap().get(url).getDownloadState());

        // "pkg.App" matches the package that task() gave "App", and this broadcast moves the task
        // from 4 to 7.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, android.net.Uri.parse("package:pkg.App")));
        waitForState(url, 7);
    }

    @Test
    public void wifiOnlyTaskWaitsOffWifiAndStartsOnWifi() throws Exception {
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        String url = base + "wait.apk";
        DownloadInfoObject info = task(url, "Wait", 0);
        // A net requirement of 1 on a mobile network parks the task in state 9. It starts only
        // after the network turns to Wi-Fi and the connectivity broadcast arrives.
        info.setNetRequire(1);
        AppDownloadMediator.getInstance(app).addDownload(url, info);
        waitForState(url, 9);

        setNetwork(ConnectivityManager.TYPE_WIFI);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitForState(url, 4);
    }

    @Test
    public void screenGroupsTasksAndOpensFirstNonEmptyGroup() throws Exception {
        // This task is built directly with an icon URL on the local server, so its row can load
        // the served PNG.
        manager().addTask("u1", new DownloadInfoObject("u1", "Running", 1,
                new DetailOpenApp("pkg.Running", base + "icon.png")));
        manager().addTask("u2", task("u2", "Done", 4));
        DownloadInfoObject hidden = task("u3", "Hidden", 3);
        // The hidden task is at state 3 like u1, yet group 0 counts 1, so tasks with showUI off
        // are left out of the groups.
        hidden.setShowUI(false);
        manager().addTask("u3", hidden);
        // addTask queues every task; give back the states the test is about.
        manager().getDownloadInfoMap().get("u1").setDownloadState(3);
        manager().getDownloadInfoMap().get("u2").setDownloadState(4);

        DownloadManagerActivity activity = open().get();
        DownloadManagerListView list = list(activity);
        DownloadManagerAdapter adapter = (DownloadManagerAdapter) list.getExpandableListAdapter();
        // The counts 1, 0, 1 come from u1 at state 3 in group 0, nothing in group 1, and u2 at
        // state 4 in group 2.
        assertEquals(3, adapter.getGroupCount());
        assertEquals(1, adapter.getChildrenCount(0));
        assertEquals(0, adapter.getChildrenCount(1));
        assertEquals(1, adapter.getChildrenCount(2));
        // Only the first non-empty group opens, so group 2 stays collapsed even though it holds
        // u2.
        assertTrue(list.isGroupExpanded(0));
        assertFalse(list.isGroupExpanded(2));

        ListItemView running = row(list, "u1");
        assertEquals("Resume", label(running));
        assertEquals("Paused",
                ((TextView) running.findViewById(R.id.download_file_state_view)).getText().toString());
        assertEquals("Running",
                ((TextView) running.findViewById(R.id.download_file_name_view)).getText().toString());
        // The icon arrives asynchronously, so this polls up to 100 times at 20 ms, idling the
        // looper so the decoded bitmap reaches the view.
        for (int i = 0; i < 100 && !iconLoaded(running); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(iconLoaded(running));

        // Back finishes the screen.
        activity.findViewById(R.id.btn_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void downloadedGroupOpensWhenNothingDownloads() {
        manager().addTask("u2", task("u2", "Done", 4));
        manager().getDownloadInfoMap().get("u2").setDownloadState(4);
        DownloadManagerListView list = list(open().get());
        // With nothing but a finished task, group 0 is empty and group 2 is the first non-empty
        // group, so it is the one opened.
        assertFalse(list.isGroupExpanded(0));
        assertTrue(list.isGroupExpanded(2));
    }

    @Test
    public void buttonLabelPerState() {
        // States and labels pair by index, so 3 and 6 both read "Resume" and 7 and 10 both read
        // "Open". State 8 is the only one whose delete button is disabled.
        int[] states = {1, 2, 3, 4, 6, 7, 8, 9, 10};
        String[] labels = {"Waiting", "Pause", "Resume", "Install", "Resume", "Open", "Installing",
                "Use data", "Open"};
        for (int state : states) {
            manager().addTask("s" + state, task("s" + state, "T" + state, state));
            manager().getDownloadInfoMap().get("s" + state).setDownloadState(state);
        }
        DownloadManagerActivity activity = open().get();
        // Group 2 is expanded and the list laid out again so the rows outside the auto-opened
        // group are children too.
        list(activity).expandGroup(2);
        DownloadManagerListView list = list(activity);
        for (int i = 0; i < states.length; i++) {
            ListItemView row = row(list, "s" + states[i]);
            assertNotNull("row " + states[i], row);
            assertEquals("state " + states[i], labels[i], label(row));
            assertEquals(states[i] != 8, row.findViewById(R.id.deleteBtn).isEnabled());
        }
    }

    @Test
    public void rowButtonsPauseResumeAndDeleteFinishedAgainstUnfinished() throws Exception {
        setNetwork(ConnectivityManager.TYPE_WIFI);
        String url = base + "file.bin";
        manager().addTask(url, task(url, "File", 0));
        // Pausing straight after addTask leaves the task paused, so its row offers "Resume".
        manager().pauseDownload(url);
        String other = base + "part.bin";
        manager().addTask(other, task(other, "Part", 0));
        // The second task is held at state 2 so that it is unfinished when it is deleted.
        manager().getDownloadInfoMap().get(other).setDownloadState(2);
        DownloadManagerActivity activity = open().get();

        DownloadManagerListView list = list(activity);
        list.expandGroup(0);
        list = list(activity);
        ListItemView row = row(list, url);
        assertEquals("Resume", label(row));
        // On Wi-Fi, Resume runs the real download to state 4 and records a net requirement of 1.
        row.findViewById(R.id.btn_download).performClick();
        waitForState(url, 4);
        assertEquals(1, manager().getDownloadInfoMap().get(url).getNetRequire());

        list = list(activity);
        list.expandGroup(2);
        list = list(activity);
        row = row(list, url);
        DownloadInfoObject done = manager().getDownloadInfoMap().get(url);
        File file = new File(done.getSavePath(), "file.bin");
        assertTrue(file.exists());
        // Deleting a finished task removes it from the map and deletes its file at once, leaving
        // group 2 empty.
        row.findViewById(R.id.deleteBtn).performClick();
        assertNull(manager().getDownloadInfoMap().get(url));
        assertFalse(file.exists());
        assertEquals(0, ((DownloadManagerAdapter) list.getExpandableListAdapter()).getChildrenCount(2));

        list = list(activity);
        // The unfinished task is checked only after the looper idles, whereas the finished one was
        // gone as soon as it was clicked.
        row(list, other).findViewById(R.id.deleteBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(manager().getDownloadInfoMap().get(other));
        assertNull(row(list(activity), other));
    }

    @Test
    public void silentInstallEndsUnderDownloaded() throws Exception {
        setNetwork(ConnectivityManager.TYPE_WIFI);
        String url = base + "silent.apk";
        manager().addTask(url, task(url, "Silent", 3));
        manager().getDownloadInfoMap().get(url).setDownloadState(3);
        // With silent install on, Resume downloads the file and the task ends at state 8. That
        // leaves group 0 empty and shows the row under group 2 as "Installing".
        manager().getDownloadInfoMap().get(url).getApp().setSilentInstall(true);
        DownloadManagerActivity activity = open().get();
        row(list(activity), url).findViewById(R.id.btn_download).performClick();
        waitForState(url, 8);

        DownloadManagerListView list = list(activity);
        assertEquals(0, ((DownloadManagerAdapter) list.getExpandableListAdapter()).getChildrenCount(0));
        list.expandGroup(2);
        assertEquals("Installing", label(row(list(activity), url)));
    }

    @Test
    public void installThenOpenFolderAndMissingAppTip() throws Exception {
        manager().addTask("i", task("i", "Inst", 4));
        manager().getDownloadInfoMap().get("i").setDownloadState(4);
        manager().addTask("gone", task("gone", "Gone", 7));
        manager().getDownloadInfoMap().get("gone").setDownloadState(7);
        DownloadInfoObject installed = task("ok", "Ok", 7);
        Intent open = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("ok://open"));
        // The launch intent is stored as a URI string, and the same intent is registered with the
        // package manager so that it resolves to "pkg.Ok".
        installed.getApp().setIntent(open.toUri(0));
        android.content.pm.ResolveInfo resolve = new android.content.pm.ResolveInfo();
        resolve.activityInfo = new android.content.pm.ActivityInfo();
        resolve.activityInfo.packageName = "pkg.Ok";
        resolve.activityInfo.name = "pkg.Ok.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(open, resolve);
        manager().addTask("ok", installed);
        manager().getDownloadInfoMap().get("ok").setDownloadState(7);
        DownloadManagerActivity activity = open().get();
        DownloadManagerListView list = list(activity);

        // Install from state 4 starts an APK intent whose data path ends with the task key,
        // because this task's URL "i" has no slashes. The task then moves to state 10.
        row(list, "i").findViewById(R.id.btn_download).performClick();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().getPath().endsWith("download_app/i"));
        assertEquals(10, manager().getDownloadInfoMap().get("i").getDownloadState());

        list = list(activity);
        assertEquals("Open", label(row(list, "i")));
        // At state 10 the button reads "Open", and clicking it starts an intent with the
        // "resource/folder" type.
        row(list, "i").findViewById(R.id.btn_download).performClick();
        assertEquals("resource/folder", shadowOf(app).getNextStartedActivity().getType());

        row(list, "ok").findViewById(R.id.btn_download).performClick();
        assertEquals("ok://open", shadowOf(app).getNextStartedActivity().getDataString());

        // "gone" has no resolvable launch intent, so clicking shows a toast instead of starting an
        // activity.
        row(list, "gone").findViewById(R.id.btn_download).performClick();
        assertEquals("The app is not installed", ShadowToast.getTextOfLatestToast());
        // 600 ms of looper time passes before checking, and by then all three tasks have left the
        // map.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        assertNull(manager().getDownloadInfoMap().get("gone"));
        assertNull(manager().getDownloadInfoMap().get("i"));
        assertNull(manager().getDownloadInfoMap().get("ok"));
    }

    @Test
    public void networkChoiceFollowsTheSetting() throws Exception {
        DownloadManagerActivity activity = open().get();
        DownloadManagerAdapter adapter =
                (DownloadManagerAdapter) list(activity).getExpandableListAdapter();

        setNetwork(-1);
        // With no active network, startDownload only shows a toast and never adds the task.
        adapter.startDownload(activity, task("n0", "None", 0), null);
        assertEquals("No network is available", ShadowToast.getTextOfLatestToast());
        assertNull(manager().getDownloadInfoMap().get("n0"));

        setNetwork(ConnectivityManager.TYPE_MOBILE);
        // Setting 1 on a mobile network adds the task but leaves it waiting in state 9.
        setSetting(1);
        adapter.startDownload(activity, task(base + "w.bin", "W", 0), null);
        assertEquals(9, manager().getDownloadInfoMap().get(base + "w.bin").getDownloadState());

        setSetting(2);
        // Setting 2 records a net requirement of 2 and downloads over mobile to state 4.
        adapter.startDownload(activity, task(base + "d.bin", "D", 0), null);
        assertEquals(2, manager().getDownloadInfoMap().get(base + "d.bin").getNetRequire());
        waitForState(base + "d.bin", 4);

        // Setting 0 on a mobile network asks through a dialog. Waiting for Wi-Fi runs the callback
        // and leaves state 9 with requirement 1, while using data gives requirement 2 and
        // downloads.
        setSetting(0);
        boolean[] selected = new boolean[1];
        adapter.startDownload(activity, task(base + "a.bin", "A", 0), () -> selected[0] = true);
        ShadowDialog.getLatestDialog().findViewById(R.id.unwlan_wait_wifi).performClick();
        assertTrue(selected[0]);
        DownloadInfoObject asked = manager().getDownloadInfoMap().get(base + "a.bin");
        assertEquals(9, asked.getDownloadState());
        assertEquals(1, asked.getNetRequire());

        adapter.startDownload(activity, task(base + "b.bin", "B", 0), null);
        ShadowDialog.getLatestDialog().findViewById(R.id.unwlan_use_data).performClick();
        assertEquals(2, manager().getDownloadInfoMap().get(base + "b.bin").getNetRequire());
        waitForState(base + "b.bin", 4);
    }

    private void setSetting(int type) {
        // commit() writes synchronously, so the adapter reads the new setting on the very next
        // startDownload call.
        app.getSharedPreferences(NetworkTypeHelper.PREFS, Context.MODE_PRIVATE).edit()
                .putInt(NetworkTypeHelper.KEY_NETWORK_TYPE, type).commit();
    }

    @Test
    public void openRowStaysOpenAcrossRedraws() {
        manager().addTask("r1", task("r1", "One", 3));
        manager().getDownloadInfoMap().get("r1").setDownloadState(3);
        DownloadManagerActivity activity = open().get();
        DownloadManagerListView list = list(activity);
        ListItemView row = row(list, "r1");
        assertFalse(row.isExpanded());
        // Clicking a row toggles its expanded state.
        row.performClick();
        assertTrue(row.isExpanded());

        ((DownloadManagerAdapter) list.getExpandableListAdapter()).notifyDataSetChanged();
        assertTrue(row(list(activity), "r1").isExpanded());
        row(list(activity), "r1").performClick();
        ((DownloadManagerAdapter) list.getExpandableListAdapter()).notifyDataSetChanged();
        assertFalse(row(list(activity), "r1").isExpanded());
    }
}
