package cn.branonex.drivingtest.model;

/** The user's ad-free service: 1 when bought, and until when (seconds). */
public class NoGgStatus {
    public int status;
    public long expire_time;
}
