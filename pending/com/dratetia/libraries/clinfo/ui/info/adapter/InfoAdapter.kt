/*
 * Multi-type adapter for the info feed. init registers one provider per model class, and
 * onFlattenClass maps each raw item to the model class whose provider draws it. A TopicItem is
 * matched by content_type and then show_type, an InfoWrapperModel by the same fields of its inner
 * model, a BannerItem2 by rec_type, and a List by the class of its first element; anything else
 * goes to MultiSimpleAdapter. onFlattenItem then unwraps InfoWrapperModel, so providers receive
 * the inner model.
 */
package com.dratetia.libraries.clinfo.ui.info.adapter

import android.content.Context
import androidx.fragment.app.Fragment
import com.dratetia.libraries.clinfo.ad.model.AdItem
import com.dratetia.libraries.clinfo.model.info.BannerData
import com.dratetia.libraries.clinfo.model.info.BannerItem2
import com.dratetia.libraries.clinfo.model.info.CategoryBlock
import com.dratetia.libraries.clinfo.model.info.InfoBigImageModel
import com.dratetia.libraries.clinfo.model.info.InfoBigVideoModel
import com.dratetia.libraries.clinfo.model.info.InfoCard
import com.dratetia.libraries.clinfo.model.info.InfoCustomModel
import com.dratetia.libraries.clinfo.model.info.InfoMultiCardModel
import com.dratetia.libraries.clinfo.model.info.InfoMultiImageModel
import com.dratetia.libraries.clinfo.model.info.InfoNewCommonBannerModel
import com.dratetia.libraries.clinfo.model.info.InfoOperateModel
import com.dratetia.libraries.clinfo.model.info.InfoPlayerVideoModel
import com.dratetia.libraries.clinfo.model.info.InfoServiceBoxModel
import com.dratetia.libraries.clinfo.model.info.InfoSingleImageModel
import com.dratetia.libraries.clinfo.model.info.InfoSmallVideoModel
import com.dratetia.libraries.clinfo.model.info.InfoSpecialBannerModel
import com.dratetia.libraries.clinfo.model.info.InfoSpecialModel
import com.dratetia.libraries.clinfo.model.info.InfoTextModel
import com.dratetia.libraries.clinfo.model.info.InfoTopicCardModel
import com.dratetia.libraries.clinfo.model.info.InfoUnknownTypeModel
import com.dratetia.libraries.clinfo.model.info.InfoWrapperModel
import com.dratetia.libraries.clinfo.model.info.TopicItem
import com.dratetia.libraries.clinfo.stats.ClickStats
import com.dratetia.libraries.clinfo.ui.info.card.InfoCardProvider
import com.dratetia.libraries.clinfo.ui.info.card.InfoMultiCardProvider
import com.dratetia.libraries.clinfo.ui.info.card.InfoOperateProvider
import com.dratetia.libraries.clinfo.ui.info.card.InfoPlayerVideoProvider
import com.dratetia.libraries.clinfo.ui.info.card.InfoSpecialBannerProvider
import com.dratetia.libraries.clinfo.ui.info.card.InfoTopicCardProvider
import com.dratetia.libraries.clinfo.ui.info.provider.InfoAtlasProvider
import com.dratetia.libraries.clinfo.ui.info.provider.InfoBigImageProvider
import com.dratetia.libraries.clinfo.ui.info.provider.InfoBigVideoProvider
import com.dratetia.libraries.clinfo.ui.info.provider.InfoCommonBannerProvider
import com.dratetia.libraries.clinfo.ui.info.provider.InfoMultiImageProvider
import com.dratetia.libraries.clinfo.ui.info.provider.InfoNewCommonBannerProvider
import com.dratetia.libraries.clinfo.ui.info.provider.InfoOperateModelProvider
import com.dratetia.libraries.clinfo.ui.info.provider.InfoProductAdViewProvider
import com.dratetia.libraries.clinfo.ui.info.provider.InfoServiceBoxProvider
import com.dratetia.libraries.clinfo.ui.info.provider.InfoSingleImageProvider
import com.dratetia.libraries.clinfo.ui.info.provider.InfoSmallVideoProvider
import com.dratetia.libraries.clinfo.ui.info.provider.InfoTextProvider
import com.dratetia.libraries.clinfo.ui.info.provider.InformationSecondCategoryProvider
import com.dratetia.libraries.clui.multitype.list.YFootView
import com.dratetia.libraries.clui.multitype.list.model.FootItem
import com.dratetia.libraries.clui.multitype.list.model.LoadMoreItemModel
import com.dratetia.libraries.clui.multitype.list.provider.FootProvider
import com.dratetia.support.cllistfragment.MultiSimpleAdapter
import com.dratetia.support.clmedia.video.ClVideoPlayerView

