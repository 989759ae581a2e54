package cn.branonex.drivingtest.model;

/** A sort order of the exam-site list: its code and its name. */
public class ExamFilterModel {
    public String id;
    public String name;
}
