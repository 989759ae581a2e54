package com.dratetia.module.usedcartrader.model;

import java.util.List;

/** A condition of the used-car list (level, gearbox, fuel...) with the values one may tick. */
public class ConditionItem {
    public ConditionInfo condition_info;
    public List<ConditionValue> condition_list;

    public static class ConditionInfo {
        public String condition_field;
        public String condition_name;
    }

    /** A value: isChecked is what was applied, isPreChecked what is ticked while the page is open. */
    public static class ConditionValue {
        public String name;
        public String value;
        public boolean isChecked;
        public boolean isPreChecked;

        public void check() {
            isChecked = true;
            isPreChecked = true;
        }
    }
}
