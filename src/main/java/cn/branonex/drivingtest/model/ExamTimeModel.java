package cn.branonex.drivingtest.model;

/** One month of the exam-date calendar, and the first and last day ("yyyy-MM-dd") that can be picked in it. */
public class ExamTimeModel {
    public int year;
    /** 1 to 12. */
    public int month;
    public String startDate;
    public String endDate;
}
