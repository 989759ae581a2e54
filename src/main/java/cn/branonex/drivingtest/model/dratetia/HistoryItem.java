package cn.branonex.drivingtest.model.dratetia;

/**
 * One entry of a user's timeline: a topic posted ("type" 1) or a reply written (2), its text, the
 * topic it belongs to, and when (seconds, as text). A reply may quote another post by its pid.
 */
public class HistoryItem {
    private int type;
    private String tid;
    private String pid;
    private String quote_pid;
    private String title;
    private String content;
    private String ctime;

    public int getType() {
        return type;
    }

    public String getTid() {
        return tid;
    }

    public String getQuote_pid() {
        return quote_pid;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCtime() {
        return ctime;
    }
}
