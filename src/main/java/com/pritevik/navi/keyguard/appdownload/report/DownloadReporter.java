/*
 * Writes install and open events of a download task to the debug log. Each line names the action,
 * the package, the URL and the source feature set beforehand.
 */
package com.pritevik.navi.keyguard.appdownload.report;

import android.content.Context;

import com.pritevik.storylocker.appdownload.entity.DownloadInfoObject;
import com.pritevik.storylocker.debug.DebugLogUtil;

/**
 * Reports the install and open actions of a download; reports go to the debug log.
 */
public class DownloadReporter {
    private static final String TAG = "DownloadReporter";

    /**
     * Stays null until setSourceFeature is called, and is then logged as null.
     */
    private String sourceFeature;

    public void setSourceFeature(String sourceFeature) {
        this.sourceFeature = sourceFeature;
    }

    public void reportInstall(Context context, DownloadInfoObject object) {
        report("install", object);
    }

    public void reportOpen(Context context, DownloadInfoObject object) {
        report("open", object);
    }

    private void report(String action, DownloadInfoObject object) {
        // Needs a task whose getApp() is non-null.
        DebugLogUtil.d(TAG, action + " package=" + object.getApp().getPackageName()
                + " url=" + object.getUrl() + " source=" + sourceFeature);
    }
}
