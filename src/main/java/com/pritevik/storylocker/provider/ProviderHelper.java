/*
 * Sets out the operations a helper must serve for the URIs it matches. StoryLockerProvider picks
 * one helper for each URI and passes each call to it unchanged.
 */
package com.pritevik.storylocker.provider;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * Serves the URIs of one group of tables for {@link StoryLockerProvider}.
 */
public abstract class ProviderHelper {

    /**
     * Maps a URI to the table it addresses.
     */
    public abstract String getTableNameByUri(Uri uri);

    public abstract Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder);

    public abstract Uri insert(Uri uri, ContentValues values);

    public abstract int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs);

    public abstract int delete(Uri uri, String selection, String[] selectionArgs);
}
