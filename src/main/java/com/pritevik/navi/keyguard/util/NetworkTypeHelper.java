/*
 * Reads the stored download-network setting from private shared preferences.
 */
package com.pritevik.navi.keyguard.util;

import android.content.Context;

/**
 * The user's download-network setting: 0 ask, 1 Wi-Fi only, 2 mobile data allowed.
 */
public class NetworkTypeHelper {
    public static final String PREFS = "download_settings";
    public static final String KEY_NETWORK_TYPE = "download_network_type";

    public static int getNetworkType(Context context) {
        // Returns 0 (ask) when the setting has never been stored.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getInt(KEY_NETWORK_TYPE, 0);
    }
}
