package cn.branonex.drivingtest.utils;

import cn.branonex.drivingtest.model.QueTypeModel;

import java.util.List;

/** Figures of a group of answered questions. */
public class StatisticsUtil {

    /** The share (0 to 1) of the group's questions answered wrong (right 0); 0 for an empty group. */
    public static double calculateWrongRate(List<QueTypeModel> models) {
        if (models == null || models.isEmpty()) {
            return 0;
        }
        int wrong = 0;
        for (QueTypeModel model : models) {
            if (model.right == 0) {
                wrong++;
            }
        }
        return wrong / (double) models.size();
    }
}
