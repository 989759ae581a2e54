package cn.branonex.drivingtest.model;

/**
 * A question of an exam record within its group (title: the group's name; right: 1 right, 0 wrong),
 * or a group's summary (the counts and the share right in percent).
 */
public class QueTypeModel {
    public String title;
    public String questionId;
    public String userAnswer;
    public int right;

    public int rightCount;
    public int wrongCount;
    public int notDoCount;
    public int totalCount;
    public int rightRate;
}
