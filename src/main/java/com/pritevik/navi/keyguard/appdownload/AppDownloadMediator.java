package com.pritevik.navi.keyguard.appdownload;

import android.content.Context;

import com.pritevik.storylocker.appdownload.entity.DownloadInfoObject;

/**
 * The entry through which the app starts downloads.
 */
public class AppDownloadMediator {

    private static AppDownloadMediator sInstance;

    private final DownloadTaskManager taskManager;

    public static synchronized AppDownloadMediator getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AppDownloadMediator(context.getApplicationContext());
        }
        return sInstance;
    }

    private AppDownloadMediator(Context context) {
        taskManager = DownloadTaskManager.getInstance(context);
    }

    /** Hands the task to the task manager and lets it run as the network allows. */
    public void addDownload(String url, DownloadInfoObject info) {
        taskManager.addTask(url, info);
        taskManager.scheduleTasks();
    }
}
