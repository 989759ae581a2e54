package cn.branonex.wzsearch.model.forum;

/**
 * A picture or video picked for a post: the local path (url), its description, its kind (type 1
 * picture, 2 video) and mediaPath, the uploaded address of a picture or the file of a video.
 */
public class TopicImageModel {
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;

    private String url;
    private String describe;
    private int type;
    private String mediaPath;

    public TopicImageModel(String url, String describe) {
        this(url, describe, TYPE_IMAGE, null);
    }

    public TopicImageModel(String url, String describe, int type, String mediaPath) {
        this.url = url;
        this.describe = describe;
        this.type = type;
        this.mediaPath = mediaPath;
    }

    public String getUrl() {
        return url;
    }

    public String getDescribe() {
        return describe;
    }

    public int getType() {
        return type;
    }

    public String getMediaPath() {
        return mediaPath;
    }
}
