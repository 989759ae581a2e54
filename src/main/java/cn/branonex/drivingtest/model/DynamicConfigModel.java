package cn.branonex.drivingtest.model;

/**
 * The server's configuration of the subject 1/4 learn page: its entries and the colours of the
 * order practice and mock exam areas. Missing entries keep the page's defaults.
 */
public class DynamicConfigModel {
    private DynamicConfigItemSubject scoreRankList;
    private DynamicConfigItemSubject trafficMark;
    private DynamicConfigItemSubject appointmentTest;
    private DynamicConfigItemSubject localQuestion;
    private DynamicConfigItemSubject smartAnswer;
    private DynamicConfigItemSubject orderPractice;
    private DynamicConfigItemSubject randomPractice;
    private DynamicConfigItemSubject jiakaoPK;
    private DynamicConfigItemSubject examScoreRecord;
    private DynamicConfigItemSubject errorFavQuestion;
    private DynamicConfigItemSubject subjectsPractice;
    public AreaColor orderPracticeAreaColor;
    public AreaColor moniExamAreaColor;

    public DynamicConfigItemSubject getScoreRankList() {
        return scoreRankList;
    }

    public DynamicConfigItemSubject getTrafficMark() {
        return trafficMark;
    }

    public DynamicConfigItemSubject getAppointmentTest() {
        return appointmentTest;
    }

    public DynamicConfigItemSubject getLocalQuestion() {
        return localQuestion;
    }

    public DynamicConfigItemSubject getSmartAnswer() {
        return smartAnswer;
    }

    public DynamicConfigItemSubject getOrderPractice() {
        return orderPractice;
    }

    public DynamicConfigItemSubject getRandomPractice() {
        return randomPractice;
    }

    public DynamicConfigItemSubject getJiakaoPK() {
        return jiakaoPK;
    }

    public DynamicConfigItemSubject getExamScoreRecord() {
        return examScoreRecord;
    }

    public DynamicConfigItemSubject getErrorFavQuestion() {
        return errorFavQuestion;
    }

    public DynamicConfigItemSubject getSubjectsPractice() {
        return subjectsPractice;
    }

    /** The look of a progress area: background and thumb images, progress and text colours. */
    public static class AreaColor {
        private String bg_image;
        private String dot_image;
        private String progress_color;
        private String text_color;

        public String getBg_image() {
            return bg_image;
        }

        public String getDot_image() {
            return dot_image;
        }

        public String getProgress_color() {
            return progress_color;
        }

        public String getText_color() {
            return text_color;
        }
    }
}
