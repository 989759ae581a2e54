package com.dratetia.module.usedcartrader.model;

import java.util.List;

/** The used-car list's further conditions: values to tick, then ranges. */
public class ConditionData {
    public List<ConditionItem> conditions;
    public List<RangeCondition> ranges;
}
