/*
 * Builds the adapter for the forum discover feed and registers the same seven item classes as the
 * common forum adapter. The only difference is the video topic type. Here it goes to a
 * discover-specific provider that receives the click callback alone, with no extra flag.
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
import com.dratetia.libraries.clcommunity.ui.feature.adapter.provider.ForumDiscoverVideoItemProvider
import com.dratetia.libraries.clcommunity.ui.feature.adapter.provider.SingleAdForumProvider
import com.dratetia.libraries.clcommunity.ui.feature.adapter.provider.common.CommonImgProvider
import com.dratetia.libraries.clcommunity.ui.feature.adapter.provider.common.CommonQuestionProvider
import com.dratetia.libraries.clcommunity.ui.feature.adapter.provider.common.CommonSecondCarProvider
import com.dratetia.libraries.clcommunity.ui.feature.adapter.provider.common.CommonTagProvider
import com.dratetia.libraries.clcommunity.ui.feature.adapter.provider.common.CommonTextProvider
import com.dratetia.libries.clvideolist.model.VideoTopic

class ForumDiscoverAdapter(click: (Int, VideoTopic) -> Unit,fragment: Fragment?=null) : ListAdapter() {

    /**
     * Each item class is bound to its provider once per adapter instance, so only these seven
     * classes can be shown by this adapter.
     */
    init {
        register(TextItem::class.java, CommonTextProvider())
        register(ImageFeedCard::class.java, CommonImgProvider())
        register(VideoTopic::class.java, ForumDiscoverVideoItemProvider(click))
        register(SecondCarItem::class.java, CommonSecondCarProvider())
        register(TagItem::class.java, CommonTagProvider())
        register(QuestionItem::class.java, CommonQuestionProvider())
        // A null fragment, which is the default, is passed to the ad provider unchanged.
        register(SingleAdItem::class.java, SingleAdForumProvider(fragment))
    }
}
