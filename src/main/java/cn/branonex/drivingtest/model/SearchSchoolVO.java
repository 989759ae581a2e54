package cn.branonex.drivingtest.model;

import java.util.List;

import cn.branonex.drivingtest.model.apply.School;

/** A page of the schools a search found, and how many it found in all. */
public class SearchSchoolVO {
    public int total;
    public List<School> rows;
}
