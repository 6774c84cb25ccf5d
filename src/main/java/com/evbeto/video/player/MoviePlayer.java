/*
 * Drives a VideoView that it creates and adds to the main layout, tracking a resume position in
 * ms, the current URI and the pause flags. MovieActivity calls its lifecycle, key and
 * configuration hooks, and gets back state labels, title reloads and interstitial requests. At
 * completion it plays the next videoList entry, finishes the activity, or rests in a completed
 * state. Saved instance state carries the position and URI across recreation.
 */
package com.evbeto.video.player;

import android.content.Context;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.evbeto.video.R;
import com.evbeto.video.debug.DebugLogUtil;

import media.MediaItem;
import media.MediaItemImpl;

/**
 * Plays the media item in a video view inside the main layout, keeps its position across pauses
 * and recreation, and goes on to the next entry of the video list at completion. It is also the
 * audio-focus listener of the playback.
 */
public class MoviePlayer implements AudioManager.OnAudioFocusChangeListener {
    private static final String TAG = "MoviePlayer";
    private static final String KEY_POSITION = "movie_position";
    private static final String KEY_URI = "movie_uri";

    private final MovieActivity activity;
    private final VideoView videoView;
    /**
     * URI strings in play order, matched against the current URI by string equality; may be null.
     */
    private final String[] videoList;
    /**
     * When false, reaching the end of the list closes the activity.
     */
    private final boolean canReplay;
    private final AudioManager audioManager;
    private Uri uri;
    /** The position to go on from, in ms. */
    private int position;
    /** Paused by the user or by the activity's pause. */
    private boolean paused;
    /**
     * Set only by togglePlay's pause; it keeps onResume from restarting playback that the user
     * stopped.
     */
    private boolean userPaused;

