package cn.branonex.drivingtest.model;

/** A licence class offered in the exam-site filter: its code (e.g. "C1") and its name. */
public class ExamTypeModel {
    public String id;
    public String name;
}
