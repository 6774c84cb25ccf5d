/*
 * Thin static wrappers over android.util.Log, all with the caller's tag. d, debug and log write at
 * debug level, info at info, warn at warning, and e, error and logError at error level.
 */
package com.evbeto.video.debug;

import android.util.Log;

/**
 * The video app's debug log.
 */
public class DebugLogUtil {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, msg);
    }
}
