/*
 * Builds the multi-type adapter for a used-car detail screen by binding each model class to the
 * provider that renders it, all inside the constructor. The constructor keeps none of its
 * arguments and only hands them to providers. detailClick goes to both image providers, callPhone
 * and the view model go to UsedCarHeaderProvider, and cutPriceClick goes to CutPriceProvider.
 */
package com.dratetia.module.usedcartrader.adpter

import com.dratetia.module.usedcartrader.adpter.provider.BrandHeaderProvider
import com.dratetia.module.usedcartrader.adpter.provider.CarDetailBlockProvider
import com.dratetia.module.usedcartrader.adpter.provider.CarDetailBottomProvider
import com.dratetia.module.usedcartrader.adpter.provider.CarDetailHeaderProvider
import com.dratetia.module.usedcartrader.adpter.provider.CarDetailImagesProvider
import com.dratetia.module.usedcartrader.adpter.provider.CarDetailMerchantProvider
import com.dratetia.module.usedcartrader.adpter.provider.CarDetailSectionProvider
import com.dratetia.module.usedcartrader.adpter.provider.CarDetailSpacerProvider
import com.dratetia.module.usedcartrader.adpter.provider.CarDetailTitleProvider
import com.dratetia.module.usedcartrader.adpter.provider.CutPriceProvider
import com.dratetia.module.usedcartrader.adpter.provider.MoreBeanProvider
import com.dratetia.module.usedcartrader.adpter.provider.UsedCarHeaderProvider
import com.dratetia.module.usedcartrader.adpter.provider.UsedCarImageProvider
import com.dratetia.module.usedcartrader.model.BrandHeader
import com.dratetia.module.usedcartrader.model.CarDetailBlock
import com.dratetia.module.usedcartrader.model.CarDetailBottom
import com.dratetia.module.usedcartrader.model.CarDetailImages
import com.dratetia.module.usedcartrader.model.CarDetailSection
import com.dratetia.module.usedcartrader.model.CarDetailTitle
import com.dratetia.module.usedcartrader.model.CutPrice
import com.dratetia.module.usedcartrader.model.MerchantInfo
import com.dratetia.module.usedcartrader.model.MoreBean
import com.dratetia.module.usedcartrader.model.ReportImagesBean
import com.dratetia.module.usedcartrader.model.UsedCarDetailModel
import com.dratetia.module.usedcartrader.viewmodel.UsedCarDetailViewModel

class UsedCarDetailAdapter(
    detailClick: UsedCarImageProvider.OnDetailClickListener,
    usedCarDetailViewModel: UsedCarDetailViewModel, callPhone: (Int) -> Unit, cutPriceClick: () -> Unit
) : SimpleMultiAdapter() {

    init {
        // The whole UsedCarDetailModel is itself placed in the list as an item and is drawn by
        // UsedCarHeaderProvider.
        register(UsedCarDetailModel::class.java, UsedCarHeaderProvider(usedCarDetailViewModel, callPhone))
        register(CarDetailHeader::class.java, CarDetailHeaderProvider())
        // Here MerchantInfo rows use CarDetailMerchantProvider, while MerchantAdapter binds the
        // same class to MerchantInfoProvider.
        register(MerchantInfo::class.java, CarDetailMerchantProvider())
        register(CutPrice::class.java, CutPriceProvider(cutPriceClick))
        register(CarDetailTitle::class.java, CarDetailTitleProvider())
        register(CarDetailSection::class.java, CarDetailSectionProvider())
        register(CarDetailSpacer::class.java, CarDetailSpacerProvider())
        // ReportImagesBean and CarDetailImages rows are given the same detailClick listener
        // instance.
        register(ReportImagesBean::class.java, UsedCarImageProvider(detailClick))
        register(CarDetailImages::class.java, CarDetailImagesProvider(detailClick))
        register(CarDetailBottom::class.java, CarDetailBottomProvider())
        register(CarDetailBlock::class.java, CarDetailBlockProvider())
        register(BrandHeader::class.java, BrandHeaderProvider())
        register(MoreBean::class.java, MoreBeanProvider( 2))
    }
}
