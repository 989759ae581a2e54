package cn.branonex.drivingtest.model;

/** The user's message switches: all messages off, and the ad messages off. */
public class MessageStatus {
    public int is_close_all;
    public int close_ad_group;
}
