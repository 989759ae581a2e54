package cn.branonex.drivingtest.model;

/** The next theory exam appointment window of the user's city: its dates and free places ("0" when full). */
public class CourseCourseInfo {
    public String start_date;
    public String end_date;
    public String place_num;
}
