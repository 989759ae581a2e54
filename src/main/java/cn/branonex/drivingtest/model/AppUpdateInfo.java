package cn.branonex.drivingtest.model;

/** The notice of an app update; force_update 1 means the update cannot be skipped. */
public class AppUpdateInfo {
    public int force_update;
    public String notice_title;
    public String notice_content;
}
