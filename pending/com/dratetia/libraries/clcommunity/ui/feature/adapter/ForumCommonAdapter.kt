/*
 * Builds the list adapter for forum feeds that mix text posts, image cards, video topics,
 * second-hand car items, tags, questions and single ads. The init block pairs each item class with
 * the provider that renders it, so only these seven classes have a provider here. The video click
 * callback and the optional fragment are not kept by the adapter; they are only forwarded to their
 * providers.
 */
package com.dratetia.libraries.clcommunity.ui.feature.adapter

import androidx.fragment.app.Fragment
import com.dratetia.libraries.clcommunity.model.feature.ImageFeedCard
import com.dratetia.libraries.clcommunity.model.feature.QuestionItem
import com.dratetia.libraries.clcommunity.model.feature.SecondCarItem
import com.dratetia.libraries.clcommunity.model.feature.TagItem
import com.dratetia.libraries.clcommunity.model.feature.TextItem
import com.dratetia.libraries.clcommunity.model.SingleAdItem
import com.dratetia.libraries.clcommunity.ui.feature.ListAdapter
import com.dratetia.libraries.clcommunity.ui.feature.adapter.provider.SingleAdForumProvider
import com.dratetia.libraries.clcommunity.ui.feature.adapter.provider.common.CommonImgProvider
import com.dratetia.libraries.clcommunity.ui.feature.adapter.provider.common.CommonQuestionProvider
import com.dratetia.libraries.clcommunity.ui.feature.adapter.provider.common.CommonSecondCarProvider
import com.dratetia.libraries.clcommunity.ui.feature.adapter.provider.common.CommonTagProvider
import com.dratetia.libraries.clcommunity.ui.feature.adapter.provider.common.CommonTextProvider
import com.dratetia.libries.clvideolist.adapter.StaggeredVideoProvider
import com.dratetia.libries.clvideolist.model.VideoTopic

/**
@description：长文、一锤子买卖、问车、图集通用adapter
 */
class ForumCommonAdapter(click: (Int, VideoTopic) -> Unit, fragment: Fragment? = null) : ListAdapter() {

    /**
     * Registration runs once, at construction, so the class-to-provider mapping is fixed before
     * any data is bound.
     */
    init {
        register(TextItem::class.java, CommonTextProvider())
        register(ImageFeedCard::class.java, CommonImgProvider())
        register(VideoTopic::class.java, StaggeredVideoProvider(click, true))
        register(SecondCarItem::class.java, CommonSecondCarProvider())
        register(TagItem::class.java, CommonTagProvider())
        register(QuestionItem::class.java, CommonQuestionProvider())
        // The fragment reaches only the ad provider and stays null when the caller omits it.
        register(SingleAdItem::class.java, SingleAdForumProvider(fragment))

    }
}
