package com.evbeto.video.player.view;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evbeto.video.R;
import com.evbeto.video.hotpage.bean.CrystalBallBean;
import com.evbeto.video.player.MovieActivity;
import com.evbeto.video.player.MoviePlayer;
import com.evbeto.video.utils.TimeFormatUtil;

/**
 * The player's on-screen control: a title bar with back and the title, a bottom bar with
 * play/pause and the position, a screen lock, the player's state and a hot-page card.
 */
public class MoviePlayerControllerView extends FrameLayout {
    private static final long POSITION_REFRESH_MS = 500;

    private final MovieActivity activity;
    private final View titleBar;
    private final View bottomBar;
    private final TextView titleView;
    private final TextView stateView;
    private final TextView positionView;
    private final Button playButton;
    private final Button lockButton;
    private final View card;
    private boolean screenLocked;
    private boolean shown = true;
    private boolean resumed;

    private final Runnable positionUpdater = new Runnable() {
        @Override
        public void run() {
            updatePosition();
            if (resumed) {
                postDelayed(this, POSITION_REFRESH_MS);
            }
        }
    };

    public MoviePlayerControllerView(MovieActivity activity) {
        super(activity);
        this.activity = activity;
        LayoutInflater.from(activity).inflate(R.layout.movie_controller, this, true);
        titleBar = findViewById(R.id.controller_title_bar);
        bottomBar = findViewById(R.id.controller_bottom_bar);
        titleView = findViewById(R.id.controller_title);
        stateView = findViewById(R.id.controller_state);
        positionView = findViewById(R.id.controller_position);
        playButton = findViewById(R.id.controller_play_pause);
        lockButton = findViewById(R.id.controller_lock);
        card = findViewById(R.id.controller_card);
        findViewById(R.id.controller_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MoviePlayerControllerView.this.activity.backAndFinish();
            }
        });
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MoviePlayer player = MoviePlayerControllerView.this.activity.player;
                if (player != null) {
                    player.togglePlay();
                }
            }
        });
        lockButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setScreenLocked(!screenLocked);
                refreshLockState();
            }
        });
    }

    public void setActionBarTitle(String title) {
        titleView.setText(title);
    }

    /** Shows the player's state: the text of resId. */
    public void setPlayerState(int resId, String from, String videoId, boolean videoIdIsVid) {
        stateView.setText(resId);
        MoviePlayer player = activity.player;
        playButton.setText(player != null && player.isPlaying() ? R.string.controller_pause
                : R.string.controller_play);
        updatePosition();
    }

    private void updatePosition() {
        MoviePlayer player = activity.player;
        if (player != null) {
            positionView.setText(TimeFormatUtil.format(player.getCurrentPosition()) + " / "
                    + TimeFormatUtil.format(player.getDuration()));
        }
    }

    public void showCrystalBall(String duration, String picUrl, CrystalBallBean.Data.VideoCards videoCards) {
        ((TextView) findViewById(R.id.controller_card_title)).setText(videoCards.title);
        ((TextView) findViewById(R.id.controller_card_duration)).setText(duration);
        card.setVisibility(VISIBLE);
    }

    /** A tap shows or hides the bars; while the screen is locked only the lock shows. */
    public boolean handleTouch(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            setControllerVisible(!shown);
        }
        return true;
    }

    /** Closes the card if it is open. */
    public boolean handleBackPressed() {
        if (card.getVisibility() == VISIBLE) {
            card.setVisibility(GONE);
            return true;
        }
        return false;
    }

    public void setControllerVisible(boolean visible) {
        shown = visible;
        refreshLockState();
    }

    public void setControllerShown(boolean visible) {
        setControllerVisible(visible);
    }

    public void hideController() {
        setControllerVisible(false);
    }

    public boolean getScreenLocked() {
        return screenLocked;
    }

    public void setScreenLocked(boolean locked) {
        screenLocked = locked;
    }

    public void refreshLockState() {
        int bars = shown && !screenLocked ? VISIBLE : GONE;
        titleBar.setVisibility(bars);
        bottomBar.setVisibility(bars);
        lockButton.setVisibility(shown ? VISIBLE : GONE);
        lockButton.setText(screenLocked ? R.string.controller_unlock : R.string.controller_lock);
    }

    public void onScreenConfigChanged() {
        requestLayout();
    }

    public void onResume() {
        resumed = true;
        removeCallbacks(positionUpdater);
        post(positionUpdater);
    }

    public void reset() {
        stateView.setText("");
        positionView.setText("");
        card.setVisibility(GONE);
    }

    public void release() {
        resumed = false;
        removeCallbacks(positionUpdater);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        release();
    }
}
