package com.evbeto.video.youtube;

/**
 * An online video of the YouTube source.
 */
public class YoutubeVideo {
    public String id;
    public String title;
}
