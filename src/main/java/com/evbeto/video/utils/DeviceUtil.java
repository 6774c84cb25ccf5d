package com.evbeto.video.utils;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;

/**
 * Facts of the device.
 */
public class DeviceUtil {

    /** Devices whose MMS video parts get no title. */
    public static boolean isSpecialDevice = false;

    /** A screen at least 600 dp wide on its shorter side. */
    public static boolean isLargeScreen() {
        return Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static int getNavigationBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static boolean isSdkAtLeast(int sdk) {
        return Build.VERSION.SDK_INT >= sdk;
    }
}
