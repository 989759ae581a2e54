/*
 * Handles a tap on the second banner: it logs the same tracking event as the first-banner
 * listener, then opens the second item's link.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.provider

import android.view.View

import com.dratetia.libraries.clcommunity.model.banner.BannerItem2
import com.dratetia.libraries.clcommunity.utils.CommunityUtils

internal class SecondItemClickListener(private val list: List<BannerItem2>, private val holder: TwoBannerProvider.TwoBannerHolder) : View.OnClickListener {
    override fun onClick(view: View?) {
        // With fewer than two items, such as a one-item list, the tap does nothing instead of
        // reading index 1.
        if (list.size >= 2) {
            // 埋点。
            CommunityUtils.onEvent(CommunityUtils.getContext(holder), "800_GroupDetai", "推荐话题")
            CommunityUtils.openLink(CommunityUtils.getContext(holder), list[1].link)
        }
    }
}
