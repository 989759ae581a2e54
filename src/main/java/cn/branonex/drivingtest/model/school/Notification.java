package cn.branonex.drivingtest.model.school;

/** A notice to the learner from the school api; a notice with a url opens it. */
public class Notification {
    private String title;
    private String content;
    private String time;
    private String url;

    public String getTitle() { return title; }
    public String getContent() { return content; }
    public String getTime() { return time; }
    public String getUrl() { return url; }
}
