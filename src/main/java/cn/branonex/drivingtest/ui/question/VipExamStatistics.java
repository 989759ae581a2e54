package cn.branonex.drivingtest.ui.question;

import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.model.SubjectType;
import cn.branonex.drivingtest.utils.EventTracker;

/** Reports the VIP mock exam (entered, each answer, the result) as events of the given source. */
public final class VipExamStatistics {
    private static final VipExamStatistics INSTANCE = new VipExamStatistics();

    private VipExamStatistics() {
    }

    public static VipExamStatistics getInstance() {
        return INSTANCE;
    }

    public void reportEnter(SubjectType subject, String source) {
        EventTracker.onEvent(JKApplication.getAppContext(), source + "_enter", label(subject));
    }

    public void reportAnswer(SubjectType subject, String questionId, int correct, String source) {
        EventTracker.onEvent(JKApplication.getAppContext(), source + "_answer",
                label(subject) + "-" + questionId + "-" + correct);
    }

    public void reportExam(SubjectType subject, int total, int finished, int right, int score, String source) {
        EventTracker.onEvent(JKApplication.getAppContext(), source + "_result",
                label(subject) + "-" + finished + "/" + total + "-" + right + "-" + score);
    }

    private static String label(SubjectType subject) {
        return subject == null ? "" : String.valueOf(subject.value());
    }
}
