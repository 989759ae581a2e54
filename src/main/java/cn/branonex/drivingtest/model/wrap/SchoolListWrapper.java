package cn.branonex.drivingtest.model.wrap;

import java.util.List;

import cn.branonex.drivingtest.model.apply.School;

/** The schools of a city, as the school picker receives them under "data". */
public class SchoolListWrapper {
    private List<School> data;

    public List<School> getData() {
        return data;
    }
}
