package cn.branonex.drivingtest.model;

/** The learning progress of subjects 1 and 4 (0..1) shown in the progress notification. */
public class NotifyModel {
    public float progressCourse1;
    public float progressCourse4;
}
