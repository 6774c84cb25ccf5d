/*
 * Tests the video player screen, with Robolectric's shadow standing behind its VideoView. start
 * builds MovieActivity from an intent and idles the main looper, and video reads the shadow's URI,
 * state and listeners. Each test drives the activity through its lifecycle, touches, keys,
 * broadcasts and public methods, then checks views, toasts, results and logs. setUp registers the
 * in-memory media rows so title lookups have a store, and turns the first-run guide off so it
 * neither covers the screen nor catches back presses.
 */
package com.evbeto.video.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.evbeto.video.MediaStoreRows;
import com.evbeto.video.R;
import com.evbeto.video.guide.GuideUtil;
import com.evbeto.video.hotpage.bean.CrystalBallBean;
import com.evbeto.video.utils.SettingsUtil;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class MovieActivityTest {

    /**
     * A file URI whose path matches the rows the tests add to the media store.
     */
    private static final Uri FILE = Uri.parse("file:///sdcard/Movies/trip.mp4");

    private Application app;
    private MediaStoreRows media;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        media = MediaStoreRows.register();
        GuideUtil.setShowGuide(app, false);
    }

    private static Intent view(Uri uri) {
        // ACTION_VIEW with srcType local is how the folder screen starts the player.
        return new Intent(Intent.ACTION_VIEW, uri).putExtra("srcType", "local");
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            // idle runs only the tasks already due and does not advance the clock, so delayed
            // posts stay queued; the real sleeps give other threads time.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static ActivityController<MovieActivity> start(Intent intent) throws InterruptedException {
        ActivityController<MovieActivity> c = Robolectric.buildActivity(MovieActivity.class, intent).setup();
        idle();
        return c;
    }

    private static ShadowVideoView video(MovieActivity a) {
        return shadowOf((VideoView) a.findViewById(R.id.movie_video_view));
    }

    private static String text(MovieActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void playsPausesAndResumesWhereItStoodAlsoAfterRecreation() throws Exception {
        ActivityController<MovieActivity> c = start(view(FILE));
        MovieActivity a = c.get();
        VideoView videoView = a.findViewById(R.id.movie_video_view);
        assertTrue(videoView.getParent() == a.findViewById(R.id.main_layout));
        assertEquals(FILE.toString(), video(a).getVideoURIString());
        assertEquals(ShadowVideoView.START, video(a).getCurrentVideoState());
        assertEquals("Playing", text(a, R.id.controller_state));

        // Seek to 5000 ms, pause, then seek to 0 while paused: resume putting the position back at
        // 5000 shows that it was saved on pause.
        videoView.seekTo(5000);
        c.pause();
        assertEquals(ShadowVideoView.PAUSE, video(a).getCurrentVideoState());
        videoView.seekTo(0);
        c.resume();
        assertEquals(5000, videoView.getCurrentPosition());
        assertEquals(ShadowVideoView.START, video(a).getCurrentVideoState());

        // The position also survives the activity being destroyed and built again.
        c.recreate();
        idle();
        assertEquals(5000, ((VideoView) c.get().findViewById(R.id.movie_video_view)).getCurrentPosition());
    }

    @Test
    public void completionPlaysNextOfListElseFinishesUnlessAskedNotTo() throws Exception {
        Uri next = Uri.parse("file:///sdcard/Movies/next.mp4");
        // With a video_list of two URIs, each completion moves to the next entry, and completing
        // the last one finishes the activity.
        MovieActivity a = start(view(FILE).putExtra("video_list",
                new String[] {FILE.toString(), next.toString()})).get();
        video(a).getOnCompletionListener().onCompletion(null);
        assertEquals(next.toString(), video(a).getVideoURIString());
        assertFalse(a.isFinishing());
        video(a).getOnCompletionListener().onCompletion(null);
        assertTrue(a.isFinishing());

        // finishOnCompletion set to false keeps the activity open on completion and shows the
        // Finished state instead.
        MovieActivity keep = start(view(FILE).putExtra("android.intent.extra.finishOnCompletion", false)).get();
        video(keep).getOnCompletionListener().onCompletion(null);
        assertFalse(keep.isFinishing());
        assertEquals("Finished", text(keep, R.id.controller_state));
    }

    /** A provider of its own that names its content. */
    public static class NamedContent extends ContentProvider {
        public boolean onCreate() {
            return true;
        }

        /**
         * Answers every query with one DISPLAY_NAME row, whatever URI or projection is asked for.
         */
        public Cursor query(Uri uri, String[] projection, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME});
            c.addRow(new Object[] {"Shared clip"});
            return c;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues v) {
            return null;
        }

        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    @Test
    public void titleComesFromMediaStoreContentColumnsDatabaseOrUri() throws Exception {
        // A MediaStore row whose path matches the file supplies its title.
        media.add("/sdcard/Movies/trip.mp4", null, "Trip to the sea");
        assertEquals("Trip to the sea", text(start(view(FILE)).get(), R.id.controller_title));

        // A file with no row is titled with its last path segment.
        assertEquals("other.mp4", text(start(view(Uri.parse("file:///sdcard/x/other.mp4"))).get(),
                R.id.controller_title));

        // A content URI from a provider that names its content gets that display name.
        Robolectric.setupContentProvider(NamedContent.class, "shared.provider");
        assertEquals("Shared clip", text(start(view(Uri.parse("content://shared.provider/v/3"))).get(),
                R.id.controller_title));

        // A MediaStore content URI ending in 1 reads row 1, the trip row added first; that table
        // has no display name column, so its title column gives the title.
        assertEquals("Trip to the sea", text(start(view(Uri.parse("content://media/external/video/media/1"))).get(),
                R.id.controller_title));
    }

    @Test
    public void controllerToggleLockCardAndState() throws Exception {
        MovieActivity a = start(view(FILE)).get();
        View titleBar = a.findViewById(R.id.controller_title_bar);
        assertEquals(View.VISIBLE, titleBar.getVisibility());
        // Each finger-up tap toggles the title bar.
        a.handleTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals(View.GONE, titleBar.getVisibility());
        a.handleTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals(View.VISIBLE, titleBar.getVisibility());

        // Locking hides the controls and changes the button text to Unlock.
        a.findViewById(R.id.controller_lock).performClick();
        assertTrue(a.isScreenLocked());
        assertEquals(View.GONE, titleBar.getVisibility());
        assertEquals("Unlock", text(a, R.id.controller_lock));

        CrystalBallBean.Data.VideoCards cards = new CrystalBallBean.Data.VideoCards();
        cards.title = "Hot now";
        a.showCrystalBallInfo("03:10", "", cards);
        assertEquals("Hot now", text(a, R.id.controller_card_title));
        // Back while the card shows closes only the card; no exit toast appears.
        a.onBackPressed();
        assertEquals(View.GONE, a.findViewById(R.id.controller_card).getVisibility());
        assertNull(ShadowToast.getLatestToast());

        // An error state puts the error text in the state view.
        a.setPlayerState(R.string.player_state_error, "local", "", false);
        assertEquals("Can't play this video", text(a, R.id.controller_state));
    }

    @Test
    public void secondBackWithin2500msExitsWithResult201() throws Exception {
        MovieActivity a = start(view(FILE)).get();
        // The first back press only shows a prompt toast.
        a.onBackPressed();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // The window is measured with the wall clock.
        Thread.sleep(2600);
        // After 2600 ms the 2500 ms window has passed, so this press counts as a new first press;
        // the next one, inside the window, finishes with result 201 and pauses the video.
        a.onBackPressed();
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
        assertEquals(201, shadowOf(a).getResultCode());
        assertEquals(ShadowVideoView.PAUSE, video(a).getCurrentVideoState());
    }

    @Test
    public void volumeKeysStepWithinBoundsUnlessLocked() throws Exception {
        AudioManager am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        MovieActivity a = start(view(FILE)).get();
        int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // At the maximum, volume up stays at max and volume down lowers it one step; at 0, volume
        // down stays at 0.
        am.setStreamVolume(AudioManager.STREAM_MUSIC, max, 0);
        a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(max, am.getStreamVolume(AudioManager.STREAM_MUSIC));
        a.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(max - 1, am.getStreamVolume(AudioManager.STREAM_MUSIC));
        am.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        a.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(0, am.getStreamVolume(AudioManager.STREAM_MUSIC));

        // While locked, the key is consumed (true) but the volume does not change.
        a.setScreenLocked(true);
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertEquals(0, am.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void finishesInACallWithNoDataOrWhenPermissionIsDenied() throws Exception {
        AudioManager am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // During a call the player finishes at once with a toast; the mode is set back so that the
        // next start plays.
        am.setMode(AudioManager.MODE_IN_CALL);
        assertTrue(start(view(FILE)).get().isFinishing());
        assertEquals("Videos can't play during a call", ShadowToast.getTextOfLatestToast());
        am.setMode(AudioManager.MODE_NORMAL);

        // An intent with no data already finishes in onCreate.
        assertTrue(Robolectric.buildActivity(MovieActivity.class, new Intent(Intent.ACTION_VIEW))
                .create().get().isFinishing());

        MovieActivity a = start(view(FILE)).get();
        // The player asks for permission with request code 1001, and a denial finishes it with a
        // toast.
        assertEquals(1001, shadowOf(a).getLastRequestedPermission().requestCode);
        a.onRequestPermissionsResult(1001, new String[] {"android.permission.READ_MEDIA_VIDEO"},
                new int[] {PackageManager.PERMISSION_DENIED});
        assertTrue(a.isFinishing());
        assertEquals("The player needs access to your videos", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void guideShowsOnceAndHoldsBackUntilDismissed() throws Exception {
        GuideUtil.setShowGuide(app, true);
        MovieActivity a = start(view(FILE)).get();
        FrameLayout main = a.findViewById(R.id.movie_view_main);
        // The guide is the topmost child of movie_view_main.
        View guide = main.getChildAt(main.getChildCount() - 1);
        assertEquals("com.evbeto.video.player.view.GuideView", guide.getClass().getName());
        // Back while the guide is up shows no exit toast.
        a.onBackPressed();
        assertNull(ShadowToast.getLatestToast());
        // Tapping the guide removes it and stores that it should not show again, so the next start
        // has no guide on top.
        guide.performClick();
        assertNull(guide.getParent());
        assertFalse(GuideUtil.shouldShowGuide(app));

        FrameLayout again = start(view(FILE)).get().findViewById(R.id.movie_view_main);
        assertFalse(again.getChildAt(again.getChildCount() - 1).getClass().getName().endsWith("GuideView"));
    }

    @Test
    public void adsShowOnlyWhilePausedAndHideOnPlayAndClear() throws Exception {
        MovieActivity a = start(view(FILE)).get();
        // The banner shows while the video plays, but the interstitial is not created until
        // playback pauses.
        a.showBannerAd();
        idle();
        FrameLayout banner = a.findViewById(R.id.movie_bannerad);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(1, banner.getChildCount());

        a.showInterstitialAd();
        idle();
        assertNull(a.findViewById(R.id.movie_interstitial_view));

        // The first click pauses, which shows the interstitial and changes the button to Play; the
        // next click plays and hides the interstitial.
        a.findViewById(R.id.controller_play_pause).performClick();
        idle();
        View interstitial = a.findViewById(R.id.movie_interstitial_view);
        assertEquals(View.VISIBLE, interstitial.getVisibility());
        assertEquals("Play", text(a, R.id.controller_play_pause));

        a.findViewById(R.id.controller_play_pause).performClick();
        assertEquals(View.GONE, interstitial.getVisibility());

        // presentInterstitial shows the interstitial without a pause, and clearBannerAd hides both
        // ads.
        a.presentInterstitial();
        assertEquals(View.VISIBLE, interstitial.getVisibility());
        a.clearBannerAd();
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(View.GONE, interstitial.getVisibility());
    }

    @Test
    public void reportsEventsAndInitializesOnce() throws Exception {
        // A fresh application starts uninitialized, and the first player start initializes it.
        assertFalse(SettingsUtil.isInitialized(app));
        // There is no srcType extra here, yet the enter event still carries the reason
        // newLocalVideoPlay.
        ActivityController<MovieActivity> c = start(new Intent(Intent.ACTION_VIEW, FILE));
        assertTrue(SettingsUtil.isInitialized(app));
        c.pause().stop();
        boolean enter = false;
        boolean start = false;
        boolean exit = false;
        // Each event is one log line under the EventReporter tag: enter with its reason,
        // player_start, and exit with reason changebackground and no video_time_on_app field.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EventReporter")) {
            enter |= item.msg.startsWith("enter_local_video") && item.msg.contains("reason=newLocalVideoPlay");
            start |= item.msg.startsWith("player_start");
            exit |= item.msg.startsWith("exit_local_video") && item.msg.contains("reason=changebackground")
                    && !item.msg.contains("video_time_on_app");
        }
        assertTrue(enter && start && exit);
    }

    @Test
    public void unmountingTheVideosStorageFinishes() throws Exception {
        MovieActivity a = start(view(FILE)).get();
        // Unmounting a volume that does not hold the video is ignored; unmounting /sdcard, which
        // holds it, finishes the player.
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_UNMOUNTED, Uri.parse("file:///storage/usb")));
        idle();
        assertFalse(a.isFinishing());
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_UNMOUNTED, Uri.parse("file:///sdcard")));
        idle();
        assertTrue(a.isFinishing());
    }

    /**
     * The sw600dp qualifier gives a large screen, where the main layout keeps clear of the
     * navigation bar.
     */
    @Test
    @Config(qualifiers = "sw600dp")
    public void largeScreenMarginsFollowTheRotation() throws Exception {
        ActivityController<MovieActivity> c = start(view(FILE));
        MovieActivity a = c.get();
        FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) a.findViewById(R.id.main_layout).getLayoutParams();
        int nav = com.evbeto.video.utils.DeviceUtil.getNavigationBarHeight(a);
        assertTrue(nav > 0);
        // Upright, the bottom margin equals the navigation bar's height.
        assertEquals(nav, p.bottomMargin);

        // At 90 degrees the margin moves to the right and the bottom margin goes back to 0; at 270
        // degrees it moves to the left, and the title bar is hidden.
        shadowOf(a.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        a.onConfigurationChanged(a.getResources().getConfiguration());
        p = (FrameLayout.LayoutParams) a.findViewById(R.id.main_layout).getLayoutParams();
        assertEquals(nav, p.rightMargin);
        assertEquals(0, p.bottomMargin);

        shadowOf(a.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_270);
        a.onConfigurationChanged(a.getResources().getConfiguration());
        p = (FrameLayout.LayoutParams) a.findViewById(R.id.main_layout).getLayoutParams();
        assertEquals(nav, p.leftMargin);
        assertEquals(View.GONE, a.findViewById(R.id.controller_title_bar).getVisibility());
    }
}
