package com.dratetia.module.usedcartrader.adpter;

import com.dratetia.module.usedcartrader.model.ConditionItem;

/** The row kind of the car level condition, drawn as a grid. */
public class LevelHeader extends ConditionItem {
}
