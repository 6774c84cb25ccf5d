/*
 * Keeps one orange text bar per context and attaches it to the bottom of an activity's content
 * frame only while both the visible and resumed flags are set. setVisible and setResumed only
 * record state; update applies it, and dismiss detaches the view.
 */
package com.evbeto.video.incentive;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evbeto.video.R;

/**
 * A bar at the bottom of the screen leading to the rewards; it shows while it is set visible and
 * its page is resumed.
 */
public class IncentiveBar {

    private static IncentiveBar sInstance;

    private final Context context;
    private final TextView view;
    private boolean visible;
    private boolean resumed;

    public static synchronized IncentiveBar getInstance(Context context) {
        // A different context replaces the instance, first detaching the old bar so it does not
        // stay on the previous screen.
        if (sInstance == null || sInstance.context != context) {
            if (sInstance != null) {
                sInstance.dismiss();
            }
            sInstance = new IncentiveBar(context);
        }
        return sInstance;
    }

    private IncentiveBar(Context context) {
        this.context = context;
        view = new TextView(context);
        view.setText(R.string.incentive_bar);
        view.setTextColor(0xFFFFFFFF);
        view.setBackgroundColor(0xFFEF6C00);
        view.setGravity(Gravity.CENTER);
        // The padding is in pixels: 32 above and 32 below the text.
        view.setPadding(0, 32, 0, 32);
    }

    public View getView() {
        return view;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setResumed(boolean resumed) {
        this.resumed = resumed;
    }

    /** Shows or hides the bar as its state says. */
    public void update() {
        if (!visible || !resumed) {
            dismiss();
        } else if (view.getParent() == null && context instanceof Activity) {
            ViewGroup content = ((Activity) context).findViewById(android.R.id.content);
            content.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
    }

    public void dismiss() {
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
