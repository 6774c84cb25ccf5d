/*
 * Holds one section of the download list: a title with its tasks, or a tag row marked by the tag
 * flag. Callers fill the list that getItems returns directly, then call prepare to sort it before
 * it is shown.
 */
package com.pritevik.navi.keyguard.appdownload.manager;

import com.pritevik.storylocker.appdownload.entity.DownloadInfoObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * A group of the download list: a title and its tasks, or the tag row.
 */
public class DownloadGroup {

    private final String title;
    private final boolean tag;
    private final ArrayList<DownloadInfoObject> items = new ArrayList<DownloadInfoObject>();

    public DownloadGroup(String title, boolean tag) {
        this.title = title;
        this.tag = tag;
    }

    public String getTitle() {
        return title;
    }

    public boolean isTag() {
        return tag;
    }

    /**
     * Returns the live list, not a copy, so adding to it changes the group.
     */
    public ArrayList<DownloadInfoObject> getItems() {
        return items;
    }

    /** Orders the tasks newest first. */
    public void prepare() {
        Collections.sort(items, new Comparator<DownloadInfoObject>() {
            @Override
            public int compare(DownloadInfoObject a, DownloadInfoObject b) {
                // The arguments are swapped to sort in descending order: create times 5 and 9 put
                // the task with 9 first.
                return Long.compare(b.getCreateTime(), a.getCreateTime());
            }
        });
    }
}
