package com.evbeto.video.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.evbeto.video.debug.DebugLogUtil;

/**
 * The access the user granted to a storage path (the tree URI of its volume).
 */
public class SdCardAccessUtil {
    private static final String PREFS = "sd_card_access";

    public static boolean needsAccess(Context context, String path) {
        return !context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).contains(path);
    }

    /** Keeps the granted URI, and the permission across restarts where the grant allows it. */
    public static void saveAccess(Context context, String path, Uri uri) {
        try {
            context.getContentResolver().takePersistableUriPermission(uri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } catch (SecurityException e) {
            DebugLogUtil.e("SdCardAccessUtil", "permission not kept: " + e);
        }
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(path, uri.toString()).apply();
    }
}
