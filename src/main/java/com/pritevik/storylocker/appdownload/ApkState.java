/*
 * Holds the numeric task states and a test for whether a state means the file is fully downloaded.
 */
package com.pritevik.storylocker.appdownload;

/**
 * The states of a download task: 1 waiting, 2 downloading, 3 paused, 4 finished, 6 stopped by a
 * failure, 7 installed, 8 installing, 9 waiting for Wi-Fi, 10 a non-silent install started.
 */
public class ApkState {

    /**
     * True once the file is fully downloaded: finished, installing, installed or install started.
     */
    public static boolean isTaskDownloadFinish(int state) {
        // States 1 to 3, 6 and 9 give false. For example, 8 gives true and 9 gives false.
        return state == 4 || state == 7 || state == 8 || state == 10;
    }
}
