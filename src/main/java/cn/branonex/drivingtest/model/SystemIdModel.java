package cn.branonex.drivingtest.model;

/** The light-exam voice system of the user's exam place and when it last changed (seconds). */
public class SystemIdModel {
    public String system_id;
    public long update_time;
}
