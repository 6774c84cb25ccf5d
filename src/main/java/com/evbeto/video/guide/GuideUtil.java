/*
 * Stores the guide flag in the private video_guide preferences; it reads true until
 * setShowGuide(false) is called.
 */
package com.evbeto.video.guide;

import android.content.Context;

/**
 * Whether the player's guide is still to be shown.
 */
public class GuideUtil {
    private static final String PREFS = "video_guide";
    private static final String KEY_SHOW = "show_guide";

    public static boolean shouldShowGuide(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_SHOW, true);
    }

    public static void setShowGuide(Context context, boolean show) {
        // apply persists asynchronously, but the next read already sees the new value.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_SHOW, show).apply();
    }
}
