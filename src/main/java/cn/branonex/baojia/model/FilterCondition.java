package cn.branonex.baojia.model;

import java.util.List;

/**
 * One condition of the car filter (price, level, ...): its name and request field, its options, and an
 * option standing for all of them ("不限"). A checked option is sent; a pre-checked one is only counted
 * while the more-conditions page is open.
 */
public class FilterCondition {
    public ConditionInfo condition_info;
    public List<ConditionItem> condition_list;
    public ConditionItem extraConditon;
    /** The option picked on a rank list's filter bar. */
    public ConditionItem currentSelect;

    public static class ConditionInfo {
        public String condition_name;
        public String condition_field;
    }
}
