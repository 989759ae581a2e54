package cn.branonex.drivingtest.ui.cs;

import android.content.Context;

/**
 * The learner's driving school after enrolling with an offer: the "我的驾校" page,
 * {@link MyCoachSchoolActivity}, for a school.
 */
public class MyDrivingSchool {

    private MyDrivingSchool() {
    }

    public static void startActivity(Context context, String city, boolean fromNotice) {
        MyCoachSchoolActivity.startMySchool(context, "我的驾校", MyCoachSchoolActivity.INQUIRY_TYPE_SCHOOL);
    }
}
