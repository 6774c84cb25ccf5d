/*
 * A callback with no arguments, run once the user picks a download network.
 */
package com.pritevik.navi.keyguard.appdownload.report;

/**
 * Told when the user has chosen the network a download may use.
 */
public interface DownloadCallback {

    void onSelected();
}
