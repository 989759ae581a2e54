package cn.branonex.drivingtest.model;

/** An exam site in the list: its name and code, its address, and the booked and offered places. */
public class ExamSiteModel {
    public String ksdd;
    public String ksdddh;
    public String lxdz;
    public String yyrs;
    public String ksrs;
}
