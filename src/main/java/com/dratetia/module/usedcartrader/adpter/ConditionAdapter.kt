/*
 * Holds filter conditions as list rows, each with pending state (isPreChecked, preRange) and
 * committed state (isChecked, range). applyConditionMap feeds a saved key-to-values map into the
 * rows through check() and loadRange. reset clears only the pending state. collectSelections
 * copies pending into committed and returns the selections per key, logging statistics events
 * along the way. applyConditionMap and reset end with notifyDataSetChanged; collectSelections does
 * not.
 */
package com.dratetia.module.usedcartrader.adpter

import android.content.Context

import com.dratetia.module.usedcartrader.adpter.provider.LevelHeaderProvider
import com.dratetia.module.usedcartrader.adpter.provider.ConditionHeaderProvider
import com.dratetia.module.usedcartrader.adpter.provider.RangeProvider
import com.dratetia.module.usedcartrader.model.ConditionItem
import com.dratetia.module.usedcartrader.model.NormalRange
import com.dratetia.module.usedcartrader.model.RangeCondition
import cn.branonex.drivingtest.utils.StatisticsUtils

class ConditionAdapter(val context: Context) : SimpleMultiAdapter() {

    init {
        register(LevelHeader::class.java, LevelHeaderProvider())
        register(ConditionHeader::class.java, ConditionHeaderProvider())
        register(RangeCondition::class.java, RangeProvider())
    }

    /**
     * Example: for the map {"k": [text "A"]}, the row whose condition_field is "k" calls check()
     * on its value named "A". Rows with a null or empty condition_field are skipped.
     */
    fun applyConditionMap(conditionMap: HashMap<String, List<NormalRange>>) {
        for (item in items) {
            if (item is ConditionItem) {
                val key = item.condition_info?.condition_field?.takeIf { it.isNotEmpty() } ?: continue
                item.condition_list?.forEach { conditionValue ->
                    conditionMap[key]?.forEach { range ->
                        if (conditionValue.name == range.text) {
                            conditionValue.check()
                        }
                    }
                }
            } else if (item is RangeCondition) {
                // Every entry in the key's list that has a non-null range is passed to loadRange,
                // in list order.
                conditionMap[item.key]?.forEach {
                    it.range?.let { range -> item.loadRange(range) }
                }
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Committed isChecked and range values are left alone here and change only when
     * collectSelections runs.
     */
    fun reset() {
        for (item in items) {
            if (item is ConditionItem) {
                item.condition_list?.forEach { it.isPreChecked = false }
            } else if (item is RangeCondition) {
                // "0-" is the value that collectSelections treats as no range selected.
                item.preRange = "0-"
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Returns one pair per condition row, even when nothing is selected (an empty list), so a
     * cleared key still appears. Unlike applyConditionMap, this keeps rows with an empty
     * condition_field and skips only those where it is null.
     */
    fun collectSelections(): List<Pair<String, List<NormalRange>>> {
        val result = mutableListOf<Pair<String, List<NormalRange>>>()
        for (item in items) {
            if (item is ConditionItem) {
                val key = item.condition_info?.condition_field ?: continue
                val selected = mutableListOf<NormalRange>()
                item.condition_list?.forEach { conditionValue ->
                    conditionValue.isChecked = conditionValue.isPreChecked
                    if (conditionValue.isChecked) {
                        selected.add(NormalRange(key, conditionValue.name, conditionValue.value))
                    }
                }
                result.add(key to selected)
                if (selected.isNotEmpty()) {
                    StatisticsUtils.onEvent(
                        context,
                        "740_carC2C_" + item.condition_info?.condition_field,
                        "用户选择的" + item.condition_info?.condition_name
                    )
                }
            } else if (item is RangeCondition) {
                val selected = mutableListOf<NormalRange>()
                item.range = item.preRange
                // A range still equal to the reset value "0-" adds nothing, so this key gets an
                // empty list.
                if (item.range != "0-") {
                    val range = NormalRange(item.key, item.name, item.range)
                    selected.add(range)
                    // Car age and mileage ranges each log their own event, and only when the range
                    // text is non-empty.
                    if (range.key == "car_age") {
                        val text = range.text
                        if (text != null && text.isNotEmpty()) {
                            StatisticsUtils.onEvent(
                                context,
                                "726_carC2C_carfiltercarage",
                                range.text
                            )
                        }
                    }
                    if (range.key == "mileage") {
                        val text = range.text
                        if (text != null && text.isNotEmpty()) {
                            StatisticsUtils.onEvent(
                                context,
                                "726_carC2C_carfiltermiles",
                                range.text
                            )
                        }
                    }
                }
                result.add(item.key to selected)
            }
        }
        return result
    }

    /**
     * null.equals("level") is false, so a condition without a field uses ConditionHeader. Items
     * that are not ConditionItem keep the base class mapping.
     */
    override fun onFlattenClass(item: Any): Class<*> {
        // The "level" condition is shown with its own layout
        return if (item is ConditionItem) {
            if (item.condition_info?.condition_field.equals("level")) {
                LevelHeader::class.java
            } else {
                ConditionHeader::class.java
            }
        } else {
            super.onFlattenClass(item)
        }
    }
}
