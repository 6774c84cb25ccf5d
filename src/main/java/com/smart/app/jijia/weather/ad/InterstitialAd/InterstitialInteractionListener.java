package com.smart.app.jijia.weather.ad.InterstitialAd;

import android.app.Activity;
import android.app.Dialog;

import com.smart.app.jijia.weather.DebugLogUtil;
import com.smart.system.advertisement.AdBaseData;

import adutil.WindowEventManager;

/** 广告交互监听器. */
class InterstitialInteractionListener extends AdBaseData.AdInteractionListener {
    final NativeInterstitialAd owner;
    final Activity activity;
    final MoreInterstitialAdWrapper.InterstitialAdListenerAdapter adPageAdapter;
    final Dialog dialog ;
    InterstitialInteractionListener(NativeInterstitialAd owner, Activity activity, MoreInterstitialAdWrapper.InterstitialAdListenerAdapter adPageAdapter, Dialog dialog) {
        this.owner = owner;
        this.activity = activity;
        this.adPageAdapter = adPageAdapter ;
        this.dialog = dialog ;
    }

    @Override
    public void onAdExposure() {
        DebugLogUtil.debug("NativeInterstitialAd1", "onAdExposure......");
    }

    @Override
    public void onAdClick() {
        DebugLogUtil.debug("NativeInterstitialAd1", "onAdClick......");
        // After a click, a window visibility callback is registered.
        WindowEventManager.getInstance().addCallback(new WindowVisibilityListener(this));
    }

    /**
     * An SDK-side close dismisses the popup and reports a close. It does not start the 15-second
     * block.
     */
    @Override
    public void onAdClosed() {
        DebugLogUtil.debug("NativeInterstitialAd1", "onAdClosed......");
        if(dialog!=null){
            dialog.dismiss();
        }
        if(adPageAdapter!=null){
            adPageAdapter.onAdClose();
        }
    }

    @Override
    public void onADStatusChanged() {

    }
}
