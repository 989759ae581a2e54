package cn.branonex.drivingtest.model;

import java.util.ArrayList;

import cn.branonex.drivingtest.model.apply.School;

/** Recommended schools, as kept on the device. */
public class ChangeSchoolVO {
    private ArrayList<School> data;

    public ArrayList<School> getData() {
        return data;
    }
}
