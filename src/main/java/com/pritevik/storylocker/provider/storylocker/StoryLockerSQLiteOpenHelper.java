/*
 * Opens the local database through one shared helper: getInstance builds it once from the
 * application context and later calls return that same object. onCreate lays out the app_active
 * table, which holds package names with times in milliseconds, and it runs only when the database
 * file does not exist yet.
 */
package com.pritevik.storylocker.provider.storylocker;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The story locker's database.
 */
public class StoryLockerSQLiteOpenHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "storylocker.db";
    private static final int DB_VERSION = 1;

    private static StoryLockerSQLiteOpenHelper sInstance;

    public static synchronized StoryLockerSQLiteOpenHelper getInstance(Context context) {
        if (sInstance == null) {
            // Only the application context is kept, so the long-lived singleton holds no activity.
            sInstance = new StoryLockerSQLiteOpenHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    private StoryLockerSQLiteOpenHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE app_active (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " package_name TEXT, time_millis INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
