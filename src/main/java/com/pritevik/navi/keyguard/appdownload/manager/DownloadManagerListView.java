/*
 * An expandable list whose adapter must be a DownloadManagerAdapter. updateItem rebinds one task's
 * row in place instead of refreshing the whole list.
 */
package com.pritevik.navi.keyguard.appdownload.manager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

import com.pritevik.navi.keyguard.view.ListItemView;
import com.pritevik.storylocker.appdownload.entity.DownloadInfoObject;

/**
 * The download list; redraws one shown task in place.
 */
public class DownloadManagerListView extends ExpandableListView {

    public DownloadManagerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Rebinds the shown row of the task with this key, if there is one. */
    public void updateItem(String key, DownloadInfoObject info) {
        DownloadManagerAdapter adapter = (DownloadManagerAdapter) getExpandableListAdapter();
        // Only the child views now attached are scanned, so a task scrolled off screen is left
        // untouched.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Rows match by the key set on ListItemView, and key must not be null. Every matching
            // row is rebound, not just the first.
            if (child instanceof ListItemView && key.equals(((ListItemView) child).getKey())) {
                adapter.bindItem(child, info);
            }
        }
    }
}
