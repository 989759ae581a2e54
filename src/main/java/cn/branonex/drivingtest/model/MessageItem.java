package cn.branonex.drivingtest.model;

/**
 * A row of the message center: one kind of message (type; 8 is the ad row) with its icon, title,
 * latest detail, time (seconds, as text) and unread count.
 */
public class MessageItem {
    private int type;
    private int icon;
    private String title;
    private String detail;
    private String time;
    private int count;

    public int getType() {
        return type;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getDetail() {
        return detail;
    }

    public String getTime() {
        return time;
    }

    public int getCount() {
        return count;
    }
}
