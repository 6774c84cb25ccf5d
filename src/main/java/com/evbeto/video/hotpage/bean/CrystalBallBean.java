/*
 * A holder nesting a title-only VideoCards type inside Data.
 */
package com.evbeto.video.hotpage.bean;

/**
 * A hot-page card shown over the player.
 */
public class CrystalBallBean {

    public static class Data {

        public static class VideoCards {
            public String title;
        }
    }
}
