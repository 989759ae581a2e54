package cn.branonex.baojia.model;

import java.util.List;

/** An option of a filter condition; one with sub-options ({@link #lists}) is sent by those. */
public class ConditionItem {
    public String name;
    public String value;
    public List<ConditionItem> lists;
    public transient boolean isChecked;
    public transient boolean isPreChecked;
}
