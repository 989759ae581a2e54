/*
 * Sets up the shared ListAdapter for a merchant page by binding three item classes to providers in
 * the constructor. AdvisoryItem rows use SpacingProvider built with 6, and the phoneClick callback
 * is passed only to MerchantInfoProvider.
 */
package com.dratetia.module.usedcartrader.adpter

import com.dratetia.module.usedcartrader.adpter.provider.MerchantCarSourceTitleProvider
import com.dratetia.module.usedcartrader.adpter.provider.MerchantInfoProvider
import com.dratetia.module.usedcartrader.adpter.provider.SpacingProvider
import com.dratetia.module.usedcartrader.model.AdvisoryItem
import com.dratetia.module.usedcartrader.model.MerchantCarSourceTitle
import com.dratetia.module.usedcartrader.model.MerchantInfo
import com.dratetia.support.cllistfragment.ListAdapter

class MerchantAdapter(phoneClick: () -> Unit) : ListAdapter() {
    init {
        register(AdvisoryItem::class.java, SpacingProvider(6))
        register(MerchantInfo::class.java, MerchantInfoProvider(phoneClick))
        register(MerchantCarSourceTitle::class.java, MerchantCarSourceTitleProvider())
    }
}
