/*
 * Runs full-screen playback of one video given by the launching intent's data URI. onCreate checks
 * permissions and call state, builds the media item and the controller view, and hands both to a
 * MoviePlayer. The lifecycle callbacks then pause, resume, stop and destroy that player and keep
 * several receivers and observers registered in pairs. On large screens a shared rotation value, a
 * navigation-bar flag and the multi-window state together set the margins of the video layout and
 * the controller. Play events are reported with the time spent in the foreground, and interstitial
 * and banner ads are loaded and cleared on demand.
 */
package com.evbeto.video.player;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Color;
import android.graphics.Point;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.nfc.NfcEvent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.evbeto.video.AdSdKWrapper;
import com.evbeto.video.R;
import com.evbeto.video.debug.DebugLogUtil;
import com.evbeto.video.guide.GuideUtil;
import com.evbeto.video.hotpage.bean.CrystalBallBean;
import com.evbeto.video.report.EventReporter;
import com.evbeto.video.report.ProviderInit;
import com.evbeto.video.player.view.GuideView;
import com.evbeto.video.player.view.MoviePlayerControllerView;
import com.evbeto.video.utils.CallStateUtil;
import com.evbeto.video.utils.DeviceUtil;
import com.evbeto.video.utils.LogUtil;
import com.evbeto.video.utils.PermissionUtil;
import com.evbeto.video.utils.ScreenUtil;
import com.evbeto.video.utils.ServiceLocator;
import com.evbeto.video.utils.SettingsUtil;
import com.evbeto.video.utils.TimeFormatUtil;
import com.evbeto.video.utils.ToastUtil;

import java.lang.reflect.Method;

import media.MediaItem;
import media.MediaItemImpl;
import mediainfo.MediaTitleResolver;

/**
 * Activity that owns the player, controller view, ad controller and system listeners; most public
 * methods just forward to the controller view or player so those can call back into the screen.
 */
@SuppressWarnings("unused")
public class MovieActivity extends Activity {
    private static final String TAG = "MovieActivity";

    /**
     * Time of the last back press that showed the exit prompt; 0 means no press is pending, so the
     * next press always prompts again.
     */
    private long lastBackPressTime = 0;
    /**
     * Set in onCreate when the data path contains either of two fixed directories; it turns on
     * player secret mode on resume and makes onPause finish during an active call.
     */
    @SuppressWarnings("WeakerAccess")
    protected boolean isSecretFile = false;
    public MoviePlayer player;

    private FrameLayout mainContainer;
    private FrameLayout bannerAdContainer;
    private MoviePlayerControllerView controllerView;
    private MediaItem mediaItem;
    private boolean finishOnCompletion;
    private String[] videoList;
    private long startTime;
    private long endTime;
    private KeyguardManager keyguardManager;
    private AudioManager audioManager;
    private MediaMountReceiver mediaMountReceiver;
    /**
     * Single-element array returned as-is by the Beam callback, so writing index 0 in
     * updateMediaUri changes what the next Beam push sends without registering again.
     */
    private Uri[] beamUris = new Uri[1];

    private Context appContext;
    /**
     * True when launched with the keyguard-play action; the window is then shown over the lock
     * screen, and pause and resume reach the player even while the keyguard is locked.
     */
    private boolean isKeyguardPlay = false;
    private InterstitialAdController interstitialAd;

    /**
     * Set only by the double back press, so onStop can skip its background exit report after an
     * exit that was already reported.
     */
    private boolean isExiting = false;
    /**
     * Set in onStop and cleared in onDestroy; when set, onResume reports a new entry with the
     * reason "recovery".
     */
    private boolean recoverOnResume = false;

    private final Handler handler = new Handler();
    /**
     * Last value from onWindowFocusChanged; onStart resumes playback early only while the window
     * still has focus.
     */
    private boolean windowFocused;
    /**
     * True when the navigation bar takes space; read by updateLayoutMargins to decide between a
     * margin of navBarHeight or zero.
     */
    private boolean navBarShown = false;
    private int navBarHeight = 0;
    private int origHeight = 0;
    private int origWidth = 0;
    /**
     * Last known display rotation as a Surface.ROTATION_* value, written by
     * onConfigurationChanged, onResume and the orientation listener, and read by
     * updateLayoutMargins.
     */
    private int rotation = 0;
    private GuideView guideView;
    /**
     * True from onCreate until the end of the first onResume, so that resume skips the delayed
     * multi-window margin update.
     */
    private boolean createdJustNow = false;

    private boolean isHttpSource = false;

    private OrientationListener orientationListener;
    private boolean isOtherPlay = false;
    FrameLayout mainLayout;

    public boolean isLargeScreen;

