/*
 * A singleton holding the last reported height. Each setViewHeight call posts the current listener
 * to the main looper, where the listener can read getViewHeight.
 */
package com.evbeto.video.incentive;

import android.os.Handler;
import android.os.Looper;

/**
 * The height the incentive page asks for; its listener runs on the main thread at each change.
 */
public class IncentiveLayoutManager {

    private static final IncentiveLayoutManager INSTANCE = new IncentiveLayoutManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private int viewHeight;
    private Runnable heightListener;

    public static IncentiveLayoutManager getInstance() {
        return INSTANCE;
    }

    public int getViewHeight() {
        return viewHeight;
    }

    public void setViewHeight(int height) {
        viewHeight = height;
        // The listener is read once per call, so a swap during this call does not matter. Several
        // quick changes post it once per change.
        Runnable listener = heightListener;
        if (listener != null) {
            handler.post(listener);
        }
    }

    public void setHeightListener(Runnable listener) {
        heightListener = listener;
    }
}
