package com.evbeto.video.utils;

import android.content.Context;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.util.SparseArray;

import java.io.File;

/**
 * The device's storage paths: 1 the primary storage, 2 the first removable volume (SD card).
 */
public class StoragePathManager {

    private static final StoragePathManager INSTANCE = new StoragePathManager();

    private final SparseArray<String> paths = new SparseArray<String>();

    public static StoragePathManager getInstance() {
        return INSTANCE;
    }

    /** Reads the mounted volumes. */
    public synchronized void init(Context context) {
        paths.clear();
        StorageManager sm = context.getSystemService(StorageManager.class);
        for (StorageVolume volume : sm.getStorageVolumes()) {
            File dir = volume.getDirectory();
            if (dir == null) {
                continue;
            }
            if (volume.isPrimary()) {
                paths.put(1, dir.getPath());
            } else if (volume.isRemovable() && paths.get(2) == null) {
                paths.put(2, dir.getPath());
            }
        }
    }

    public synchronized boolean hasPath(int index) {
        return paths.get(index) != null;
    }

    public synchronized String getPath(int index) {
        return paths.get(index);
    }
}
