package cn.branonex.drivingtest.model.forum;

/** A banner: its picture and the link it opens. */
public class TopicBanner {
    private String image;
    private String url;
    private String title;

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }
}
