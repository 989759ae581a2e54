/*
 * Adapter for the advisory record list that renders AdvisoryItem rows through SpacingProvider(10)
 * as spacing and EmptyItem rows through NoCollectionProvider.
 */
package com.dratetia.module.usedcartrader.adpter

import com.dratetia.module.usedcartrader.adpter.provider.NoCollectionProvider
import com.dratetia.module.usedcartrader.adpter.provider.SpacingProvider
import com.dratetia.module.usedcartrader.model.AdvisoryItem
import com.dratetia.module.usedcartrader.model.EmptyItem
import com.dratetia.support.cllistfragment.ListAdapter

/**
 * 描述：咨询记录Adapter
 *
 */
class AdvisoryRecordAdapter : ListAdapter() {
    init {
        register(AdvisoryItem::class.java, SpacingProvider(10))
        register(EmptyItem::class.java, NoCollectionProvider())
    }
}
