package cn.branonex.drivingtest.utils;

import java.util.Locale;

/**
 * Exam marks and times.
 */
public class ScoreUtils {

    /** Pass mark of the theory exams (out of 100). */
    static final int PASS_SCORE = 90;

    /**
     * The pass mark for the exam rules of a licence class (1 car, 2 bus, 4 truck, 8 motorcycle,
     * ...). Every class's theory exam passes at 90 of 100 points.
     */
    public static int getPassScore(int examType) {
        return PASS_SCORE;
    }

    /** Seconds as "mm:ss", or "h:mm:ss" from one hour on. */
    public static String formatDuration(int seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        int h = seconds / 3600;
        int m = seconds % 3600 / 60;
        int s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
    }
}
