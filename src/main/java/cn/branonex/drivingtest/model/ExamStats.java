package cn.branonex.drivingtest.model;

/** Settings of the exam statistics page; exam_stats_unpass_score is the button shown after a failed score. */
public class ExamStats {
    public UnpassScoreButton exam_stats_unpass_score;

    /**
     * An operation button: its link and either a Lottie animation, an image, or a text with its
     * colour and background gradient colours.
     */
    public static class UnpassScoreButton {
        public String btn_jump_url;
        public String animation_json_url;
        public String btn_image_url;
        public String btn_title;
        public String btn_color;
        public String btn_bg_start_color;
        public String btn_bg_end_color;
    }
}
