/*
 * Orders items by their group string via compareValues, so a null group sorts before any non-null
 * one.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.vm

import com.dratetia.libraries.clcommunity.model.chelunhui.CarSeriesItem

class GroupComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return compareValues((o1 as CarSeriesItem).group, (o2 as CarSeriesItem).group)
    }
}
