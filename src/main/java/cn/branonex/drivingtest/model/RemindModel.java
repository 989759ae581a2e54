package cn.branonex.drivingtest.model;

/** A reminder from the server (key names the event) and how many times such reminders may show. */
public class RemindModel {
    private String key;
    private int show_limit;

    public String getKey() {
        return key;
    }

    public int getShow_limit() {
        return show_limit;
    }
}
