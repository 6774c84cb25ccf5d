/*
 * Writes debug-level messages to the Android log under the given tag.
 */
package com.pritevik.storylocker.debug;

import android.util.Log;

/**
 * The story locker's debug log.
 */
public class DebugLogUtil {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
