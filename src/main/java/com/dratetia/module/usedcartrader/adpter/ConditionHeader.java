package com.dratetia.module.usedcartrader.adpter;

import com.dratetia.module.usedcartrader.model.ConditionItem;

/** The row kind of the other conditions, drawn as a line of values. */
public class ConditionHeader extends ConditionItem {
}
