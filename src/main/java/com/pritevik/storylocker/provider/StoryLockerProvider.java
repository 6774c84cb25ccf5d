/*
 * A content provider with no storage of its own. Each query, insert, update or delete asks
 * getHelper which helper owns the URI and passes the call on with its arguments. Only
 * AppActiveProviderHelper's matcher is checked. A URI it does not match gets null from query and
 * insert and 0 from update and delete, with no exception thrown.
 */
package com.pritevik.storylocker.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.pritevik.storylocker.provider.storylocker.AppActiveProviderHelper;

/**
 * The content provider of authority com.pritevik.keyguard.storylocker.dbprovider: hands each URI
 * to the helper whose matcher knows it.
 */
public class StoryLockerProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        // Nothing is set up here; each call fetches its helper with the provider's context.
        return true;
    }

    /**
     * Returns null for any URI that the known matcher reports as NO_MATCH.
     */
    private ProviderHelper getHelper(Uri uri) {
        if (AppActiveProviderHelper.getUriMatcher().match(uri) != UriMatcher.NO_MATCH) {
            return AppActiveProviderHelper.getInstance(getContext());
        }
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        ProviderHelper helper = getHelper(uri);
        return helper == null ? null
                : helper.query(uri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ProviderHelper helper = getHelper(uri);
        return helper == null ? null : helper.insert(uri, values);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        ProviderHelper helper = getHelper(uri);
        // An unmatched URI reports 0 rows affected.
        return helper == null ? 0 : helper.delete(uri, selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        ProviderHelper helper = getHelper(uri);
        return helper == null ? 0 : helper.update(uri, values, selection, selectionArgs);
    }
}
