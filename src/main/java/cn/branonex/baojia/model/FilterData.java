package cn.branonex.baojia.model;

import java.util.List;

/** A page of the series that meet the filter's conditions; more "1" when another page follows, pos its cursor. */
public class FilterData {
    public List<CarFilterItem> lists;
    public String more;
    public String pos;
}
