package cn.branonex.drivingtest.model.appointment;

import java.util.ArrayList;

/** A coach's teaching plan for one day (date_time: seconds) and its time slots. */
public class TeachPlan {
    private long date_time;
    private ArrayList<TeachPlanItem> plan_list;

    public long getDateTime() {
        return date_time;
    }

    public ArrayList<TeachPlanItem> getPlanList() {
        return plan_list;
    }
}
