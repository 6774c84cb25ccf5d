package com.smart.app.jijia.weather.ad.InterstitialAd;

import com.smart.app.jijia.weather.DebugLogUtil;

import adutil.WindowEventManager;

/**
 * Receives window visibility changes registered after an ad click.
 */
class WindowVisibilityListener implements WindowEventManager.WindowVisibilityCallback {
    final  InterstitialInteractionListener listener ;
    WindowVisibilityListener(InterstitialInteractionListener listener) {
        this.listener = listener;
    }
    @Override
    public void onWindowVisibilityChanged(int visibility) {
        DebugLogUtil.debug("NativeInterstitialAd1"," onWindowVisibilityChanged visibility："+visibility) ;
        // Starts a new thread for every change. Nothing here removes the callback.
        new Thread(new VisibilityRunnable(this)).start();

    }
}
