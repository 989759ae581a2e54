package cn.branonex.drivingtest.model;

import java.util.ArrayList;

/** A training video of the video list: its title, cover picture, length and play count. */
public class Video extends PlayItem implements java.io.Serializable {
    public static final Creator<Video> CREATOR = creator(Video.class);

    private String id;
    private String title;
    private String cover;
    private String url;
    /** Length in seconds. */
    private int duration;
    private int views;
    /** The subject (course) the video teaches. */
    private int course;
    /** Size of the file in KB, as the server gives it. */
    private String filesize;
    /** Download state: a {@code DownloadState.Status} value. */
    private int status;
    /** Download progress in percent. */
    private int progress;
    /** The lesson's steps, for jumping within the video. */
    private ArrayList<VideoStepItem> step_list;

    public Video() {
    }

    /** A video as the download table keeps it. */
    public Video(String id, String title, String url, int course, String filesize, int status, int progress) {
        this.id = id;
        this.title = title;
        this.url = url;
        this.course = course;
        this.filesize = filesize;
        this.status = status;
        this.progress = progress;
    }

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

    public int getCourse() {
        return course;
    }

    public String getFilesize() {
        return filesize;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    @Override
    public String getVideoPic() {
        return cover;
    }

    @Override
    protected String getPlayUrl() {
        return url;
    }

    public String getVideoUrl() {
        return url;
    }

    public ArrayList<VideoStepItem> getStepList() {
        return step_list;
    }
}
