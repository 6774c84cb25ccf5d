package com.evbeto.video.youtube;

/**
 * Loads the YouTube source's videos. It holds nothing until a load is started, so release has
 * nothing to free.
 */
public class YoutubeLoader {

    public void release() {
    }
}
