package cn.branonex.drivingtest.model;

/** One exam session of a day: booked and offered places (empty when the day has fewer sessions). */
public class PlanListItemModel {
    public String yyrs;
    public String ksrs;
}