/**
 * 多样Adapter
 */

open class InfoAdapter(
        fragment: Fragment,
        context: Context?,
        playerView: ClVideoPlayerView?,
        cateName: String?) : MultiSimpleAdapter() {
    /**
     * Kept as a field so that addFooter reaches the same instance that init registers for
     * FootItem.
     */
    private val footProvider = FootProvider()
    /**
     * This instance is registered for InfoCard in init.
     */
    private val infoOperateModelProvider: InfoOperateModelProvider = InfoOperateModelProvider(fragment)
    /**
     * Footers added here go to the shared footProvider that draws FootItem rows, so this can be
     * called after construction.
     */
    open fun addFooter(footView: YFootView) {
        footProvider.addFooter(footView)
    }

    /**
     * A non-null name, even an empty string, is logged under the newsfeed event with the name as
     * its label. Only null falls back to the search event with a fixed label for feed clicks on
     * the results page.
     */
    open fun trackCateClick(context: Context, cateName: String?) {
        if (cateName != null) {
            ClickStats.trackEvent(
                    context,
                    "101_cln_newsfeed",
                    cateName
            )
        } else {
            ClickStats.trackEvent(
                    context,
                    "101_cln_search",
                    "结果页信息流点击"
            )
        }
    }

    /**
     * Every class returned for TopicItem, InfoWrapperModel and the "1"/"2" banner cases has a
     * provider registered in init.
     */
    override fun onFlattenClass(item: Any): Class<*> {
        var clazz: Class<*>
        if (item is TopicItem) {
            // displayType 5 wins over content_type and show_type once a provider for
            // InfoCustomModel is registered (init registers none); until then the item is mapped
            // like any other.
            if (item.displayType != null && item.displayType == 5 && indexOf(InfoCustomModel::class.java) >= 0) {
                return InfoCustomModel::class.java
            }
            // content_type 0 and 3 choose image layouts, 1 chooses video and 2 chooses atlas; any
            // other value falls back to plain text.
            when (item.content_type) {
                0, 3 -> {
                    // show_type 1 and 3 both give a single image, and 2 gives a big image. Both 4
                    // and any other value give multi-image, so content_type 3 with show_type 7
                    // becomes InfoMultiImageModel.
                    clazz = if (item.show_type == 1) {
                        InfoSingleImageModel::class.java
                    } else if (item.show_type == 2) {
                        InfoBigImageModel::class.java
                    } else if (item.show_type == 3) {
                        InfoSingleImageModel::class.java
                    } else if (item.show_type == 4) {
                        InfoMultiImageModel::class.java
                    } else {
                        InfoMultiImageModel::class.java
                    }
                    return clazz
                }
                // Only show_type 2 gets the big video provider, which holds the shared playerView;
                // every other value gets the small video layout.
                1 ->
                    return if (item.show_type == 2) {
                        InfoBigVideoModel::class.java
                    } else {
                        InfoSmallVideoModel::class.java
                    }
                // InfoUnknownTypeModel is drawn by InfoAtlasProvider, as init registers it.
                2 ->
                    return InfoUnknownTypeModel::class.java
                else -> return InfoTextModel::class.java
            }
        } else if (item is InfoWrapperModel) {
            val model: InfoWrapperModel = item as InfoWrapperModel
            // Wrappers use the same content_type codes as TopicItem but map to card layouts, and
            // the codes are read from the inner model.
            when (model.model.content_type) {
                0, 3 -> {
                    // show_type 1 or 3 gives a special banner, and 2 gives a special card drawn by
                    // InfoCardProvider. Both 4 and any other value give an operate card.
                    clazz = if (model.model.show_type == 1) {
                        InfoSpecialBannerModel::class.java
                    } else if (model.model.show_type == 2) {
                        InfoSpecialModel::class.java
                    } else if (model.model.show_type == 3) {
                        InfoSpecialBannerModel::class.java
                    } else if (model.model.show_type == 4) {
                        InfoOperateModel::class.java
                    } else {
                        InfoOperateModel::class.java
                    }
                    return clazz
                }
                // show_type 2 gives the in-list player, and any other value gives a topic card;
                // content_type values other than 0, 1 and 3 give a multi card.
                1 ->
                    return if (model.model.show_type== 2) {
                        InfoPlayerVideoModel::class.java
                    } else {
                        InfoTopicCardModel::class.java
                    }
                else -> return InfoMultiCardModel::class.java
            }
        } else if (item is BannerItem2) {
            // rec_type is compared as a string, so 1 as a number or " 1" would not match and would
            // yield LoadMoreItemModel.
            when (item.rec_type) {
                "1" ->                     // 通用banner样式。
                    return InfoNewCommonBannerModel::class.java
                "2" -> return InfoServiceBoxModel::class.java
                else -> return LoadMoreItemModel::class.java
            }
        } else if (item is List<*>) {
            // Only the first element decides the type of the whole list row; a null first element
            // yields LoadMoreItemModel.
            if (item.isNotEmpty()) {
                return item[0]?.javaClass ?: LoadMoreItemModel::class.java
            }
        } else {
            // Items such as FootItem or AdItem, which init registers directly, are left to the
            // base class's mapping.
            return super.onFlattenClass(item)
        }
        // Reached only for an empty List, because every other branch returns earlier.
        return LoadMoreItemModel::class.java
    }

    /**
     * Only wrappers are replaced by their inner model, the same object whose content_type and
     * show_type chose the class; TopicItem and all other items pass through to the base class.
     */
    override fun onFlattenItem(item: Any): Any {
        return if (item is InfoWrapperModel) {
            item.model
        } else {
            super.onFlattenItem(item)
        }
    }

    /**
     * Each model class gets exactly one provider here; onFlattenClass must return these same
     * classes for items to find them.
     */
    init {
        //footer
        register(FootItem::class.java, footProvider)
        // 广告位
        register(AdItem::class.java, InfoProductAdViewProvider(fragment))
        register(InfoUnknownTypeModel::class.java, InfoAtlasProvider())
        register(InfoSingleImageModel::class.java, InfoSingleImageProvider())
        register(InfoBigImageModel::class.java, InfoBigImageProvider())
        // The big video and player video providers share one playerView, which may be null.
        register(InfoBigVideoModel::class.java, InfoBigVideoProvider(playerView))
        register(InfoMultiImageModel::class.java, InfoMultiImageProvider())
        register(InfoTextModel::class.java, InfoTextProvider())
        register(InfoSmallVideoModel::class.java, InfoSmallVideoProvider())
        // Uses the field instance rather than a new provider, so the fragment-bound provider is
        // registered only once.
        register(
                InfoCard::class.java,
                infoOperateModelProvider
        )
        register(CategoryBlock::class.java, InformationSecondCategoryProvider()) // 二级菜单组件
        register(BannerData::class.java, InfoCommonBannerProvider())
        register(InfoSpecialBannerModel::class.java, InfoSpecialBannerProvider())
        register(InfoPlayerVideoModel::class.java, InfoPlayerVideoProvider(playerView))
        register(InfoOperateModel::class.java, InfoOperateProvider())
        register(InfoSpecialModel::class.java, InfoCardProvider())
        register(InfoMultiCardModel::class.java, InfoMultiCardProvider())
        register(InfoTopicCardModel::class.java, InfoTopicCardProvider())
        register(InfoNewCommonBannerModel::class.java, InfoNewCommonBannerProvider())
        register(InfoServiceBoxModel::class.java, InfoServiceBoxProvider())
    }
}
