/*
 * Stand-in for the vendor's ad network, which can't be had here. It fills each request on the
 * main thread with a plain placeholder ad: a view that names its slot.
 */
package com.smart.system.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class AdNetwork {

    public interface Listener {
        void onAdFilled(View ad);
    }

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void request(final Context context, final String slot, final Listener listener) {
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                TextView ad = new TextView(context);
                ad.setText("Ad: " + slot);
                ad.setTextColor(0xFF000000);
                ad.setBackgroundColor(0xFFFFF59D);
                ad.setGravity(Gravity.CENTER);
                ad.setMinHeight(120);
                listener.onAdFilled(ad);
            }
        });
    }

    public static void cancelAll() {
        HANDLER.removeCallbacksAndMessages(null);
    }
}
