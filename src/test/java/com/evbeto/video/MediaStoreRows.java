/*
 * Serves video rows under the media authority. register installs the provider, and onCreate builds
 * a video table in an in-memory SQLite database. add and remove change rows directly, and query
 * reads them, narrowed to one row when the URI ends in an id. The provider's insert, delete and
 * update callbacks change nothing, so rows change only through add and remove.
 */
package com.evbeto.video;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

/**
 * The host's part: a MediaStore video table in memory, registered for the authority "media".
 */
public class MediaStoreRows extends ContentProvider {

    private SQLiteDatabase db;

    public static MediaStoreRows register() {
        return Robolectric.setupContentProvider(MediaStoreRows.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        // A null path keeps the database in memory, so each registered provider starts with no
        // rows.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY, _data TEXT, title TEXT,"
                + " duration INTEGER, _size INTEGER, album TEXT)");
        return true;
    }

    /** Adds a video row titled with its file name and gives its id. */
    public int add(String path, String album) {
        return add(path, album, path.substring(path.lastIndexOf('/') + 1));
    }

    public int add(String path, String album, String title) {
        ContentValues values = new ContentValues();
        values.put("_data", path);
        values.put("title", title);
        values.put("duration", 1000);
        values.put("_size", 2048);
        values.put("album", album);
        // Returns the new row id; in a table that starts empty and only gets rows added, the first
        // row gets id 1.
        return (int) db.insert("video", null, values);
    }

    public void remove(int id) {
        db.delete("video", "_id=?", new String[] {String.valueOf(id)});
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        String id = uri.getLastPathSegment();
        if (id != null && id.matches("\\d+")) {
            // A URI whose last segment is digits, e.g. one ending in /media/1, adds _id=1 to any
            // selection given; any other URI reads the whole table.
            selection = DatabaseUtils.concatenateWhere(selection, "_id=" + id);
        }
        return db.query("video", projection, selection, args, null, null, sort);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
