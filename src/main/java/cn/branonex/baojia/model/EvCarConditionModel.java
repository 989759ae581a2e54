package cn.branonex.baojia.model;

import java.util.List;

/**
 * The new-energy filter's conditions (with the links across its top) and how many car styles meet the
 * conditions asked about.
 */
public class EvCarConditionModel {
    public List<LinkItem> top_tab;
    public List<FilterCondition> condition_list;
    public String result_num;
}
