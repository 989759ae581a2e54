/*
 * Maps each model class of a brand list to the provider that renders it. BannerInfos rows render
 * as brand items, BrandHeader as the quick-brand header, and AdvisoryItem through
 * SpacingProvider(7) as spacing.
 */
package com.dratetia.module.usedcartrader.adpter

import com.dratetia.module.usedcartrader.adpter.provider.BrandHeaderProvider
import com.dratetia.module.usedcartrader.adpter.provider.BrandItemProvider2
import com.dratetia.module.usedcartrader.adpter.provider.SpacingProvider
import com.dratetia.module.usedcartrader.model.AdvisoryItem
import com.dratetia.module.usedcartrader.model.BannerInfos
import com.dratetia.module.usedcartrader.model.BrandHeader
import com.dratetia.support.cllistfragment.ListAdapter

/**
 * 描述：品牌车系adapter
 *
 */
class BrandListAdapter : ListAdapter() {
    /**
     * Registering in init makes the mappings exist before any data reaches the adapter.
     */
    init {
        register(BannerInfos::class.java, BrandItemProvider2()) //品牌item
        register(BrandHeader::class.java, BrandHeaderProvider())//品牌速开头部
        register(AdvisoryItem::class.java, SpacingProvider(7)) //间距
    }
}
