/*
 * Builds the main recommendation feed by mapping each data item to a row provider. The init block
 * registers one provider per model class, and onFlattenClass turns raw TopicItem and
 * MainTopicModel items into the class key whose provider draws them, leaving all other items to
 * AnyAdapter. The backing list all is shared by every method: an optional top banner sits at index
 * 0, and the RefreshModel object may sit at any index. The editing methods change all in place and
 * then send RecyclerView notifications, and the counter and nickname updates pass a payload string
 * so a row can rebind only the changed part.
 */
package com.dratetia.libraries.clcommunity.ui.adapter

import androidx.fragment.app.Fragment
import com.dratetia.libraries.clcommunity.model.BannerResponse
import com.dratetia.libraries.clcommunity.model.main.MainChelunhuiModel
import com.dratetia.libraries.clcommunity.model.main.MainExerciseModel
import com.dratetia.libraries.clcommunity.model.main.MainRecommendUserModel
import com.dratetia.libraries.clcommunity.model.chelunhui.ClassifyGifModel
import com.dratetia.libraries.clcommunity.model.chelunhui.ClassifyMultiImgModel
import com.dratetia.libraries.clcommunity.model.chelunhui.ClassifyTextModel
import com.dratetia.libraries.clcommunity.model.chelunhui.ClassifyVideoModel
import com.dratetia.libraries.clcommunity.model.chelunhui.RefreshModel
import com.dratetia.libraries.clcommunity.model.chelunhui.TopDefaultModel
import com.dratetia.libraries.clcommunity.model.chelunhui.TopMultiImgModel
import com.dratetia.libraries.clcommunity.model.chelunhui.TopSingleImgModel
import com.dratetia.libraries.clcommunity.model.chelunhui.TopTextModel
import com.dratetia.libraries.clcommunity.model.forum.MainTopicModel
import com.dratetia.libraries.clcommunity.model.forum.SmallVideoRowModel
import com.dratetia.libraries.clcommunity.model.forum.VoteTopicModel
import com.dratetia.libraries.clcommunity.ui.adapter.model.MainRecommendAdModel
import com.dratetia.libraries.clcommunity.ui.adapter.provider.MainBannerProvider
import com.dratetia.libraries.clcommunity.ui.adapter.provider.MainTopBannerProvider
import com.dratetia.libraries.clcommunity.ui.adapter.provider.MainTopNewBannerProvider
import com.dratetia.libraries.clcommunity.ui.adapter.provider.RefreshProvider
import com.dratetia.libraries.clcommunity.ui.adapter.provider.SmallVideoRowProvider
import com.dratetia.libraries.clcommunity.ui.adapter.provider.VoteTopicProvider
import com.dratetia.libraries.clcommunity.ui.chelunhui.chelunhuiprovider.HotPostProvider
import com.dratetia.libraries.clcommunity.ui.chelunhui.chelunhuiprovider.NewClassifyGifProvider
import com.dratetia.libraries.clcommunity.ui.chelunhui.chelunhuiprovider.NewClassifyLongVideoProvider
import com.dratetia.libraries.clcommunity.ui.chelunhui.chelunhuiprovider.NewClassifyMultiImgProvider
import com.dratetia.libraries.clcommunity.ui.chelunhui.chelunhuiprovider.NewClassifyTextProvider
import com.dratetia.libraries.clcommunity.ui.main.provider.MainChelunhuiProvider
import com.dratetia.libraries.clcommunity.ui.main.provider.MainExerciseProvider
import com.dratetia.libraries.clcommunity.ui.main.provider.MainRecommendUserProvider
import com.dratetia.libraries.clcommunity.ui.provider.MainRecommendAdProvider
import com.dratetia.libraries.clcommunity.utils.ImageUtils
import com.dratetia.libraries.clcommunity.utils.NumberUtils
import com.dratetia.libraries.clinfo.model.info.InfoArticleModel
import com.dratetia.libraries.clinfo.model.info.InfoBigVideoModel
import com.dratetia.libraries.clinfo.model.info.InfoMultiImageModel
import com.dratetia.libraries.clinfo.model.info.InfoSingleImageModel
import com.dratetia.libraries.clinfo.model.info.InfoSmallVideoModel
import com.dratetia.libraries.clinfo.model.info.InfoTextModel
import com.dratetia.libraries.clinfo.model.info.TopicItem
import com.dratetia.libraries.clinfo.ui.info.provider.InfoAtlasProvider
import com.dratetia.libraries.clinfo.ui.info.provider.InfoBigVideoProvider
import com.dratetia.libraries.clinfo.ui.info.provider.InfoMultiImageProvider
import com.dratetia.libraries.clinfo.ui.info.provider.InfoSingleImageProvider
import com.dratetia.libraries.clinfo.ui.info.provider.InfoSmallVideoProvider
import com.dratetia.libraries.clinfo.ui.info.provider.InfoTextProvider
import com.dratetia.libraries.clui.multitype.list.model.LoadMoreItemModel
import com.dratetia.libraries.clui.multitype.list.provider.LoadMoreProvider

