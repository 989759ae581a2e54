package cn.branonex.drivingtest.utils.syn;

import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.model.SubjectType;

/**
 * What a record sync covers: whose records (the signed-in user) and which question banks (the
 * database courses of subject one and subject four).
 */
public class SyncOptions {

    private final String userId;
    private final int[] courses;

    SyncOptions(String userId, int[] courses) {
        this.userId = userId;
        this.courses = courses;
    }

    /** The options for the user signed in now. */
    public static SyncOptions current() {
        return new SyncOptions(AppPrefs.getUserPrefs().getUserId(),
                new int[]{SubjectType.Subject_1.databaseValue(), SubjectType.Subject_4.databaseValue()});
    }

    public String getUserId() {
        return userId;
    }

    public int[] getCourses() {
        return courses.clone();
    }
}
