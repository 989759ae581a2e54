package cn.branonex.drivingtest.ui.question.utils;

import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.db.DbAccessor;
import cn.branonex.drivingtest.model.question.PracticeMode;

import java.util.Map;

/**
 * Progress figures of a subject's question bank, read from the local database: answered
 * questions, bank size, best exam score and the forecast score.
 * course is the subject's database value.
 */
public final class QuestionProgressUtil {

    /** Counts for the bank in use; {@link #helper} is its shared instance. */
    public static final QuestionCountHelper helper = new QuestionCountHelper();

    private QuestionProgressUtil() {
    }

    private static DbAccessor db() {
        return JKApplication.instance().getDbAccessor();
    }

    /** Questions of the subject answered at least once. */
    public static int getDoneCount(int course) {
        return (int) db().getAnsweredQuestionCount(course);
    }

    /** Best mock exam score of the subject, 0 without exams. */
    public static int getExamScore(int course) {
        return db().getMaxExamScore(course);
    }

    /** Size of the subject's whole bank (the order practice list). */
    public static int getTotalQuestionCount(int course) {
        return total(db().getPracticeResultCount(course, PracticeMode.DTPracticeModeOrder));
    }

    /**
     * Forecast exam score from order practice: the share of the whole bank answered right, as
     * points out of 100. Unanswered questions count as not known, e.g. 900 right of 1500 gives 60.
     */
    public static int calculateScore(int course) {
        Map<String, Integer> stats = db().getPracticeResultCount(course, PracticeMode.DTPracticeModeOrder);
        int total = total(stats);
        if (total <= 0) {
            return 0;
        }
        return Math.round(100f * value(stats, "right") / total);
    }

    private static int total(Map<String, Integer> stats) {
        return value(stats, "right") + value(stats, "wrong") + value(stats, "unanswered");
    }

    private static int value(Map<String, Integer> stats, String key) {
        if (stats == null) {
            return 0;
        }
        Integer value = stats.get(key);
        return value != null ? value : 0;
    }

    public static class QuestionCountHelper {

        /** Size of the subject's bank as random practice draws from it (the selected bank type). */
        public static int getQuestionCount(int course) {
            return total(db().getPracticeResultCount(course, PracticeMode.DTPracticeModeRandom));
        }

        /** Forecast score shown on the learn page's practice ring, see calculateScore. */
        public int getForecastCount(int course) {
            return calculateScore(course);
        }
    }
}