/**
 * 主界面推荐
 *
 */
class MainRecommendAdapter(private val fragment: Fragment) : AnyAdapter(fragment) {

    /**
     * Each register call pairs a model class with the provider that draws it; onFlattenClass below
     * returns these class keys for topic items, so the two lists have to agree.
     */
    init {
        // fragment.activity is read once here, so these four providers keep the activity the
        // fragment had when the adapter was built, which is null if the fragment was not yet
        // attached.
        register(ClassifyVideoModel::class.java, NewClassifyLongVideoProvider(fragment.activity))
        register(ClassifyTextModel::class.java, NewClassifyTextProvider(fragment.activity))
        register(ClassifyMultiImgModel::class.java, NewClassifyMultiImgProvider(fragment.activity))
        register(ClassifyGifModel::class.java, NewClassifyGifProvider(fragment.activity))
        register(VoteTopicModel::class.java, VoteTopicProvider())
        var smallVideoProvider = SmallVideoRowProvider()
        register(SmallVideoRowModel::class.java, smallVideoProvider)
        //资讯
        register(InfoSingleImageModel::class.java, InfoSingleImageProvider())
        register(InfoBigVideoModel::class.java, InfoBigVideoProvider(null))
        register(InfoMultiImageModel::class.java, InfoMultiImageProvider())
        register(InfoTextModel::class.java, InfoTextProvider())
        register(InfoSmallVideoModel::class.java, InfoSmallVideoProvider())
        // content_type 2 (an atlas)
        register(InfoArticleModel::class.java, InfoAtlasProvider())

        //热门回帖
        register(MainTopicModel.TopicReply::class.java, HotPostProvider())
        //运营位
        register(MainRecommendAdModel::class.java, MainRecommendAdProvider(fragment))
        //热门活动
        register(MainExerciseModel::class.java, MainExerciseProvider())
        //车轮会
        register(MainChelunhuiModel::class.java, MainChelunhuiProvider())
        //推荐用户
        register(MainRecommendUserModel::class.java, MainRecommendUserProvider())
        //banner
        register(BannerResponse.BannerItem2::class.java, MainBannerProvider())
        //上方banner
        register(BannerResponse.MainTopBannerModel ::class.java, MainTopBannerProvider())
        //加载更多
        register(LoadMoreItemModel::class.java, LoadMoreProvider())
        //刷新
        register(RefreshModel::class.java, RefreshProvider())
        //新样式banner
        register(BannerResponse.MainTopNewBannerModel::class.java, MainTopNewBannerProvider())
    }

    /**
     * RefreshModel is used as a value, so indexOf finds that single object by equality and returns
     * -1 when no refresh row is in all.
     */
    private fun indexOfRefresh(): Int {
        return all.indexOf(RefreshModel)
    }

    /**
     * Only the first element is checked, and either banner kind counts; an empty list gives false
     * without reading index 0.
     */
    private fun hasTopBanner(): Boolean =
            all.size > 0 && (all[0] is BannerResponse.MainTopBannerModel || all[0] is BannerResponse.MainTopNewBannerModel)

