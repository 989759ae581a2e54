package cn.branonex.drivingtest.model;

import java.util.List;

/** An exam site's plan: where it is and its exam days. */
public class ExamPlanModel {
    public PlaceInfoModel place_info;
    public List<DateAndPlanListModel> list;
}
