/*
 * Sets up the shared ListAdapter with two row types in the constructor: AdvisoryItem rows use
 * SpacingProvider built with 8, and NoDataItem rows use NoDataProvider.
 */
package com.dratetia.module.usedcartrader.adpter

import com.dratetia.module.usedcartrader.adpter.provider.NoDataProvider
import com.dratetia.module.usedcartrader.adpter.provider.SpacingProvider
import com.dratetia.module.usedcartrader.model.AdvisoryItem
import com.dratetia.module.usedcartrader.model.NoDataItem
import com.dratetia.support.cllistfragment.ListAdapter

class NewsCarAdapter : ListAdapter() {

    init {
        register(AdvisoryItem::class.java, SpacingProvider(8))
        register(NoDataItem::class.java, NoDataProvider())
    }
}
