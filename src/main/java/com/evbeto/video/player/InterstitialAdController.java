/*
 * Requests ads through AdSdKWrapper and places them in the player: a banner into a given
 * container, and an interstitial into a slot of a lazily inflated overlay. Fills that arrive after
 * destroy are ignored. When ads are off no fill arrives, and nothing changes.
 */
package com.evbeto.video.player;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.evbeto.video.AdSdKWrapper;
import com.evbeto.video.R;
import com.smart.system.ad.AdNetwork;

/**
 * The player's ads: a banner in its container, and an interstitial shown in the view its
 * ViewStub inflates.
 */
public class InterstitialAdController {

    public interface AdLoadListener {
        void onAdLoaded();
    }

    private final ViewStub stub;
    private ViewGroup interstitialView;
    private View loadedAd;
    /**
     * Set by destroy and checked in every fill callback, since the ad network may answer after the
     * player is gone.
     */
    private boolean destroyed;

    public InterstitialAdController(ViewStub stub) {
        this.stub = stub;
    }

    /**
     * Streams and local files use separate interstitial slots.
     */
    private static String slot(boolean isHttpSource) {
        return isHttpSource ? "interstitial_online" : "interstitial_local";
    }

    public void showBanner(Activity activity, final FrameLayout container) {
        AdSdKWrapper.getInstance().requestAd(activity, "banner", new AdNetwork.Listener() {
            @Override
            public void onAdFilled(View ad) {
                if (destroyed) {
                    return;
                }
                // Any earlier banner is removed first, so a second fill replaces it.
                container.removeAllViews();
                container.addView(ad);
                container.setVisibility(View.VISIBLE);
            }
        });
    }

    public void load(Activity activity, boolean isHttpSource) {
        load(activity, isHttpSource, null);
    }

    public void load(Activity activity, boolean isHttpSource, final AdLoadListener listener) {
        AdSdKWrapper.getInstance().requestAd(activity, slot(isHttpSource), new AdNetwork.Listener() {
            @Override
            public void onAdFilled(View ad) {
                if (destroyed) {
                    return;
                }
                loadedAd = ad;
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }
        });
    }

    /** Presents the loaded interstitial; without one, presents it once it has loaded. */
    public void show(final Activity activity, final boolean isHttpSource) {
        // With no ad yet, a load is started whose listener calls show again, so the ad appears
        // once filled. Several calls before the fill each queue their own show.
        if (loadedAd == null) {
            load(activity, isHttpSource, new AdLoadListener() {
                @Override
                public void onAdLoaded() {
                    show(activity, isHttpSource);
                }
            });
            return;
        }
        // A ViewStub inflates only once, so the overlay is kept and reused; the close button only
        // hides it.
        if (interstitialView == null) {
            interstitialView = (ViewGroup) stub.inflate();
            interstitialView.findViewById(R.id.interstitial_close).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            hide();
                        }
                    });
        }
        ViewGroup slot = interstitialView.findViewById(R.id.interstitial_slot);
        slot.removeAllViews();
        // A view can have only one parent, so the ad is detached from any earlier slot to keep
        // addView from throwing.
        if (loadedAd.getParent() != null) {
            ((ViewGroup) loadedAd.getParent()).removeView(loadedAd);
        }
        slot.addView(loadedAd);
        interstitialView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        if (interstitialView != null) {
            interstitialView.setVisibility(View.GONE);
        }
    }

    /** Hides the interstitial and drops the loaded ad. */
    public void clear(Activity activity) {
        hide();
        loadedAd = null;
        // The overlay stays inflated for reuse; only its slot is emptied.
        if (interstitialView != null) {
            ((ViewGroup) interstitialView.findViewById(R.id.interstitial_slot)).removeAllViews();
        }
    }

    public void destroy() {
        clear(null);
        // The flag is set after clear, so any fill arriving later is dropped.
        destroyed = true;
    }
}
