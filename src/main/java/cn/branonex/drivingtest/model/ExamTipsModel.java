package cn.branonex.drivingtest.model;

/** The ten-question activity's notice on the practice result (stored JSON): on while is_activity_period is 1. */
public class ExamTipsModel {
    public int is_activity_period;
    public String exam_tips;
    public String activity_url;
}
