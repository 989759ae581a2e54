package cn.branonex.drivingtest.model;

import java.util.List;

/** A road test's report card: its scored runs (the newest first), each with its marked items. */
public class ScoreDetailResult {
    public List<ScoreDetail> list;

    /** One scored run: the score ("92"), when, which route, how long, and its marked items. */
    public static class ScoreDetail {
        public String score;
        public String created_at;
        public String name;
        public String duration;
        public List<ScoreItem> list;
    }

    /** A marked item of a run: what was done wrong and the points it cost. */
    public static class ScoreItem {
        public String name;
        public String points;
    }
}
