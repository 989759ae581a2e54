package com.dratetia.support.ad.data;

/**
 * How an ad is displayed: a picture ({@link Image}) or a video ({@link Video}).
 */
public abstract class ShowType {

    private ShowType() {
    }

    public static final class Image extends ShowType {
        public static final Image INSTANCE = new Image();

        private Image() {
        }
    }

    public static final class Video extends ShowType {
        public static final Video INSTANCE = new Video();

        private Video() {
        }
    }
}
