package cn.branonex.drivingtest.model;

/**
 * A picture or video of the device's media store, as the multi-photo picker lists it: {@code path} is
 * what the picker shows, {@code mediaPath} the file that is handed on, {@code type} 1 for a picture
 * and 2 for a video.
 */
public class MediaModel {
    public String path;
    public String mediaPath;
    public int type;
}
