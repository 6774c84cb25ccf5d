/*
 * Declares the callbacks through which a download task's life is reported: one for each state
 * change, one for progress, and the install steps that follow the download. Each callback receives
 * the task object itself, whose fields hold its current state.
 */
package com.pritevik.navi.keyguard.appdownload.listener;

import com.pritevik.storylocker.appdownload.entity.DownloadInfoObject;

/**
 * Told of every change of a download task; called on the main thread.
 */
public interface DownloadStateListener {

    void onDownloadCancel(DownloadInfoObject downloadInfo);

    void onDownloadFailed(DownloadInfoObject downloadInfo, int state);

    void onDownloadFinish(DownloadInfoObject downloadInfo);

    void onDownloadPause(DownloadInfoObject downloadInfo);

    void onDownloadPrepare(DownloadInfoObject downloadInfo);

    void onDownloadStart(DownloadInfoObject downloadInfo);

    void onDownloadWaiting(DownloadInfoObject downloadInfo);

    void onInstallFail(DownloadInfoObject downloadInfo);

    void onInstallFinish(DownloadInfoObject downloadInfo);

    void onInstalling(DownloadInfoObject downloadInfo);

    void onProgressChange(DownloadInfoObject downloadInfo, int progress);

    void onWaitingWifi(DownloadInfoObject downloadInfo);
}
