/*
 * A serializable row of MediaStore's video table, passed between activities in intent extras.
 */
package com.evbeto.video;

import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.Serializable;

/**
 * One video of MediaStore's video table.
 */
public class VideoInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public int id;
    public String path;
    public String title;
    public String album;
    public long duration;
    public long size;
    /**
     * Transient, so it is not serialized and arrives null after passing through an intent.
     */
    public transient Bitmap thumbnail;

    public Uri getUri() {
        return Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
    }
}