    /**
     * Routing is chosen by the item's fields rather than its own class, so one model type can map
     * to several providers; items that are neither TopicItem, VoteTopicModel nor MainTopicModel
     * fall through to AnyAdapter.
     */
    override fun onFlattenClass(item: Any): Class<*> {
        var clazz: Class<*>
        // Info items branch on content_type, then show_type: content_type 3 with show_type 2 gives
        // single image, content_type 0 with show_type 4 or 7 gives multi image, content_type 1
        // with show_type 1 gives small video, and content_type 5 gives text.
        if (item is TopicItem) {//资讯
            val itemType = item.content_type
            clazz = when (itemType) {
                0, 3 -> {
                    // show_type 1 to 3 give the single-image row; 4 and every other value share
                    // the multi-image row, so both later branches return the same class.
                    if (item.show_type == 1
                            || item.show_type == 2
                            || item.show_type == 3)
                        InfoSingleImageModel::class.java
                    else if (item.show_type == 4) {
                        InfoMultiImageModel::class.java
                    } else
                        InfoMultiImageModel::class.java
                }
                1 -> {//视频类型
                    if (item.show_type == 2)
                        InfoBigVideoModel::class.java
                    else
                        InfoSmallVideoModel::class.java
                }
                2 -> {
                    InfoArticleModel::class.java
                }
                else -> {
                    InfoTextModel::class.java
                }
            }
        } else if (item is VoteTopicModel) {
            clazz = VoteTopicModel::class.java
        } else if (item is MainTopicModel) {
            // and is an infix function and binds tighter than >, so this tests (type and 0x400) >
            // 0; for example type 0x401 takes the Top branch and 0x001 takes the Classify branch.
            if (item.type and 0x400 > 0) {
                // A non-empty video wins over images, whatever the image list holds.
                clazz = if (!item.video.isNullOrEmpty()) {
                    TopTextModel::class.java
                } else {
                    // An empty image list is treated like null, so imgs[0] below is only read when
                    // there is at least one image.
                    val imgs = if (item.imgs.isNullOrEmpty()) null else item.imgs
                    if (imgs != null) {
                        if (imgs.size >= 2) {
                            TopMultiImgModel::class.java
                        } else {
                            // With exactly one image, whether it is a GIF decides the class; two
                            // or more images always give the multi-image class.
                            if (ImageUtils.isGif(imgs[0])) {
                                TopSingleImgModel::class.java
                            } else {
                                TopTextModel::class.java
                            }
                        }
                    } else {
                        // The elvis applies to the whole if expression, and only the no-image
                        // branch yields null, so posts with neither video nor images become
                        // TopDefaultModel.
                        null
                    } ?: TopDefaultModel::class.java
                }
            } else {
                // Same ordering as the Top branch (video, then image count, then GIF check), but
                // returning the Classify classes.
                clazz = if (!item.video.isNullOrEmpty()) {
                    ClassifyVideoModel::class.java
                } else {
                    val imgs = if (item.imgs.isNullOrEmpty()) null else item.imgs
                    if (imgs != null) {
                        if (imgs.size >= 2) {
                            ClassifyMultiImgModel::class.java
                        } else {
                            if (ImageUtils.isGif(imgs[0])) {
                                ClassifyGifModel::class.java
                            } else {
                                ClassifyVideoModel::class.java
                            }
                        }
                    } else {
                        // Posts with neither video nor images fall back to ClassifyTextModel
                        // through the elvis.
                        null
                    } ?: ClassifyTextModel::class.java
                }
            }
        } else {
            // Banners, ads, load-more and refresh items are resolved by AnyAdapter.
            clazz = super.onFlattenClass(item)
        }
        return clazz
    }

    /**
     * 插入主页列表item（位于顶部banner之后）
     */
    fun addItemsAfterHeader(list: List<Any>) {
        // A header counts toward adapter positions but is not stored in all, so only the
        // notification is shifted by it; with a header and a top banner, items go into all at
        // index 1 and are announced at position 2.
        val refreshSize = if (hasHeader()) 1 else 0
        val topSize = if (hasTopBanner()) 1 else 0
        // Inserting at topSize keeps a top banner at index 0, so hasTopBanner stays true; without
        // a banner the items go to the front. An empty list inserts nothing and notifies a range
        // of zero.
        all.addAll(topSize, list)
        notifyItemRangeInserted(refreshSize + topSize, list.size)
    }