    /**
     * Listens for ACTION_CLOSE_SYSTEM_DIALOGS; only the reason extra "homekey" counts as a Home
     * press, and it reaches the player only in multi-window, where the activity stays visible
     * after Home.
     */
    private final BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {

                String reason = intent.getStringExtra("reason");
                if ("homekey".equals(reason)) {
                    // 短按Home键
                    DebugLogUtil.info("Jordan", "home key press");
                    // Outside multi-window the normal onPause and onStop path handles leaving the
                    // screen.
                    if (isInMultiWindowState()) {
                        player.onHomeKeyPressed();
                    }
                }
            }
        }
    };

    /**
     * Called in onCreate before any early finish, so onDestroy always has a registered receiver to
     * unregister.
     */
    private void registerHomeKeyReceiver() {
        IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(homeKeyReceiver, homeFilter);
    }

    /**
     * Observes the gesture navigation setting and refits the layout to the navigation bar
     */
    private ContentObserver navBarObserver = new ContentObserver(handler) {
        @Override
        public void onChange(boolean selfChange) {
            // The setting may have just changed, so re-read it before the surface and the margins
            // use it.
            refreshNavBarState();
            DebugLogUtil.debug(TAG, "mContentObserver,isNavBarShow=" + navBarShown);
            refreshPlayer();

            // The 50 ms delay lets the new window insets settle before the margins are applied.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateLayoutMargins(true);
                }
            }, 50);
        }
    };

    /**
     * Registered in onStart on large screens only; onStop unregisters it.
     */
    private void registerNavBarObserver() {
        getContentResolver().registerContentObserver(Settings.System.getUriFor("gesture_replace_navigation_bar"),
                true, navBarObserver);
    }

    /**
     * Beam shares whatever URI updateMediaUri put into beamUris when the NFC push is triggered.
     */
    private void setupNfcBeamPush() {
        NfcAdapter adapter = null;
        // The NullPointerException is caught and logged, and the adapter then stays null.
        try {
            adapter = NfcAdapter.getDefaultAdapter(this);
        } catch (NullPointerException e) {
            DebugLogUtil.error(TAG, "setupNfcBeamPush...e=" + e.getMessage());
        }
        if (adapter == null) {
            // This device does not support NFC.
            return;
        }
        // Register callbacks to set the beamUris and enable Android Beam
        adapter.setBeamPushUris(null, this);
        adapter.setBeamPushUrisCallback(new NfcAdapter.CreateBeamUrisCallback() {
            @Override
            public Uri[] createBeamUris(NfcEvent event) {
                return beamUris;
            }
        }, this);

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        try {
            // Permission request code 1001 is matched again in onRequestPermissionsResult, which
            // finishes if any permission is denied; a failure here is only logged and setup goes
            // on.
            if (PermissionUtil.needsCheck() && PermissionUtil.lacksPermissions(this)) {

                DebugLogUtil.info(TAG, "need required permission.");
                PermissionUtil.requestPermissions(this, 1001);
            }
        } catch (Throwable e) {
            DebugLogUtil.debug(TAG, "check permission error=" + e.toString());
        }

        registerHomeKeyReceiver();
        // Provider initialization runs only when settings are not yet initialized and the
        // call-state check does not restrict it.
        if (!SettingsUtil.isInitialized(getApplicationContext()) && !CallStateUtil.isRestricted()) {
            ProviderInit.init();
        }

        DebugLogUtil.info(TAG, "onCreate");
        CallStateUtil.initCallState();

        // Playback is refused during a phone call; return is needed because finish() does not stop
        // the rest of onCreate from running.
        if (CallStateUtil.isInCall(this)) {
            Toast.makeText(this, getResources().getString(R.string.op_not_allowed_in_call), Toast.LENGTH_SHORT).show();
            DebugLogUtil.info(TAG, "<< play: phone call is ongoing, can not play video!");
            finish();
            return;
        }

        Intent intent = getIntent();
        // Without a data URI there is nothing to play, and every later step reads
        // intent.getData().
        if (intent.getData() == null) {
            DebugLogUtil.info(TAG, "original null finish()");
            finish();
            return;
        }

        if ("ssui.intent.action.VIEW_KEYGUARD_PLAY".equals(intent.getAction())) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            isKeyguardPlay = true;
        }

        // Files under either of these paths are marked secret, which changes resume and pause
        // behaviour.
        if (intent.getData().getPath().contains("/data/misc/gionee/secret/")
                || intent.getData().getPath().contains("/storage/emulated/0/filemanager/tmp/")) {
            isSecretFile = true;
        }
        String inputScheme = intent.getData().getScheme();
        // HTTP(S) sources are passed to the ad controller when interstitials are loaded or shown.
        if ("http".equals(inputScheme) || "https".equals(inputScheme)) {
            isHttpSource = true;
        }

        // Window features must be requested before setContentView, so these calls have to come
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        requestWindowFeature(Window.FEATURE_ACTION_BAR);
        requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);

        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(R.layout.movie_view);

        appContext = getApplicationContext();
        audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);

        View rootView = findViewById(R.id.movie_view_main);
        // The layout extends under the status and navigation bars; updateLayoutMargins later
        // pushes the content back out of the navigation bar on large screens.
        rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        // Must run before the MoviePlayer is built below, since the player receives mediaItem.
        initMediaItem(intent);

        ViewStub viewStub = findViewById(R.id.movie_interstitial);
        interstitialAd = new InterstitialAdController(viewStub);

        controllerView = new MoviePlayerControllerView(this);

        // When the extra is absent finishOnCompletion defaults to true, and the player gets its
        // negation as its own flag.
        finishOnCompletion = intent.getBooleanExtra("android.intent.extra.finishOnCompletion", true);
        readVideoList(intent);

        // initDeviceLayout sets isLargeScreen, which initOrigSize and the orientation listener
        // creation both read, so it must come first.
        initDeviceLayout();
        initOrigSize();
        if (isLargeScreen){

            // The listener exists only on large screens; onPause and onResume check isLargeScreen
            // before disabling or enabling it.
            orientationListener = new OrientationListener(MovieActivity.this, SensorManager.SENSOR_DELAY_NORMAL);
        }

        mainLayout = findViewById(R.id.main_layout);
        player = new MoviePlayer(rootView, this, mediaItem, savedInstanceState, !finishOnCompletion, videoList, mainLayout);

        mainContainer = findViewById(R.id.movie_view_main);
        bannerAdContainer = findViewById(R.id.movie_bannerad);

        // The controller is added after the player is created, so it is drawn on top of the video
        // views in the same container.
        mainContainer.addView(controllerView);

        // video guide

        if (GuideUtil.shouldShowGuide(appContext)) {
            boolean isInMultiWindow = isInMultiWindowState();
            guideView = new GuideView(MovieActivity.this);

            mainContainer.addView(guideView);
            guideView.setVisibility(isInMultiWindow ? View.GONE : View.VISIBLE);

            guideView.setOnGuideViewEventListener(new GuideView.OnGuideViewEventListener() {
                @Override
                public void onGuideDismissed() {
                    // The null check keeps a second dismiss event from removing the view twice.
                    if (guideView != null) {
                        guideView.setVisibility(View.GONE);
                        mainContainer.removeView(guideView);
                        guideView = null;
                    }
                    GuideUtil.setShowGuide(appContext, false);
                }
            });
        }

        // An explicit orientation extra overrides the requested orientation, and only when it
        // differs from the current request.
        if (intent.hasExtra(MediaStore.EXTRA_SCREEN_ORIENTATION)) {
            int orientation = intent.getIntExtra(MediaStore.EXTRA_SCREEN_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            if (orientation != getRequestedOrientation()) {
                setRequestedOrientation(orientation);
            }
        }

        Window window = getWindow();
        WindowManager.LayoutParams winParams = window.getAttributes();
        // Turns off hardware button backlights while the video window has focus.
        winParams.buttonBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_OFF;
        window.setAttributes(winParams);
        // A null background skips drawing a window background behind the full-screen video.
        window.setBackgroundDrawable(null);

        // Tells the first onResume that it follows onCreate directly.
        createdJustNow = true;

        setupNfcBeamPush();
        // Seeds the Beam URI with the launch URI, if the player allows beaming.
        updateMediaUri(intent.getData());

        // report entering local video playback
        reportPlayEvent("enter_local_video", null, "newLocalVideoPlay");

        // An empty srcType marks playback started from outside the app: it sends the extra
        // "player_start" event and later leaves video_time_on_app out of reports.
        String srcType = getIntent().getStringExtra("srcType");
        isOtherPlay = false;
        if (TextUtils.isEmpty(srcType)) {
            DebugLogUtil.info(TAG, "other play");
            isOtherPlay = true;
            EventReporter.report(appContext, "player_start");
        }

        initPlatformService();

    }

    /**
     * initPlatform service
     */
    protected void initPlatformService() {
        // Registers this activity with the service locator under a fixed numeric key so other
        // components can look it up.
        ServiceLocator.getInstance().register(-2030043136, this);
    }

    public void refreshIntentData() {
        // Writes the current media item's URI back into the intent so later getIntent() readers
        // see the video now playing.
        getIntent().setData(mediaItem.getUri());
    }

    protected void applyStatusBarStyle() {
        try {
            // Called from onResume, so the full-screen flags and the transparent status bar are
            // applied again after every return to the screen; any failure is printed and ignored.
            if (DeviceUtil.isSdkAtLeast(Build.VERSION_CODES.JELLY_BEAN_MR2)) {
                // first clear the default style flags
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                // add some system fags
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().setStatusBarColor(Color.TRANSPARENT);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        LogUtil.info(TAG, "onBackPressed ");
        // While the guide is visible, back is swallowed; the guide must be dismissed through its
        // own listener.
        if (guideView != null && guideView.getVisibility() == View.VISIBLE) {
            return;
        }

        // The controller gets the first chance, for example to close its own panels, before back
        // counts toward exiting.
        if (controllerView.handleBackPressed()) {
            return;
        }
        if (isFinishing()) {
            return;
        }
        // Two presses within 2500 ms exit: a press at t=0 shows the prompt and stores 0, a press
        // at t=1800 finishes, and a press at t=3000 would only prompt again.
        if ((System.currentTimeMillis() - lastBackPressTime) > 2500) {
            ToastUtil.show(this, getString(R.string.video_back_prompt));
            lastBackPressTime = System.currentTimeMillis();

        } else {
            lastBackPressTime = 0;
            // Marks the exit as already reported so onStop does not send a second exit event.
            isExiting = true;
            if (null != player) {

                this.reportPlayEvent("exit_local_video", player.isPlaying() ? "playing" : "stop", "clickback2times");
                player.stopPlayback(false);
                // Result code 201 is also used by backAndFinish.
                this.setResult(201);
            }

            Log.d("MovieActivity", "onBackPressed finish()");
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DebugLogUtil.debug(TAG, "onConfigurationChanged");
        if (controllerView != null) {
            controllerView.onScreenConfigChanged();
        }

        // 对窗口大小进行调整
        rotation = getWindowManager().getDefaultDisplay().getRotation();
        if (player != null) {
            player.onConfigurationChanged(newConfig, rotation);
        }
        DebugLogUtil.debug(TAG, "ORIENTATION rotation=" + rotation);

        // add for fitting to NavigationBar
        boolean isInMultiWindow = isInMultiWindowState();
        // Outside multi-window the margins are applied at once; in multi-window they wait 150 ms
        // for the new window size.
        if (!isInMultiWindow) {
            updateLayoutMargins(false);
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateLayoutMargins(true);
                }
            }, 150);
        }

        // ROTATION_270 hides the controller and every other rotation shows it. The orientation
        // listener applies the same rule on a direct landscape flip.
        if (rotation == Surface.ROTATION_270){
            setControllerShown(false);
        } else {
            setControllerShown(true);
        }

        if (guideView != null) {
            guideView.onConfigurationChanged(newConfig, ScreenUtil.isPortrait(this), isInMultiWindow);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            DebugLogUtil.info(TAG, "dispatchKeyEvent  keycode: " + event.getKeyCode());
            int keyCode = event.getKeyCode();
            // Stem keys go to the player but are still dispatched normally, so other handlers also
            // receive them.
            if (keyCode == KeyEvent.KEYCODE_STEM_2 || keyCode == KeyEvent.KEYCODE_STEM_3) {
                player.handleStemKey(event);
            }
        }

        return super.dispatchKeyEvent(event);
    }

    public static boolean isNougatOrLater() {
        // Returns true unconditionally, so isInMultiWindowState depends only on the reflective
        // check.
        return true;
    }

    public boolean isScreenLocked() {
        return controllerView.getScreenLocked();
    }

    @SuppressWarnings("deprecation")
    private boolean isKeyguardLocked() {

        // The keyguard service is fetched once and cached; a null service is treated as unlocked.
        if (keyguardManager == null) {
            keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        }
        boolean locked = keyguardManager != null && keyguardManager.isKeyguardLocked();
        DebugLogUtil.debug(TAG, "isKeyguardLocked " + locked);
        return locked;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN: {
                // When the player intercepts volume keys the event is consumed and the volume
                // stays unchanged.
                if (player.interceptVolumeKey()) {
                    return true;
                }
                player.onVolumeKeyPressed();
                int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                DebugLogUtil.info(TAG, "maxvolume =" + maxVolume);
                int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                // One step down, clamped to the range 0 to max: at volume 0 it becomes -1 and is
                // clamped back to 0.
                currentVolume = currentVolume - 1;
                if (currentVolume > maxVolume) {
                    currentVolume = maxVolume;
                } else if (currentVolume < 0) {
                    currentVolume = 0;
                }
                // FLAG_SHOW_UI shows the system volume panel, since handled makes this method
                // return true and the default handling never runs.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, AudioManager.FLAG_SHOW_UI);
                handled = true;
                DebugLogUtil.info(TAG, "volume =" + currentVolume);
                DebugLogUtil.info(TAG, "streamVolumeSet =" + audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                break;
            }
            case KeyEvent.KEYCODE_VOLUME_UP: {
                if (player.interceptVolumeKey()) {
                    return true;
                }
                player.onVolumeKeyPressed();
                int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                DebugLogUtil.info(TAG, "maxvolume =" + maxVolume);
                int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                // One step up, clamped to the range 0 to max: with max 15 and volume 15 it becomes
                // 16 and is clamped back to 15.
                currentVolume = currentVolume + 1;
                if (currentVolume > maxVolume) {
                    currentVolume = maxVolume;
                } else if (currentVolume < 0) {
                    currentVolume = 0;
                }
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, AudioManager.FLAG_SHOW_UI);
                handled = true;
                DebugLogUtil.info(TAG, "volume =" + currentVolume);
                DebugLogUtil.info(TAG, "streamVolumeSet =" + audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                break;
            }
        }

        // Keys other than volume go to the player first and fall through to the default handling
        // only if the player does not consume them.
        return handled || player.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return player.onKeyUp(keyCode, event) || super.onKeyUp(keyCode, event);
    }

    public void registerMountReceiver() {
        // The receiver instance is kept between registrations; onResume registers it and onPause
        // unregisters it.
        if (mediaMountReceiver == null) {
            mediaMountReceiver = new MediaMountReceiver();
        }
        IntentFilter mountFilter = new IntentFilter();
        mountFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        mountFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
        mountFilter.addAction(Intent.ACTION_MEDIA_EJECT);
        mountFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        // Only broadcasts carrying a file-scheme data URI match, which is how media mount events
        // name the volume path.
        mountFilter.addDataScheme("file");
        appContext.registerReceiver(mediaMountReceiver, mountFilter);
    }

    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        DebugLogUtil.info(TAG, "[onMultiWindowModeChanged] isInMultiWIndowMode = " + isInMultiWindowMode);
        if (null != player) {
            // The player updates first, then the margins are recomputed with the new mode.
            player.onMultiWindowModeChanged(isInMultiWindowMode);
        }
        // add for fitting to NavigationBar
        if (!isInMultiWindowMode) {
            updateLayoutMargins(false);
        } else {
            // In multi-window the margin update waits 100 ms for the new window bounds.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    updateLayoutMargins(true);
                }
            }, 100);
        }
        // Any mode change clears the screen lock and redraws the lock state.
        controllerView.setScreenLocked(false);
        controllerView.refreshLockState();
    }

    public void clearBannerAd() {
        // Any Exception while clearing is discarded, so callers never see a failure from this
        // method.
        try {
            interstitialAd.clear(this);
            bannerAdContainer.removeAllViews();
            bannerAdContainer.setVisibility(View.GONE);
        } catch (Exception e) {
        }
    }

    public void hideInterstitial() {
        interstitialAd.hide();
    }

    @Override
    public void onPause() {
        DebugLogUtil.info(TAG, "onPause");

        // The listener exists only on large screens, so it is only disabled there.
        if (isLargeScreen){

            orientationListener.disable();
        }

        if (null != player) {
            // Playback is stopped and its position saved on every pause, including in
            // multi-window.
            player.stopPlayback(false);
            player.savePlayState();
        }

        // In multi-window the player skips its own pause handling because the window stays
        // visible, unless this is keyguard play.
        if ((!isInMultiWindowState() && null != player) || isKeyguardPlay) {
            player.onPause();
            DebugLogUtil.info(TAG, "onpause set mControlResumed false");

        }

        // Paired with registerMountReceiver in onResume; the unregister call catches the failure
        // thrown when nothing is registered.
        unregisterMountReceiver();

        refreshPlayer();

        // A secret file is not left open behind an active call.
        if (CallStateUtil.isCallActive() && isSecretFile) {
            finish();
        }

        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == 1001) {

            try {
                // Any denied permission closes the screen after a toast; errors while checking are
                // only logged.
                if (PermissionUtil.isDenied(permissions, grantResults)) {

                    DebugLogUtil.debug(TAG, "onRequestPermissionsResult deny");
                    Toast.makeText(this, getString(R.string.no_permission), Toast.LENGTH_LONG).show();
                    finish();
                } else {

                    DebugLogUtil.debug(TAG, "onRequestPermissionsResult accept");
                }

            } catch (Throwable e) {
                DebugLogUtil.debug(TAG, "permission result error=" + e.toString());
            }

        }
    }

    @Override
    public void onResume() {

        super.onResume();
        applyStatusBarStyle();

        DebugLogUtil.info(TAG, "onresume");

        // A call may have started while the activity was in the background, so the check from
        // onCreate runs again.
        if (CallStateUtil.isInCall(this)) {
            Toast.makeText(this, getResources().getString(R.string.op_not_allowed_in_call), Toast.LENGTH_SHORT).show();
            DebugLogUtil.info(TAG, "<< play: phone call is ongoing, can not play video!");
            finish();
            return;
        }

        if (isLargeScreen){
            orientationListener.enable();
        }

        // Re-read because the display may have rotated while the activity was not in the
        // foreground.
        rotation = getWindowManager().getDefaultDisplay().getRotation();
        DebugLogUtil.debug(TAG, "onResume ORIENTATION rotation=" + rotation + ", isOnCreate=" + createdJustNow);

        // add for fitting to NavigationBar
        boolean isInMultiWindow = isInMultiWindowState();
        if (!isInMultiWindow) {
            updateLayoutMargins(false);
        } else {
            // Right after onCreate the delayed multi-window update is skipped; later resumes wait
            // 200 ms.
            if (!createdJustNow) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        updateLayoutMargins(true);
                    }
                }, 200);
            }
        }
        createdJustNow = false;


        DebugLogUtil.debug(TAG, "onResume portrait= " + ScreenUtil.isPortrait(this));

        // Registered here and unregistered in onPause, so unmount events are handled only while in
        // the foreground.
        registerMountReceiver();
        resumePlayback();
        // The title is looked up again on each resume, off the main thread.
        loadTitle();
        controllerView.onResume();

        if (guideView != null) {
            guideView.updateLayout(ScreenUtil.isPortrait(MovieActivity.this), isInMultiWindow);
        }

        // add for report
        if (recoverOnResume) {
            reportPlayEvent("enter_local_video", null, "recovery");
        }
        DebugLogUtil.info(TAG, "onresume() end");
    }

    private void resumePlayback() {

        DebugLogUtil.debug(TAG, ",mPlayer=" + player);
        // The player resumes when the keyguard is unlocked, or always for keyguard play, which is
        // shown over the lock screen.
        if ((!isKeyguardLocked() && null != player) || isKeyguardPlay) {
            player.onResume();
            if (isSecretFile) {
                // Secret files reapply secret mode on each resume.
                player.setSecretMode(0);
            }
        }
    }

    private void refreshNavBarState() {
        try {
            // A setting value of 0, or a missing setting, means the navigation bar is shown; on a
            // failure navBarShown keeps its old value.
            navBarShown = Settings.System.getInt(getContentResolver(), "gesture_replace_navigation_bar",
                    0) == 0;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        DebugLogUtil.debug(TAG, "isNavBarShow = " + navBarShown);
    }

    private void initDeviceLayout() {
        // navBarHeight is read only on large screens and stays 0 elsewhere, which makes any margin
        // based on it zero.
        isLargeScreen = DeviceUtil.isLargeScreen();
        if (isLargeScreen) {
            navBarHeight = DeviceUtil.getNavigationBarHeight(this);
        }
    }

    private void initOrigSize() {
        if (isLargeScreen) {
            boolean isPortrait = ScreenUtil.isPortrait(this);
            Point point = new Point();
            // getRealSize includes the system bars, so the values cover the whole display.
            getWindowManager().getDefaultDisplay().getRealSize(point);
            int height = point.x;
            int width = point.y;

            // Both branches end with origWidth as the smaller and origHeight as the larger
            // dimension: a 2340 x 1080 real size gives origWidth 1080 and origHeight 2340.
            if (isPortrait) {
                if (height > width) {
                    int tempHeight = height;
                    height = width;
                    width = tempHeight;
                }
                origWidth = height;
                origHeight = width;
            } else {
                if (height >= width) {
                    int tempHeight = height;
                    height = width;
                    width = tempHeight;
                }
                origWidth = height;
                origHeight = width;
            }
            DebugLogUtil.debug(TAG, "initOrigHeight mOrigWidth= " + origWidth + ",mOrigHeight=" + origHeight);

        }
    }

    public void refreshPlayer() {
        if (player != null) {
            player.refreshSurface();
        }
    }

    /**
     * This only acts on large screens. The margin equal to navBarHeight goes on the right for
     * Surface.ROTATION_90, on the left for ROTATION_270, and at the bottom for
     * every other rotation. It is applied only while navBarShown is true. In multi-window all
     * margins are zero. mainLayout and the controller always get the same margins.
     */
    private void updateLayoutMargins(boolean delay) {
        if (isLargeScreen) {
            // The existing params are changed in place and then set back below, which makes both
            // views lay out again.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mainLayout.getLayoutParams();
            FrameLayout.LayoutParams ctlParams = (FrameLayout.LayoutParams) controllerView.getLayoutParams();
            if (!isInMultiWindowState()) {
                // Example: rotation ROTATION_90 with navBarShown and navBarHeight 126 gives right
                // margins of 126 and zero on the left and bottom.
                if (rotation == Surface.ROTATION_90) {
                    layoutParams.rightMargin = navBarShown ? navBarHeight : 0;
                    layoutParams.leftMargin = 0;
                    layoutParams.bottomMargin = 0;

                    ctlParams.rightMargin = navBarShown ? navBarHeight : 0;
                    ctlParams.leftMargin = 0;
                    ctlParams.bottomMargin = 0;

                } else if (rotation == Surface.ROTATION_270) {

                    layoutParams.leftMargin = navBarShown ? navBarHeight : 0;
                    layoutParams.rightMargin = 0;
                    layoutParams.bottomMargin = 0;

                    ctlParams.leftMargin = navBarShown ? navBarHeight : 0;
                    ctlParams.rightMargin = 0;
                    ctlParams.bottomMargin = 0;
                } else {
                    layoutParams.leftMargin = 0;
                    layoutParams.rightMargin = 0;
                    layoutParams.bottomMargin = navBarShown ? navBarHeight : 0;

                    ctlParams.leftMargin = 0;
                    ctlParams.rightMargin = 0;
                    ctlParams.bottomMargin = navBarShown ? navBarHeight : 0;
                }
            } else {
                layoutParams.leftMargin = 0;
                layoutParams.rightMargin = 0;

                layoutParams.bottomMargin = 0;
                ctlParams.leftMargin = 0;
                ctlParams.rightMargin = 0;

                ctlParams.bottomMargin = 0;

            }
            // Both views are updated together so the controller stays aligned with the video
            // layout.
            mainLayout.setLayoutParams(layoutParams);
            controllerView.setLayoutParams(ctlParams);
        }
    }

    private void readVideoList(Intent intent) {
        // May be null when the extra is absent; it is passed to the player as is.
        videoList = intent.getStringArrayExtra("video_list");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (player != null) {
            // The player adds its own state to the same bundle, and onCreate passes that bundle
            // back to the new player.
            player.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        DebugLogUtil.info(TAG, "onStart");
        // Starts the foreground interval that reportPlayEvent measures up to the next exit report.
        startTime = System.currentTimeMillis();

        // Resumes early when the window still has focus, or in multi-window when unlocked, where
        // onResume may not follow a visible window.
        if (windowFocused || (!isKeyguardLocked() && isInMultiWindowState())) {
            resumePlayback();
        }

        if (isLargeScreen) {
            // The setting is read once here and then followed by the observer until onStop.
            refreshNavBarState();
            registerNavBarObserver();
        }
    }

    @Override
    protected void onStop() {
        DebugLogUtil.info(TAG, "onstop");
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The player is passed as the focus listener, so the focus it requested is released.
        am.abandonAudioFocus(player);
        super.onStop();
        if (null != player || isKeyguardPlay) {
            player.onStop();
            DebugLogUtil.info(TAG, "onstop set mControlResumed false");
        }

        // Balances the registration in onStart.
        getContentResolver().unregisterContentObserver(navBarObserver);

        if (audioManager != null) {
            // Restores audio settings held by the call-state helper when leaving the foreground.
            CallStateUtil.restoreAudio(audioManager);
        }
        recoverOnResume = true;

        // add for report
        if (!isExiting) {
            this.reportPlayEvent("exit_local_video", player.isPlaying() ? "playing" : "stop", "changebackground");
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        DebugLogUtil.info(TAG, "onWindowFocusChanged == " + hasFocus);
        windowFocused = hasFocus;
    }

    public void loadTitle() {
        // The item and URI are captured now, so a setMediaItem call during the lookup does not
        // change what is queried.
        final MediaItem item = mediaItem;
        final Uri mediaUri = item.getUri();

        final String scheme = (mediaUri == null) ? null : mediaUri.getScheme();

        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                // A null URI gives an empty title instead of null.
                if (mediaUri == null) {
                    return "";
                }
                String mediaPath = mediaUri.toString();

                // MMS attachment URIs get an empty title on devices flagged by
                // DeviceUtil.isSpecialDevice.
                if (mediaPath != null && mediaPath.contains("content://mms/part/")
                        && DeviceUtil.isSpecialDevice) {
                    return "";
                }

                String title = null;
                try {
                    // File URIs use the file lookup, content URIs try the content lookup and then
                    // the database lookup, and any other scheme or a null result falls back to a
                    // title taken from the URI.
                    if (ContentResolver.SCHEME_FILE.equals(scheme)) {


                        title = MediaTitleResolver.queryFileTitle(MovieActivity.this, mediaUri);

                    } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
                        title = MediaTitleResolver.queryContentTitle(MovieActivity.this, mediaUri);
                        if (title == null) {
                            title = MediaTitleResolver.queryDbTitle(MovieActivity.this, mediaUri);
                        }
                    }
                    if (title == null) {
                        title = MediaTitleResolver.titleFromUri(mediaUri);
                    }
                } catch (Throwable e) {
                    DebugLogUtil.error(TAG, "error doInBackground title e=" + e);
                }
                return title;
            }

            @Override
            protected void onPostExecute(String title) {
                try {
                    // The title is always stored on the captured item, but the action bar changes
                    // only if that item is still the current one.
                    item.setTitle(title);
                    if (item == mediaItem) {

                        setActionBarTitle(title);
                    }
                } catch (Throwable e) {
                    DebugLogUtil.error(TAG, "error onpostexecute title");
                    e.printStackTrace();
                }

            }
        }.execute();
    }

    public void showBannerAd() {
        interstitialAd.showBanner(this, bannerAdContainer);
    }

    public void showInterstitial() {
        if (null != interstitialAd) {
            // Starts an ad load only; showing it is done by presentInterstitial or by the listener
            // in showInterstitialAd.
            interstitialAd.load(this, isHttpSource);
        }

    }

    public void presentInterstitial() {
        interstitialAd.show(this, isHttpSource);
    }

    public void unregisterMountReceiver() {

        // Unregistering a receiver that is not registered throws, so the failure is caught and
        // logged.
        if (mediaMountReceiver != null) {
            try {
                appContext.unregisterReceiver(mediaMountReceiver);
            } catch (Throwable e) {
                DebugLogUtil.warn(TAG, "unregisterMountReceiver Throwable" + e);
            }
        }
    }

    public void setAutoRotate(boolean autoRotateTrue) {
        DebugLogUtil.info(TAG, "setRequestedOrientation autoRotateTrue:" + autoRotateTrue);
        // SCREEN_ORIENTATION_SENSOR follows the device sensor, while NOSENSOR ignores it.
        if (autoRotateTrue) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        }
    }

    public void setScreenLocked(boolean lock) {
        controllerView.setScreenLocked(lock);
    }

    public void resetControllerView() {
        controllerView.reset();
    }

    public void releaseController() {
        controllerView.release();
    }

    public boolean isInMultiWindowCompat() {
        boolean isMultiWinMode = false;
        try {
            // Looked up by reflection so the call compiles and runs without a direct reference to
            // the multi-window API; any exception, such as a missing method, gives false.
            Method isInMultiWindowMode = getClass().getMethod("isInMultiWindowMode");
            isMultiWinMode = (Boolean) isInMultiWindowMode.invoke(this);
        } catch (Exception e) {
            isMultiWinMode = false;
            LogUtil.info(TAG, "isInMultiWinMode = false," + e.getMessage());
        }
        LogUtil.info(TAG, "isInMultiWinMode = " + isMultiWinMode);
        return isMultiWinMode;

    }

    @TargetApi(Build.VERSION_CODES.N)
    public boolean isInMultiWindowState() {
        boolean result = false;
        // Both checks must pass; the result is logged on every call.
        if (isNougatOrLater() && isInMultiWindowCompat()) {
            result = true;
        }
        DebugLogUtil.info(TAG, "isInMultiWindowMode = " + (result) + ", sdk version = " + Build.VERSION.SDK_INT);
        return result;
    }

    public void showInterstitialAd() {
        interstitialAd.load(MovieActivity.this, isHttpSource, new InterstitialAdController.AdLoadListener() {

            @Override
            public void onAdLoaded() {
                // The ad is presented only if playback is paused when the load finishes.
                if (player.isPaused()) {
                    presentInterstitial();
                }
            }
        });
    }

    public void backAndFinish() {
        // Stops playback and sets result 201 like the double back press, but sends no exit report.
        player.stopPlayback(false);
        this.setResult(201);
        DebugLogUtil.info(TAG, "backbutton finish()");
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DebugLogUtil.info(TAG, "onDestroy");
        // Balances registerHomeKeyReceiver from onCreate.
        unregisterReceiver(homeKeyReceiver);
        if (player != null) {
            player.onDestroy();
        }

        recoverOnResume = false;
        if (handler != null) {
            // Removes pending delayed margin updates so none runs after destruction.
            handler.removeCallbacksAndMessages(null);
        }

        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        // Releases the ad SDK and then feeds it the current ad settings and policy.
        AdSdKWrapper.getInstance().release();
        AdSdKWrapper.getInstance().update(SettingsUtil.getAdSetting(this));
        AdSdKWrapper.getInstance().update(SettingsUtil.getAdPolicy(this));
    }

    public void setControllerVisible(boolean visible) {
        controllerView.setControllerVisible(visible);
    }

    public void reportPlayEvent(String eventType, String playState, String reason) {
        EventReporter.EventParams param = new EventReporter.EventParams();
        String srcType = getIntent().getStringExtra("srcType");
        // Only exit events refresh endTime and add playstate; other events reuse whatever endTime
        // holds, so their foregroundtime is taken from the last exit.
        if ("exit_local_video".equals(eventType)) {
            endTime = System.currentTimeMillis();
            param.put("playstate", playState);
        }
        param.put("videoID", "");

        // The foreground time is endTime minus startTime, and startTime is reset in every onStart.
        String timeStr = TimeFormatUtil.format(endTime - startTime);
        param.put("foregroundtime", timeStr);

        // Playback started inside the app also reports the same time as video_time_on_app.
        if (!isOtherPlay) {
            param.put("video_time_on_app", timeStr);
        }

        param.put("reason", reason);
        EventReporter.report(this, eventType, param);
    }


    public void updateMediaUri(Uri uri) {

        if (uri != null && null != player) {

            // When the player does not allow beaming, the previous Beam URI stays.
            if (!this.player.canBeam()) {
                return;
            }

            beamUris[0] = uri;
        }
    }

    public void showCrystalBallInfo(String duration, String picUrl,
      CrystalBallBean.Data.VideoCards videoCards) {
        controllerView.showCrystalBall(duration, picUrl, videoCards);
    }

    private void initMediaItem(Intent intent) {
        Uri uri = intent.getData();
        String mimeType = intent.getType();

        if ("application/sdp".equalsIgnoreCase(mimeType) && "file".equalsIgnoreCase(uri.getScheme())) {
            mediaItem = new MediaItemImpl("rtsp://" + uri, mimeType, null);
        } else {
            mediaItem = new MediaItemImpl(uri, mimeType, null);
        }
        DebugLogUtil.debug(TAG, "original" + uri + ", mimeType = " + mimeType);
        // The launch URI is kept unchanged as the original URI, which the mount receiver compares
        // against.
        mediaItem.setOriginalUri(uri);
    }

    public void hideControllerView() {
        controllerView.hideController();
    }

    public void setActionBarTitle(String title) {
        controllerView.setActionBarTitle(title);
    }

    public void setMediaItem(MediaItem mediaItem) {
        this.mediaItem = mediaItem;
        // Swapping the item also updates the action bar with its current title.
        setActionBarTitle(mediaItem.getTitle());
    }

    public void setPlayerState(int resId, String from, String videoId, boolean videoIdIsVid) {
        controllerView.setPlayerState(resId, from, videoId, videoIdIsVid);
    }

    private class MediaMountReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            final String action = intent.getAction();
            // Mount broadcasts carry the volume path in their data URI, since the filter only
            // accepts the file scheme.
            String path = intent.getData().getPath();
            DebugLogUtil.warn(TAG, "MediaMountReceiver received broadcast: " + action.toString() + "path =" + path);

            if (action.equals(Intent.ACTION_MEDIA_UNMOUNTED) || action.equals(Intent.ACTION_MEDIA_EJECT)
                    || action.equals(Intent.ACTION_MEDIA_REMOVED) || action.equals(Intent.ACTION_MEDIA_BAD_REMOVAL)) {

                // Compares against the original launch URI: if the unmounted path is
                // /storage/ABCD-1234 and the video is /storage/ABCD-1234/Movies/a.mp4, the screen
                // finishes.
                Uri mountUri = mediaItem.getOriginalUri();
                if (mountUri != null && mountUri.getPath().contains(path)) {
                    DebugLogUtil.info(TAG, "mediamount receiver otg finish()");
                    finish();
                }
            }
        }

    }

    public void setControllerShown(boolean visible) {
        controllerView.setControllerShown(visible);
    }

    public boolean handleTouch(MotionEvent event) {
        return controllerView.handleTouch(event);
    }

    /**
     * Created and enabled only on large screens; it updates the shared rotation and margins when
     * the display flips straight between the two landscape rotations.
     */
    private class OrientationListener extends OrientationEventListener {

        public OrientationListener(Context context, int rate) {
            super(context, rate);
        }

        @Override
        public void onOrientationChanged(int degree) {
            DebugLogUtil.debug(TAG, "Orientation changed to " + degree);
            // round to the nearest multiple of 90
            int newOrientation = ((degree + 45) / 90 * 90) % 360;
            WindowManager windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
            int newRotation = windowManager.getDefaultDisplay().getRotation();
            DebugLogUtil.debug(TAG, "newOrientation= " + newOrientation);
            DebugLogUtil.debug(TAG, "newRotation= " + newRotation);

            // Only a direct change between ROTATION_90 and ROTATION_270 is handled here; other
            // changes are left to onConfigurationChanged.
            if (newRotation == Surface.ROTATION_270 && rotation == Surface.ROTATION_90) {
                DebugLogUtil.debug(TAG, "rotation old= " + rotation);
                rotation = Surface.ROTATION_270;
                // The margins follow the new side of the navigation bar, delayed by 100 ms in
                // multi-window.
                if (!isInMultiWindowState()) {
                    updateLayoutMargins(false);
                } else {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            updateLayoutMargins(true);
                        }
                    }, 100);
                }
                // ROTATION_270 hides the controller, following the same rule as
                // onConfigurationChanged.
                setControllerShown(false);

            } else if (newRotation == Surface.ROTATION_90 && rotation == Surface.ROTATION_270) {
                DebugLogUtil.debug(TAG, "rotation old= " + rotation);
                rotation = Surface.ROTATION_90;
                if (!isInMultiWindowState()) {
                    updateLayoutMargins(false);
                } else {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            updateLayoutMargins(true);
                        }
                    }, 100);
                }
                // ROTATION_90 shows the controller again.
                setControllerShown(true);
            }
        }
    }
}
