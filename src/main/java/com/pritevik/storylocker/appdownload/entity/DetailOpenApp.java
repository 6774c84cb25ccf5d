/*
 * Describes the app behind an app download. The package name and icon URL are fixed at
 * construction; a launch intent and two flags are set later. The class is serializable along with
 * its task.
 */
package com.pritevik.storylocker.appdownload.entity;

import java.io.Serializable;

/**
 * The app behind a download of file type 1: how to find, install and open it.
 */
public class DetailOpenApp implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String packageName;
    private final String appIconUrl;
    /** The intent that opens the app, as an intent URI; may be null. */
    private String intent;
    /**
     * Defaults to false until set, as silentInstall does.
     */
    private boolean appShowWhenLock;
    private boolean silentInstall;

    public DetailOpenApp(String packageName, String appIconUrl) {
        this.packageName = packageName;
        this.appIconUrl = appIconUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppIconUrl() {
        return appIconUrl;
    }

    /**
     * AssistLauncher parses this string. It falls back to the package's launcher intent when the
     * string is null or resolves to no activity.
     */
    public String getIntent() {
        return intent;
    }

    public void setIntent(String intent) {
        this.intent = intent;
    }

    public boolean isAppShowWhenLock() {
        return appShowWhenLock;
    }

    public void setAppShowWhenLock(boolean appShowWhenLock) {
        this.appShowWhenLock = appShowWhenLock;
    }

    public boolean isSilentInstall() {
        return silentInstall;
    }

    public void setSilentInstall(boolean silentInstall) {
        this.silentInstall = silentInstall;
    }
}
