/*
 * Runs MediaStore video queries on a single worker thread. load reads every video and builds a
 * VideoQueryResult with group, while update refreshes a given list by id. Both report through the
 * VideoLoadCallback. release stops the worker and suppresses any callback still pending, so it is
 * meant as the last call.
 */
package com.evbeto.video.data.loader;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.evbeto.video.VideoInfo;
import com.evbeto.video.data.VideoLoadCallback;
import com.evbeto.video.data.VideoQueryResult;
import com.evbeto.video.debug.DebugLogUtil;

import java.io.File;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Reads MediaStore's video table off the main thread and groups the videos by the folder that
 * holds each file, and by album.
 */
public class VideoListLoader {
    private static final String TAG = "VideoListLoader";
    /**
     * The column order here fixes the cursor indexes 0 to 5 read in query.
     */
    private static final String[] PROJECTION = {
            MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.TITLE,
            MediaStore.Video.Media.DURATION, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.ALBUM};

    private final VideoLoadCallback callback;
    private final Context context;
    /**
     * A single thread, so a load and later updates run one at a time in the order they were
     * submitted.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Checked before submitting and again before each callback, since a query may finish after
     * release.
     */
    private final AtomicBoolean released = new AtomicBoolean(false);

    public VideoListLoader(VideoLoadCallback callback, Context context) {
        this.callback = callback;
        this.context = context;
    }

    public void load() {
        if (released.get()) {
            return;
        }
        // Called on the caller's thread before the work is queued, so the progress bar shows at
        // once.
        callback.showWaitProgressBar();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                VideoQueryResult result = group(query());
                if (!released.get()) {
                    callback.onQueryComplete(result);
                }
            }
        });
    }

    /** Re-reads the given videos; those gone from MediaStore are left out. */
    public void update(final ArrayList<VideoInfo> list) {
        if (released.get()) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // query builds fresh VideoInfo objects, so matching is by MediaStore id, and each
                // old thumbnail is moved onto the new object.
                Map<Integer, VideoInfo> current = new HashMap<Integer, VideoInfo>();
                for (VideoInfo info : query()) {
                    current.put(info.id, info);
                }
                ArrayList<VideoInfo> updated = new ArrayList<VideoInfo>();
                // The result keeps the order of the given list and drops ids no longer in the
                // table. For example, old ids [5, 9] with only 9 left give one entry.
                for (VideoInfo old : list) {
                    VideoInfo info = current.get(old.id);
                    if (info != null) {
                        info.thumbnail = old.thumbnail;
                        updated.add(info);
                    }
                }
                if (!released.get()) {
                    callback.onUpdateComplete(updated);
                }
            }
        });
    }

    /** No callback comes after this. */
    public void release() {
        released.set(true);
        executor.shutdownNow();
    }

    private List<VideoInfo> query() {
        List<VideoInfo> videos = new ArrayList<VideoInfo>();
        // Sorting by file path keeps each folder's videos together and orders folders by path. A
        // null cursor yields an empty list, and try-with-resources closes the cursor.
        try (Cursor c = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                PROJECTION, null, null, MediaStore.Video.Media.DATA)) {
            while (c != null && c.moveToNext()) {
                VideoInfo info = new VideoInfo();
                info.id = c.getInt(0);
                info.path = c.getString(1);
                info.title = c.getString(2);
                info.duration = c.getLong(3);
                info.size = c.getLong(4);
                info.album = c.getString(5);
                videos.add(info);
            }
        } catch (RuntimeException e) {
            // A failure mid-read returns the videos read so far, after logging.
            DebugLogUtil.e(TAG, "video query failed: " + e);
        }
        return videos;
    }

    static VideoQueryResult group(List<VideoInfo> videos) {
        VideoQueryResult result = new VideoQueryResult();
        Map<String, Integer> folderIndex = new HashMap<String, Integer>();
        Map<String, Integer> albumIndex = new HashMap<String, Integer>();
        List<String> albums = new ArrayList<String>();
        for (VideoInfo info : videos) {
            // Rows without a path are left out of every list.
            if (info.path == null) {
                continue;
            }
            // index is this video's position in getVideoInfos, which getFolderIndexes records.
            int index = result.getVideoInfos().size();
            result.getVideoInfos().add(info);
            result.getAllVideoInfos().add(info);
            String folder = new File(info.path).getParent();
            // getParent is null for a bare file name, so such a video is listed but belongs to no
            // folder.
            if (folder != null) {
                Integer f = folderIndex.get(folder);
                // A new folder gets the next number and empty video and index lists, which keeps
                // the three folder lists in step.
                if (f == null) {
                    f = result.getFolderPaths().size();
                    folderIndex.put(folder, f);
                    result.getFolderPaths().add(folder);
                    result.getFolderVideos().add(new ArrayList<VideoInfo>());
                    result.getFolderIndexes().add(new ArrayList<Integer>());
                }
                result.getFolderVideos().get(f).add(info);
                result.getFolderIndexes().get(f).add(index);
            }
            if (info.album != null) {
                Integer a = albumIndex.get(info.album);
                if (a == null) {
                    a = result.getAlbumVideos().size();
                    albumIndex.put(info.album, a);
                    albums.add(info.album);
                    result.getAlbumVideos().add(new ArrayList<VideoInfo>());
                }
                result.getAlbumVideos().get(a).add(info);
            }
        }
        // Counts are taken after the loop, once each folder's list is complete.
        for (int i = 0; i < result.getFolderPaths().size(); i++) {
            result.getFolderEntries().add(new AbstractMap.SimpleEntry<String, Integer>(
                    result.getFolderPaths().get(i), result.getFolderVideos().get(i).size()));
        }
        for (int i = 0; i < albums.size(); i++) {
            result.getAlbumEntries().add(new AbstractMap.SimpleEntry<String, Integer>(
                    albums.get(i), result.getAlbumVideos().get(i).size()));
        }
        return result;
    }
}
