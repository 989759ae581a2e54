package cn.branonex.drivingtest.model;

import java.util.List;

/** One exam day of a site: the date, the same day in Unix seconds, and its sessions. */
public class DateAndPlanListModel {
    public String ksrq;
    public int date_time;
    public List<PlanListItemModel> plan_list;
}
