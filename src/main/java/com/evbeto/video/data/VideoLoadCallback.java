/*
 * Callbacks of VideoListLoader: showWaitProgressBar runs on the thread that calls load, and the
 * two completions run on the loader's worker thread.
 */
package com.evbeto.video.data;

import com.evbeto.video.VideoInfo;

import java.util.ArrayList;

/**
 * Told by the video loader: progress shown, the query done, an update done.
 */
public interface VideoLoadCallback {

    void showWaitProgressBar();

    void onQueryComplete(VideoQueryResult queryResult);

    void onUpdateComplete(ArrayList<VideoInfo> list);
}
