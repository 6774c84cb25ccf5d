package com.evbeto.video.stats;

import android.content.Context;

import com.evbeto.video.debug.DebugLogUtil;

import java.util.LinkedHashMap;

/**
 * Records user events; they go to the debug log.
 */
public class EventTracker {

    public static class Params extends LinkedHashMap<String, String> {
    }

    public static void onEvent(Context context, String event, Params params) {
        DebugLogUtil.d("EventTracker", event + " " + params);
    }
}
