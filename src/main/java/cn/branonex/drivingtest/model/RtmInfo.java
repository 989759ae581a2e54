package cn.branonex.drivingtest.model;

import java.io.Serializable;

/** The coach's instant-messaging entry that a coach card may carry ("rtm_info"); nothing reads it yet. */
public class RtmInfo implements Serializable {
}
