/*
 * Serves the app_active table of a content provider. A static UriMatcher sorts incoming URIs into
 * a single-row item form (path ending in a number) or the whole-table dir form. Query, update and
 * delete accept either form, insert accepts only the dir form, and each opens the database through
 * StoryLockerSQLiteOpenHelper. URIs matching no allowed form leave the database untouched and
 * yield null or 0. Writes are synchronized on the one shared instance from getInstance, and each
 * write that changes something notifies the context's content resolver.
 */
package com.pritevik.storylocker.provider.storylocker;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import com.pritevik.storylocker.provider.ProviderHelper;

public class AppActiveProviderHelper extends ProviderHelper {
	
    /**
     * Values returned by sUriMatcher.match; anything else, including UriMatcher.NO_MATCH (-1),
     * goes to the default branches.
     */
    public static final int URI_APP_ACTIVE_ITEM_CODE = 1;
    public static final int URI_APP_ACTIVE_DIR_CODE = 2;

    /**
     * Created lazily by getInstance and never cleared.
     */
    private static AppActiveProviderHelper sInstance;
    /**
     * Must stay above the static block, because static initializers run in text order and the
     * block registers paths on this matcher.
     */
    private static final UriMatcher sUriMatcher = new UriMatcher(
            UriMatcher.NO_MATCH);

    static {
        // The # matches a numeric segment, so storylocker/app_active/5 gives code 1, while
        // storylocker/app_active gives code 2.
        sUriMatcher.addURI("com.pritevik.keyguard.storylocker.dbprovider",
                "storylocker/app_active/#",
                URI_APP_ACTIVE_ITEM_CODE);
        sUriMatcher.addURI("com.pritevik.keyguard.storylocker.dbprovider", "storylocker/app_active",
        		URI_APP_ACTIVE_DIR_CODE);
    }

    public static UriMatcher getUriMatcher() {
        return sUriMatcher;
    }

    /**
     * Only the first call's context is stored; later callers get the same instance whatever
     * context they pass. Synchronization keeps two concurrent first calls from building two
     * instances.
     */
    public static synchronized AppActiveProviderHelper getInstance(
            Context context) {
        if (sInstance == null) {
            sInstance = new AppActiveProviderHelper(context);
        }
        return sInstance;
    }

    private Context mContext;

    private AppActiveProviderHelper(Context context) {
        mContext = context;
    }

    @Override
    public String getTableNameByUri(Uri uri) {
    	// The URI is ignored, so the isEmpty checks in the operations always pass and only the
    	// matcher switch rejects unknown URIs.
    	return "app_active";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        // Unlike the write methods, query is not synchronized.
        SQLiteOpenHelper helper = StoryLockerSQLiteOpenHelper.getInstance(mContext);
        String tableName = getTableNameByUri(uri);
        if (!TextUtils.isEmpty(tableName)) {
            SQLiteDatabase db = helper.getReadableDatabase();
            switch (sUriMatcher.match(uri)) {
                case URI_APP_ACTIVE_ITEM_CODE:
                    // The numeric last path segment limits the query to one row by SQLite's rowid.
                    // Any caller selection is ANDed after it, so item id 5 with selection "x=1"
                    // becomes "rowid=5 and (x=1)".
                    String rowIdClause = "rowid=" + ContentUris.parseId(uri);
                    selection = selection != null ? rowIdClause + " and (" + selection + ")" : rowIdClause;
                    // falls through to query with the row-restricted selection
                case URI_APP_ACTIVE_DIR_CODE:
                    return db.query(tableName, projection, selection,
                            selectionArgs, null, null, sortOrder);
                default:
                    break;
            }
        }
        // Unmatched URIs get null rather than an empty cursor.
        return null;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        SQLiteOpenHelper helper = StoryLockerSQLiteOpenHelper.getInstance(mContext);
        String tableName = getTableNameByUri(uri);
        Uri returnUri = null;
        if (!TextUtils.isEmpty(tableName)) {
            SQLiteDatabase db = helper.getWritableDatabase();
            // An item URI falls to default here, so the method returns null without inserting.
            switch (sUriMatcher.match(uri)) {
                case URI_APP_ACTIVE_DIR_CODE:
                    long id = db.insert(tableName, null, values);
                    // SQLiteDatabase.insert returns -1 on failure, in which case no URI is built
                    // and nothing is notified. A new row id 7 on storylocker/app_active yields
                    // storylocker/app_active/7.
                    if (id != -1) {
                        returnUri = ContentUris.withAppendedId(uri, id);
                    }
                    break;
                default:
                    break;
            }
        }
        if (returnUri != null) {
            // Observers are told about the new row's item URI, not the dir URI passed in.
            mContext.getContentResolver().notifyChange(returnUri, null);
        }
        return returnUri;
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        SQLiteOpenHelper helper = StoryLockerSQLiteOpenHelper.getInstance(mContext);
        String tableName = getTableNameByUri(uri);
        int count = 0;
        if (!TextUtils.isEmpty(tableName)) {
            SQLiteDatabase db = helper.getWritableDatabase();
            switch (sUriMatcher.match(uri)) {

                case URI_APP_ACTIVE_ITEM_CODE:
                    // Item updates match on the _id column rather than rowid. The caller's
                    // selection comes first, so "x=1" with id 5 becomes "(x=1) and _id=5".
                    String idClause = "_id=" + ContentUris.parseId(uri);
                    selection = selection == null ? idClause : "(" + selection + ") and " + idClause;
                    // falls through to update with the id-restricted selection
                case URI_APP_ACTIVE_DIR_CODE:
                    count = db.update(tableName, values, selection, selectionArgs);
                    break;
                default:
                    break;
            }
        }
        // Notification uses the URI exactly as given, item or dir form, and only when at least one
        // row changed.
        if (count > 0) {
            mContext.getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteOpenHelper helper = StoryLockerSQLiteOpenHelper.getInstance(mContext);
        String tableName = getTableNameByUri(uri);
        int count = 0;
        if (!TextUtils.isEmpty(tableName)) {
            SQLiteDatabase db = helper.getWritableDatabase();
            switch (sUriMatcher.match(uri)) {
            case URI_APP_ACTIVE_ITEM_CODE:
                // Delete builds the same _id clause, in the same order, as update.
                String idClause = "_id=" + ContentUris.parseId(uri);
                selection = selection == null ? idClause : "(" + selection + ") and " + idClause;
                // falls through to delete with the id-restricted selection
            case URI_APP_ACTIVE_DIR_CODE:
                // On the dir form a null selection removes every row of the table.
                count = db.delete(tableName, selection, selectionArgs);
                break;
            default:
                break;
            }
        }
        if (count > 0) {
            mContext.getContentResolver().notifyChange(uri, null);
        }
        return count;
    }
}