    public MoviePlayer(View rootView, MovieActivity activity, MediaItem item, Bundle savedInstanceState,
            boolean canReplay, String[] videoList, FrameLayout mainLayout) {
        this.activity = activity;
        this.canReplay = canReplay;
        this.videoList = videoList;
        this.uri = item.getUri();
        audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        if (savedInstanceState != null) {
            position = savedInstanceState.getInt(KEY_POSITION, 0);
            String saved = savedInstanceState.getString(KEY_URI);
            // A saved URI that differs, as after auto-advance to a later entry, replaces the
            // intent's item so the activity matches what is restored.
            if (saved != null && !saved.equals(uri.toString())) {
                uri = Uri.parse(saved);
                activity.setMediaItem(newItem(uri));
            }
        }
        videoView = new VideoView(activity);
        videoView.setId(R.id.movie_video_view);
        mainLayout.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT, android.view.Gravity.CENTER));
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                onPlaybackComplete();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true marks the error as handled, so VideoView shows no dialog of its
                // own and the completion listener is not called.
                DebugLogUtil.error(TAG, "error " + what + "/" + extra);
                setState(R.string.player_state_error);
                return true;
            }
        });
        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return MoviePlayer.this.activity.handleTouch(event);
            }
        });
        videoView.setVideoURI(uri);
    }

    private static MediaItem newItem(Uri uri) {
        MediaItem item = new MediaItemImpl(uri, null, null);
        item.setOriginalUri(uri);
        return item;
    }

    private void setState(int resId) {
        activity.setPlayerState(resId, "local", "", false);
    }

    private void start() {
        audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        // position is 0 on first play and after completion, so a seek happens only when resuming
        // from a kept position.
        if (position > 0) {
            videoView.seekTo(position);
        }
        videoView.start();
        paused = false;
        userPaused = false;
        setState(R.string.player_state_playing);
        // Any interstitial shown at pause is hidden once playback starts.
        activity.hideInterstitial();
    }

    /** Plays from where it stood, unless the user paused. */
    public void onResume() {
        if (!userPaused) {
            start();
        }
    }

    /** Play or pause, as the user asks. A pause by the user offers an interstitial ad. */
    public void togglePlay() {
        if (videoView.isPlaying()) {
            pause();
            // Set after pause, which leaves userPaused alone, so only this path blocks onResume.
            userPaused = true;
            activity.showInterstitialAd();
        } else {
            start();
        }
    }

    private void pause() {
        // The position is read only while playing, so pausing an already paused view keeps the
        // earlier position.
        if (videoView.isPlaying()) {
            position = videoView.getCurrentPosition();
        }
        videoView.pause();
        paused = true;
        setState(R.string.player_state_paused);
    }

    /** Stops playing, keeping the position; with release the video is closed too. */
    public void stopPlayback(boolean release) {
        pause();
        if (release) {
            videoView.stopPlayback();
        }
    }

    /** Keeps the position to resume from. */
    public void savePlayState() {
        int current = videoView.getCurrentPosition();
        // A reading of 0 would otherwise overwrite the kept position.
        if (current > 0) {
            position = current;
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        savePlayState();
        outState.putInt(KEY_POSITION, position);
        outState.putString(KEY_URI, uri.toString());
    }

    public void onPause() {
        paused = true;
    }

    public void onStop() {
        audioManager.abandonAudioFocus(this);
    }

    public void onDestroy() {
        videoView.stopPlayback();
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    public boolean isPaused() {
        return paused;
    }

    public int getCurrentPosition() {
        // While not playing, the kept position is returned, which matches where start will seek.
        return videoView.isPlaying() ? videoView.getCurrentPosition() : position;
    }

    public int getDuration() {
        return videoView.getDuration();
    }

    /** Local videos can be shared by NFC; streams can't. */
    public boolean canBeam() {
        // A content or file URI, or one with no scheme, returns true; http and https return false.
        String scheme = uri.getScheme();
        return !"http".equals(scheme) && !"https".equals(scheme);
    }

    public void setSecretMode(int mode) {
        DebugLogUtil.debug(TAG, "secret mode " + mode);
    }

    public void refreshSurface() {
        videoView.requestLayout();
    }

    public void onConfigurationChanged(Configuration newConfig, int rotation) {
        refreshSurface();
    }

    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        refreshSurface();
    }

    /** In multi-window the activity stays visible after Home, so playback pauses. */
    public void onHomeKeyPressed() {
        if (videoView.isPlaying()) {
            pause();
        }
    }

    public void handleStemKey(KeyEvent event) {
        // The key event is not examined; any stem key toggles playback.
        togglePlay();
    }

    /** A locked screen keeps the volume keys from changing the volume. */
    public boolean interceptVolumeKey() {
        return activity.isScreenLocked();
    }

    public void onVolumeKeyPressed() {
        activity.setControllerVisible(true);
    }

    private static boolean isPlayKey(int keyCode) {
        return keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || keyCode == KeyEvent.KEYCODE_SPACE
                || keyCode == KeyEvent.KEYCODE_HEADSETHOOK;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (isPlayKey(keyCode)) {
            togglePlay();
            return true;
        }
        return false;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Play keys are consumed on key up as well, matching onKeyDown.
        return isPlayKey(keyCode);
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // A loss pauses without setting userPaused, so the next onResume restarts playback;
        // regaining focus does not restart it.
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS
                || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            pause();
        }
    }

    private void onPlaybackComplete() {
        // Reset so the next video, or a replay, starts from the beginning.
        position = 0;
        // indexOf returns -1 when the URI is not in the list, so playback moves to entry 0. With
        // list [a, b, c]: at b, next is 2 and c plays; at c, next is 3, which equals the length,
        // so the list has ended.
        int next = indexOf(uri) + 1;
        if (videoList != null && next < videoList.length) {
            uri = Uri.parse(videoList[next]);
            activity.setMediaItem(newItem(uri));
            activity.loadTitle();
            videoView.setVideoURI(uri);
            start();
        } else if (!canReplay) {
            activity.finish();
        } else {
            // With replay allowed, the player stops in a completed state with the controller
            // shown, so the user can start it again.
            paused = true;
            setState(R.string.player_state_completed);
            activity.setControllerVisible(true);
        }
    }

    private int indexOf(Uri current) {
        if (videoList != null) {
            for (int i = 0; i < videoList.length; i++) {
                if (current.toString().equals(videoList[i])) {
                    return i;
                }
            }
        }
        return -1;
    }
}
