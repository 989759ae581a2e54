package cn.branonex.drivingtest.model;

/** A training video of the video list: its title, cover picture, length and play count. */
public class Video {
    private String id;
    private String title;
    private String cover;
    private String url;
    /** Length in seconds. */
    private int duration;
    private int views;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public String getUrl() {
        return url;
    }

    public int getDuration() {
        return duration;
    }

    public int getViews() {
        return views;
    }
}
