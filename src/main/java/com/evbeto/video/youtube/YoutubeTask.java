package com.evbeto.video.youtube;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Walks a list of YouTube videos off the main thread, telling its progress per video.
 */
public abstract class YoutubeTask {

    public abstract void onTaskProgress(int curProgress, int total);

    public void start(Activity activity, List<YoutubeVideo> videos) {
        final List<YoutubeVideo> copy = new ArrayList<YoutubeVideo>(videos);
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < copy.size(); i++) {
                    onTaskProgress(i + 1, copy.size());
                }
            }
        }).start();
    }
}