    /**
     * Every MainTopicModel whose tid matches is updated, not just the first. posts is stored as a
     * string, so it is parsed, incremented and written back, for example "12" becomes "13".
     */
    fun incrementReplyCount(tid: String) {
        all.forEachIndexed { index, any ->
            if ((any as? MainTopicModel)?.tid == tid) {
                val topic = any as MainTopicModel
                val reply = (NumberUtils.parseInt(topic.posts) + 1).toString()
                topic.posts = reply
                // The "reply" payload lets the row provider redraw only the reply count instead of
                // rebinding the whole item.
                notifyItemChanged(index, "reply")
            }
        }
    }

    /**
     * 更新点赞数
     */
    fun updateAdmire(tid: String, is_admire: Int, admires: String) {
        // The count and flag come from the caller and are stored as given, not computed here; each
        // matching topic gets the same values and an "admire" payload.
        all.forEachIndexed { index, any ->
            if ((any as? MainTopicModel)?.tid == tid) {
                val topic = any as MainTopicModel
                topic.admires = admires
                topic.is_admire = is_admire
                notifyItemChanged(index, "admire")
            }
        }
    }

    fun decrementReplyCount(tid: String) {
        all.forEachIndexed { index, any ->
            if ((any as? MainTopicModel)?.tid == tid) {
                val topic = any as MainTopicModel
                // Clamped at zero: "0" gives -1, which is stored as "0", so repeated decrements
                // never produce a negative count.
                val reply = NumberUtils.parseInt(topic.posts) - 1
                topic.posts = if (reply >= 0) reply.toString() else 0.toString()
                notifyItemChanged(index, "reply")
            }
        }
    }

    /**
     * 更新用户昵称
     */
    fun updateUserNick(nick: String, uid: String) {
        // Matches on the author uid, so every post by that user in the feed is renamed; items
        // whose user is null never match, since null differs from the non-null uid.
        all?.forEachIndexed { index, any ->
            if ((any as? MainTopicModel)?.user?.uid == uid) {
                val topic = any as MainTopicModel
                topic.user?.nick = nick
                notifyItemChanged(index, "nick")
            }
        }
    }

    /**
     * 移动刷新的位置
     */
    fun moveRefreshItem(position: Int) {
        // The old entry is removed before the add, so position indexes the list without the
        // refresh row; a refresh row at 0 moved to 3 ends at index 3, and the items that were at 1
        // to 3 each shift up one.
        val refreshIndex = indexOfRefresh()
        // Any index from 0 up counts as present; only -1 takes the insert branch.
        if (refreshIndex >= 0) {
            all.removeAt(refreshIndex)
            all.add(position, RefreshModel)
            // A move notification animates the single row instead of reloading the list.
            notifyItemMoved(refreshIndex, position)
        } else {
            all.add(position, RefreshModel)
            notifyItemInserted(position)
        }
    }

    /**
     * Returns true when both the incoming list and the current data start with a top banner,
     * either kind on either side. With isRemoveTop the current banner is dropped from all without
     * any notification; with false the method only reports the match. An empty list, or no banner
     * on either side, returns false and leaves all unchanged.
     */
    fun removeTopBanner(list: List<Any>, isRemoveTop: Boolean = true): Boolean {
        if (list.isNotEmpty() && hasTopBanner() &&
                (list[0] is BannerResponse.MainTopBannerModel || list[0] is BannerResponse.MainTopNewBannerModel)) {
            if (isRemoveTop) {
                all.removeAt(0)
            }
            return true
        }
        return false
    }

    /**
     * Returns the fragment given to the constructor, the same one whose activity the classify
     * providers received and which the ad provider holds.
     */
    fun getFragment(): Fragment {
        return fragment
    }
}
