/*
 * Sets up a multi-type list adapter with no footer that sends SecondCarItem and SecondCarMoreItem
 * objects, matched by class, to their own providers.
 */
package com.dratetia.libraries.clinfo.ui.detail.adapter.recommend

import com.dratetia.libraries.clinfo.data.secondcar.SecondCarItem
import com.dratetia.libraries.clinfo.data.secondcar.SecondCarMoreItem
import com.dratetia.libraries.clinfo.ui.detail.provider.recommend.CIDetailSecondCarItemProvider
import com.dratetia.libraries.clinfo.ui.detail.provider.recommend.CIDetailSecondCarMoreProvider
import com.dratetia.support.cllistfragment.MultiSimpleAdapter

class ClDetailSecondCarAdapter: MultiSimpleAdapter() {
    init {
        // Registration runs in init, so both types are mapped before any data arrives.
        hasFooter = false
        register(SecondCarItem::class.java, CIDetailSecondCarItemProvider())
        register(SecondCarMoreItem::class.java, CIDetailSecondCarMoreProvider())
    }
}
