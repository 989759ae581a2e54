package cn.branonex.drivingtest.model;

import java.util.List;

/** The next theory exam appointment window of the user's city: its dates and free places ("0" when full). */
public class CourseCourseInfo {
    public String start_date;
    public String end_date;
    public String place_num;
    /** The exam-site filter's licence classes, sort orders and districts. */
    public List<ExamTypeModel> cert_type_list;
    public List<ExamFilterModel> sorter_list;
    public List<ExamNumDateModel> district_list;
}
