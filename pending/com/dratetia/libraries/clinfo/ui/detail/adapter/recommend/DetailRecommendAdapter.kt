/*
 * Sets up a list adapter with no footer whose only type, RecommendItem, is bound by
 * DetailRecommendItemProvider, registered in init.
 */
package com.dratetia.libraries.clinfo.ui.detail.adapter.recommend

import com.dratetia.libraries.clinfo.model.info.RecommendItem
import com.dratetia.libraries.clinfo.ui.detail.provider.recommend.DetailRecommendItemProvider
import com.dratetia.support.cllistfragment.MultiSimpleAdapter

class DetailRecommendAdapter : MultiSimpleAdapter() {
    init {
        hasFooter = false
        register(RecommendItem::class.java, DetailRecommendItemProvider())
    }
}
