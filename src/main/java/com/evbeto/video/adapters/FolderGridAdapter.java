/*
 * A grid adapter over (folder path, video count) entries. Each cell shows the path's last segment
 * and the count formatted through the folder_count string.
 */
package com.evbeto.video.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evbeto.video.R;

import java.util.List;
import java.util.Map;

/**
 * The folder grid: each folder's name (its path's last segment) and its number of videos.
 */
public class FolderGridAdapter extends BaseAdapter {

    private final List<Map.Entry<String, Integer>> entries;
    private final LayoutInflater inflater;

    public FolderGridAdapter(List<Map.Entry<String, Integer>> entries, Context context) {
        // The list is kept by reference, so changes made by its owner show once the adapter is
        // told the data changed.
        this.entries = entries;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public Object getItem(int position) {
        return entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled cells are reused as they are; both text fields are rewritten below, so no old
        // values remain.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.folder_grid_item, parent, false);
        }
        Map.Entry<String, Integer> entry = entries.get(position);
        // A path of /sdcard/DCIM/Camera shows Camera. A path without a slash gives lastIndexOf -1
        // and shows in full.
        String path = entry.getKey();
        ((TextView) convertView.findViewById(R.id.folder_name))
                .setText(path.substring(path.lastIndexOf('/') + 1));
        ((TextView) convertView.findViewById(R.id.folder_count)).setText(
                convertView.getResources().getString(R.string.folder_count, entry.getValue()));
        return convertView;
    }
}
