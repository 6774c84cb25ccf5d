/*
 * Carries one download task. The URL, name, file type and app are fixed at construction; the
 * state, network requirement, save path, sizes, progress and creation time are set as the task
 * changes. DownloadGroup sorts tasks by createTime, newest first, and DownloadReporter logs the
 * URL and the app's package. The class is serializable, so every instance field is stored with it.
 */
package com.pritevik.storylocker.appdownload.entity;

import java.io.Serializable;

/**
 * One download task, keyed by its URL. States are those of
 * {@link com.pritevik.storylocker.appdownload.ApkState}.
 */
public class DownloadInfoObject implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Final, so a task's key never changes.
     */
    private final String url;
    private final String name;
    /** 1: an app; anything else: another file. */
    private final int fileType;
    /**
     * DownloadReporter reads the package name from this field, so a task that is reported needs a
     * non-null app.
     */
    private final DetailOpenApp app;
    private String sourceFeature;
    /**
     * True unless it is set otherwise.
     */
    private boolean showUI = true;
    /**
     * Starts at 0, which is not one of ApkState's states, until a state is set.
     */
    private int downloadState;
    /** 0: any network, 1: Wi-Fi, 2: mobile data. */
    private int netRequire;
    private String savePath;
    private long fileTotalSize;
    /**
     * downloadProgress is stored separately and is not computed from these two sizes.
     */
    private long downloadSize;
    private int downloadProgress;
    /**
     * This is the sort key of DownloadGroup.prepare. A task left at 0 sorts after a task with time
     * 100.
     */
    private long createTime;

    public DownloadInfoObject(String url, String name, int fileType, DetailOpenApp app) {
        this.url = url;
        this.name = name;
        this.fileType = fileType;
        this.app = app;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public int getFileType() {
        return fileType;
    }

    public DetailOpenApp getApp() {
        return app;
    }

    public String getSourceFeature() {
        return sourceFeature;
    }

    public void setSourceFeature(String sourceFeature) {
        this.sourceFeature = sourceFeature;
    }

    public boolean isShowUI() {
        return showUI;
    }

    public void setShowUI(boolean showUI) {
        this.showUI = showUI;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public int getNetRequire() {
        return netRequire;
    }

    public void setNetRequire(int netRequire) {
        this.netRequire = netRequire;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public long getFileTotalSize() {
        return fileTotalSize;
    }

    public void setFileTotalSize(long fileTotalSize) {
        this.fileTotalSize = fileTotalSize;
    }

    public long getDownloadSize() {
        return downloadSize;
    }

    public void setDownloadSize(long downloadSize) {
        this.downloadSize = downloadSize;
    }

    public int getDownloadProgress() {
        return downloadProgress;
    }

    public void setDownloadProgress(int downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
