package com.dratetia.module.usedcartrader.event

import com.dratetia.module.usedcartrader.model.NormalRange

/** The further conditions chosen, each key with its chosen values (empty when none). */
class MoreConditionEvent(val conditions: List<Pair<String, List<NormalRange>>>)
