package cn.branonex.drivingtest.model;

/** A district of the exam-site filter with the number of exam sites it has in the chosen dates. */
public class ExamNumDateModel {
    public String id;
    public String name;
    public int num;
}
