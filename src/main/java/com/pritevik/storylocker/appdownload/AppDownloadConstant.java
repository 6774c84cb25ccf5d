/*
 * Builds the two save folders as paths under external storage: one for app downloads and one for
 * other files.
 */
package com.pritevik.storylocker.appdownload;

import android.os.Environment;

import java.io.File;

/**
 * Where downloads are saved: apps (file type 1) and other files in folders of their own under
 * external storage.
 */
public class AppDownloadConstant {

    public static String getDownloadAppCache() {
        // The path is resolved on each call, and the folder is not created here.
        return new File(Environment.getExternalStorageDirectory(),
                "android/ScreenLock/download_app").getPath();
    }

    public static String getDownloadAppOtherCache() {
        return new File(Environment.getExternalStorageDirectory(),
                "android/ScreenLock/download_app_other").getPath();
    }
}
