package cn.branonex.drivingtest.model.question;

/** The order practice counts of one course, as sent to the server. */
public class PracticeParams {
    private int right;
    private int wrong;
    private int unanswered;

    /** "right,wrong,unanswered", or "" when nothing has been practised. */
    public String buildParmsTogether() {
        if (right == 0 && wrong == 0) {
            return "";
        }
        return right + "," + wrong + "," + unanswered;
    }
}
