/*
 * A container filled by VideoListLoader.group and read through getters that return the live lists
 * rather than copies.
 */
package com.evbeto.video.data;

import com.evbeto.video.VideoInfo;

import java.util.ArrayList;
import java.util.Map;

/**
 * The device's videos grouped by folder and by album. The lists of a folder (or an album) share
 * its index: its entry (path or album name -> count), its videos and, for folders, the indexes of
 * its videos in {@link #getVideoInfos()}.
 */
public class VideoQueryResult {

    /**
     * group adds the same videos in the same order to both lists: every row with a non-null path.
     */
    private final ArrayList<VideoInfo> videoInfos = new ArrayList<VideoInfo>();
    private final ArrayList<VideoInfo> allVideoInfos = new ArrayList<VideoInfo>();
    private final ArrayList<String> folderPaths = new ArrayList<String>();
    private final ArrayList<Map.Entry<String, Integer>> folderEntries = new ArrayList<Map.Entry<String, Integer>>();
    private final ArrayList<ArrayList<VideoInfo>> folderVideos = new ArrayList<ArrayList<VideoInfo>>();
    /**
     * Example: videos /m/a.mp4, /m/b.mp4 and /n/c.mp4 give folderPaths [/m, /n], folderIndexes
     * [[0, 1], [2]] and folderEntries (/m, 2), (/n, 1).
     */
    private final ArrayList<ArrayList<Integer>> folderIndexes = new ArrayList<ArrayList<Integer>>();
    /**
     * Albums are numbered by first appearance; videos with a null album are in no album.
     */
    private final ArrayList<Map.Entry<String, Integer>> albumEntries = new ArrayList<Map.Entry<String, Integer>>();
    private final ArrayList<ArrayList<VideoInfo>> albumVideos = new ArrayList<ArrayList<VideoInfo>>();

    public ArrayList<VideoInfo> getVideoInfos() {
        return videoInfos;
    }

    public ArrayList<VideoInfo> getAllVideoInfos() {
        return allVideoInfos;
    }

    public ArrayList<String> getFolderPaths() {
        return folderPaths;
    }

    public ArrayList<Map.Entry<String, Integer>> getFolderEntries() {
        return folderEntries;
    }

    public ArrayList<ArrayList<VideoInfo>> getFolderVideos() {
        return folderVideos;
    }

    public ArrayList<ArrayList<Integer>> getFolderIndexes() {
        return folderIndexes;
    }

    public ArrayList<Map.Entry<String, Integer>> getAlbumEntries() {
        return albumEntries;
    }

    public ArrayList<ArrayList<VideoInfo>> getAlbumVideos() {
        return albumVideos;
    }
}
