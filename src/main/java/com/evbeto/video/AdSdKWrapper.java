/*
 * A process-wide singleton that gates ad requests on the user's ad setting. While the setting is
 * off, requestAd logs and returns without calling the ad network, so the listener is never called.
 * The policy set through update(int) appears only in the request log line.
 */
package com.evbeto.video;

import android.content.Context;
import android.view.View;

import com.evbeto.video.debug.DebugLogUtil;
import com.smart.system.ad.AdNetwork;

/**
 * The app's entry to the ad network: asks it for ads while the user allows them.
 */
public class AdSdKWrapper {
    private static final String TAG = "AdSdKWrapper";

    private static final AdSdKWrapper INSTANCE = new AdSdKWrapper();

    /**
     * Starts true, so requests go out until update(false) arrives.
     */
    private boolean adEnabled = true;
    private int adPolicy;

    public static AdSdKWrapper getInstance() {
        return INSTANCE;
    }

    /** The user's ad setting. */
    public void update(boolean adSetting) {
        adEnabled = adSetting;
    }

    /** The ad policy passed with each request. */
    public void update(int policy) {
        adPolicy = policy;
    }

    /** Fills the slot with an ad unless ads are off. */
    public void requestAd(Context context, String slot, AdNetwork.Listener listener) {
        if (!adEnabled) {
            DebugLogUtil.info(TAG, "ads off, no ad for " + slot);
            return;
        }
        DebugLogUtil.info(TAG, "request " + slot + " policy " + adPolicy);
        AdNetwork.request(context, slot, listener);
    }

    /** Drops the requests not yet filled. */
    public void release() {
        AdNetwork.cancelAll();
    }
}
