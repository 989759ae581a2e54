package cn.branonex.drivingtest.model;

/**
 * The answer contest shown on the learn page: the contest's timing and prize (activity_info), its
 * look (exam_style), or, when no contest is open, a picture with a link (noOpenInfo).
 */
public class AnswerActivityModel implements Cloneable {
    public ActivityInfo activity_info;
    public ExamStyle exam_style;
    public NoOpenInfo noOpenInfo;

    /** A copy whose activity_info can be changed (the countdown moves ts) without touching this one. */
    @Override
    public AnswerActivityModel clone() {
        try {
            AnswerActivityModel copy = (AnswerActivityModel) super.clone();
            if (activity_info != null) {
                copy.activity_info = (ActivityInfo) activity_info.clone();
            }
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Times are in seconds: ts is the server's now, start_time the start; each question takes
     * answer_duration + pub_duration + comment_duration. total_bonus is the prize text in yuan.
     */
    public static class ActivityInfo implements Cloneable {
        public long ts;
        public long start_time;
        public int total_question;
        public long answer_duration;
        public long pub_duration;
        public long comment_duration;
        public String total_bonus;

        @Override
        protected Object clone() throws CloneNotSupportedException {
            return super.clone();
        }
    }

    /** Colours ("#RRGGBB"), pictures and link of the contest's card. */
    public static class ExamStyle {
        public String icon;
        public String background_image;
        public String bonus_color;
        public String button_background_color;
        public String button_text_color;
        public String status_color;
        public String url;
    }

    public static class NoOpenInfo {
        public String backgroundUrl;
        public String schema;
    }
}
