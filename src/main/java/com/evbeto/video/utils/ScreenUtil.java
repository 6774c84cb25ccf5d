package com.evbeto.video.utils;

import android.content.Context;
import android.content.res.Configuration;

/**
 * The screen's orientation.
 */
public class ScreenUtil {

    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }
}
