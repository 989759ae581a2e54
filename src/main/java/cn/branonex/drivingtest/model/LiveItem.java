package cn.branonex.drivingtest.model;

/** A live stream of a lesson: its title, cover and stream address. */
public class LiveItem extends PlayItem {
    public static final Creator<LiveItem> CREATOR = creator(LiveItem.class);

    private String id;
    private String title;
    private String cover;
    private String stream_url;
    private int course;

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public int getCourse() {
        return course;
    }

    @Override
    public String getVideoPic() {
        return cover;
    }

    @Override
    protected String getPlayUrl() {
        return stream_url;
    }

    @Override
    public boolean autoPlay() {
        return true;
    }
}
