package cn.branonex.drivingtest.model;

/** A service hotline: its name, number, the hours it answers ("start,end") and the note shown. */
public class ServicePhone {
    public String name;
    public String number;
    public String time;
    public String content;
}
