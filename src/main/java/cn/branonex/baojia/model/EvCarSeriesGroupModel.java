package cn.branonex.baojia.model;

import java.util.List;

/** A group of new-energy series under its name (e.g. the best sellers). */
public class EvCarSeriesGroupModel {
    public String gorup_name;
    public List<GroupItem> group_list;
}
