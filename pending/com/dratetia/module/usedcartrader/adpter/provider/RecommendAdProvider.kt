/*
 * Shows a BrandGroup as an auto-turning banner inside a multitype list. onCreateViewHolder builds
 * a ConvenientBanner in code with full width and 16dp side margins. onBindViewHolder fills the
 * banner with the group's brands and starts it turning.
 */
package com.dratetia.module.usedcartrader.adpter.provider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.libraries.clui.multitype.ItemViewProvider
import com.dratetia.module.usedcartrader.R
import com.dratetia.module.usedcartrader.model.Brand
import com.dratetia.module.usedcartrader.model.BrandGroup
import com.dratetia.module.usedcartrader.utils.ImageUtils
import com.dratetia.module.usedcartrader.views.banner.ConvenientBanner
import com.dratetia.module.usedcartrader.views.banner.holder.BannerHolderCreator
import com.dratetia.module.usedcartrader.views.banner.holder.Holder
import com.dratetia.support.clutils.utils.DensityUtils

class RecommendAdProvider : ItemViewProvider<BrandGroup, RecommendAdProvider.ViewHolder>() {

    class ViewHolder(var viewPager: ConvenientBanner) :
        RecyclerView.ViewHolder(viewPager)

    override fun onBindViewHolder(holder: ViewHolder, group: BrandGroup) {

        /**
         * If data is null or empty, nothing is bound, and the banner keeps whatever state it had
         * before.
         */
        group.data?.let { data ->
            if (data.isNotEmpty()) {
                // Only the first brand's image is loaded onto the banner view itself, with a 32f
                // rounding value, and a null image is skipped.
                data[0].img?.let { img ->
                    ImageUtils.loadRounded(holder.viewPager, img, 32f)
                }
                // This creator tells the banner to inflate cluct_banner_img for each page and to
                // wrap that page in an AdBannerHolder.
                val holderCreator = object : BannerHolderCreator<Brand> {
                    override fun getLayoutRes(): Int = R.layout.cluct_banner_img
                    override fun createHolder(itemView: View): Holder<Brand> = AdBannerHolder(itemView)
                }
                // The pages are set first, and then turning starts on the returned banner, so
                // pages switch every 5000 ms.
                holder.viewPager.setPages(data, holderCreator)
                    .startTurning(5000L)
            }
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // The banner is built from the inflater's context rather than from a layout file, so its
        // size and margins come only from the params below.
        val banner = ConvenientBanner(inflater.context)
        val layoutParams =
            ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        layoutParams.marginStart = DensityUtils.dp2px(16f)
        layoutParams.marginEnd = DensityUtils.dp2px(16f)
        banner.layoutParams = layoutParams
        return ViewHolder(banner)
    }

}
