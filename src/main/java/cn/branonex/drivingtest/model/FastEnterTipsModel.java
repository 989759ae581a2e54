package cn.branonex.drivingtest.model;

/**
 * The latest practice snapshot, stored as JSON for the learn page's quick-entry tip. type 1 is
 * order practice (answered and unanswered counts, right rate), type 2 a mock exam (score, exams
 * taken and how many more are advised).
 */
public class FastEnterTipsModel {
    public int type;
    public int course;
    public int score;
    public int examCount;
    public int examCountMore;
    public int alreadyCount;
    public int leftQueCount;
    public float rightRate;
}
