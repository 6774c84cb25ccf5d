package com.evbeto.video.report;

import android.content.Context;

import com.evbeto.video.debug.DebugLogUtil;

import java.util.LinkedHashMap;

/**
 * Records the player's events with their params; they go to the debug log.
 */
public class EventReporter {
    private static final String TAG = "EventReporter";

    public static class EventParams extends LinkedHashMap<String, String> {
    }

    public static void report(Context context, String event) {
        report(context, event, new EventParams());
    }

    public static void report(Context context, String event, EventParams params) {
        DebugLogUtil.info(TAG, event + " " + params);
    }
}
