/*
 * Filters a copy of a video list on a new thread, keeping entries with a non-null path whose file
 * exists. It reports the kept list and its size through onResult.
 */
package com.evbeto.video.data;

import android.app.Activity;

import com.evbeto.video.VideoInfo;

import java.io.File;
import java.util.ArrayList;

/**
 * Checks a list of videos off the main thread and hands back, under message 402, those whose file
 * is still there.
 */
public abstract class VideoListTask {

    public abstract void onResult(int msgId, ArrayList<VideoInfo> list, int param);

    public void start(Activity activity, final ArrayList<VideoInfo> videos) {
        // Copying first lets the caller change its own list while the thread runs.
        final ArrayList<VideoInfo> copy = new ArrayList<VideoInfo>(videos);
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<VideoInfo> kept = new ArrayList<VideoInfo>();
                for (VideoInfo info : copy) {
                    if (info.path != null && new File(info.path).exists()) {
                        kept.add(info);
                    }
                }
                // This runs on the worker thread, so implementations that touch views need to post
                // to the main thread.
                onResult(402, kept, kept.size());
            }
        }).start();
    }
}
