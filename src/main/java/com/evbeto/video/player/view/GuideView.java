package com.evbeto.video.player.view;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.evbeto.video.R;

/**
 * The first-time guide over the player; a tap dismisses it.
 */
public class GuideView extends FrameLayout {

    public interface OnGuideViewEventListener {
        void onGuideDismissed();
    }

    private OnGuideViewEventListener listener;

    public GuideView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.movie_guide, this, true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onGuideDismissed();
                }
            }
        });
    }

    public void setOnGuideViewEventListener(OnGuideViewEventListener listener) {
        this.listener = listener;
    }

    public void onConfigurationChanged(Configuration newConfig, boolean isPortrait, boolean isInMultiWindow) {
        updateLayout(isPortrait, isInMultiWindow);
    }

    /** The guide hides in multi-window, where the player is too small for it. */
    public void updateLayout(boolean isPortrait, boolean isInMultiWindow) {
        setVisibility(isInMultiWindow ? GONE : VISIBLE);
    }
}
