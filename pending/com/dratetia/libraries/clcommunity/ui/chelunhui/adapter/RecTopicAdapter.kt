/*
 * Turns a mixed feed into list rows: forum topics, votes, info-stream items, recommended ads,
 * exercises, banner groups and load-more rows. The init block registers each model class with the
 * provider that draws it. onFlattenClass then picks one of those registered classes for each raw
 * item, so a single item type such as TopicItem can be drawn by several providers. The update and
 * remove methods look up an item in `all` by tid or uid and change it in place. They then notify
 * its position, usually with a string payload naming the part that changed.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.adapter

import androidx.fragment.app.Fragment
import com.dratetia.libraries.clcommunity.model.BannerResponse
import com.dratetia.libraries.clcommunity.model.ForumTopicModel
import com.dratetia.libraries.clcommunity.model.main.MainExerciseModel
import com.dratetia.libraries.clcommunity.model.chelunhui.ClassifyGifModel
import com.dratetia.libraries.clcommunity.model.chelunhui.ClassifyMultiImgModel
import com.dratetia.libraries.clcommunity.model.chelunhui.ClassifyTextModel
import com.dratetia.libraries.clcommunity.model.chelunhui.ClassifyVideoModel
import com.dratetia.libraries.clcommunity.model.forum.BaseMainModel
import com.dratetia.libraries.clcommunity.model.forum.MainTopicModel
import com.dratetia.libraries.clcommunity.model.forum.VoteTopicModel
import com.dratetia.libraries.clcommunity.ui.adapter.ad.MainRecommendAdModel
import com.dratetia.libraries.clcommunity.ui.adapter.provider.VoteTopicProvider
import com.dratetia.libraries.clcommunity.ui.chelunhui.chelunhuiprovider.ClassifyGifProvider
import com.dratetia.libraries.clcommunity.ui.chelunhui.chelunhuiprovider.ClassifyLongVideoProvider
import com.dratetia.libraries.clcommunity.ui.chelunhui.chelunhuiprovider.ClassifyMultiImgProvider
import com.dratetia.libraries.clcommunity.ui.chelunhui.chelunhuiprovider.ClassifyTextProvider
import com.dratetia.libraries.clcommunity.ui.chelunhui.provider.TwoBannerProvider
import com.dratetia.libraries.clcommunity.ui.chelunhui.provider.TwoMoreBannerProvider
import com.dratetia.libraries.clcommunity.ui.main.provider.MainExerciseProvider
import com.dratetia.libraries.clcommunity.ui.provider.MainRecommendAdProvider
import com.dratetia.libraries.clcommunity.utils.ImageUtils
import com.dratetia.libraries.clcommunity.utils.NumberUtils
import com.dratetia.libraries.clinfo.model.info.InfoBigVideoModel
import com.dratetia.libraries.clinfo.model.info.InfoMultiImageModel
import com.dratetia.libraries.clinfo.model.info.InfoSingleImageModel
import com.dratetia.libraries.clinfo.model.info.InfoSmallVideoModel
import com.dratetia.libraries.clinfo.model.info.InfoTextModel
import com.dratetia.libraries.clinfo.model.info.InfoUnknownTypeModel
import com.dratetia.libraries.clinfo.model.info.TopicItem
import com.dratetia.libraries.clinfo.ui.info.provider.InfoAtlasProvider
import com.dratetia.libraries.clinfo.ui.info.provider.InfoBigVideoProvider
import com.dratetia.libraries.clinfo.ui.info.provider.InfoMultiImageProvider
import com.dratetia.libraries.clinfo.ui.info.provider.InfoSingleImageProvider
import com.dratetia.libraries.clinfo.ui.info.provider.InfoSmallVideoProvider
import com.dratetia.libraries.clinfo.ui.info.provider.InfoTextProvider
import com.dratetia.libraries.clui.multitype.BaseMultiAdapter
import com.dratetia.libraries.clui.multitype.list.loadmore.LoadMoreItemModel

/**
 * The fragment is passed to the classify, ad and GIF providers. key is used only by
 * VoteTopicProvider.
 */
class RecTopicAdapter(fragment: Fragment, val key: String? = null) : BaseMultiAdapter<Any>() {
    init {
        register(ClassifyVideoModel::class.java, ClassifyLongVideoProvider(fragment))
        register(ClassifyTextModel::class.java, ClassifyTextProvider(fragment))
        register(ClassifyMultiImgModel::class.java, ClassifyMultiImgProvider(fragment))
        register(ClassifyGifModel::class.java, ClassifyGifProvider(fragment))

        register(VoteTopicModel::class.java, VoteTopicProvider(key))

        // 注册资讯流模块
        register(InfoSingleImageModel::class.java, InfoSingleImageProvider())
        register(InfoBigVideoModel::class.java, InfoBigVideoProvider(null))
        register(InfoMultiImageModel::class.java, InfoMultiImageProvider())
        register(InfoTextModel::class.java, InfoTextProvider())
        register(InfoSmallVideoModel::class.java, InfoSmallVideoProvider())
        // content_type 2 (an atlas)
        register(InfoUnknownTypeModel::class.java, InfoAtlasProvider())

        // 注册广告相关模块
        register(MainRecommendAdModel::class.java, MainRecommendAdProvider(fragment))

        register(MainExerciseModel::class.java, MainExerciseProvider())

        // 横幅广告
        register(TwoBannerModel::class.java, TwoBannerProvider())
        register(TwoMoreBannerModel::class.java, TwoMoreBannerProvider())
    }

    /**
     * The branches are tested in order, so an item that matches more than one type takes the first
     * one that fits.
     */
    override fun onFlattenClass(item: Any): Class<*> {
        return when (item) {
            is TopicItem -> {
                // content_type 0 or 3 with show_type 2 gives a single-image row, while show_type 5
                // gives a multi-image row. content_type 1 gives a big video only for show_type 2,
                // otherwise a small video. content_type 2 goes to the atlas provider. Any other
                // value, for example 4, falls through to a plain text row.
                val type = item.content_type
                when {
                    type == 0 || type == 3 -> {
                        when (item.show_type) {
                            1, 2, 3 -> {
                                InfoSingleImageModel::class.java
                            }
                            else -> {
                                InfoMultiImageModel::class.java
                            }
                        }
                    }
                    type == 1 -> {
                        if (item.show_type == 2) {
                            InfoBigVideoModel::class.java
                        } else {
                            InfoSmallVideoModel::class.java
                        }
                    }
                    type == 2 -> {
                        InfoUnknownTypeModel::class.java
                    }
                    else -> {
                        InfoTextModel::class.java
                    }
                }
            }
            is VoteTopicModel -> {
                VoteTopicModel::class.java
            }
            is BaseMainModel -> {
                // A non-empty video decides the row type before the images are looked at, even
                // when images are present.
                if (!item.video.isNullOrEmpty()) {
                    //有视频的话类型一定是视频
                    ClassifyVideoModel::class.java
                } else {
                    // If imgs is null or empty, classify stays null and the item is shown as a
                    // text row. Two or more images give the multi-image row. A single GIF gives
                    // the GIF row.
                    var classify: Class<*>? = null
                    item.imgs?.let { images ->
                        if (images.isNotEmpty()) {
                            classify = if (images.size >= 2) {
                                ClassifyMultiImgModel::class.java
                            } else {
                                if (ImageUtils.isGif(images[0])) {
                                    ClassifyGifModel::class.java
                                } else {
                                    ClassifyVideoModel::class.java
                                }
                            }
                        }
                    }
                    classify ?: ClassifyTextModel::class.java
                }
            }
            is List<*> -> {
                // A banner list of three items maps to TwoMoreBannerModel, while one or two items
                // map to TwoBannerModel. Any other list takes the class of its first element, and
                // an empty list becomes a load-more row.
                if (item.isNotEmpty() && item[0] is BannerResponse.BannerItem2) {
                    if (item.size > 2) TwoMoreBannerModel::class.java else TwoBannerModel::class.java
                } else {
                    item.elementAtOrNull(0)?.javaClass ?: LoadMoreItemModel::class.java
                }
            }
            else -> {
                // Items that match no branch fall back to the base adapter's own class lookup.
                super.onFlattenClass(item)
            }
        }
    }

    /**
     * Only the first matching item is updated. Title, content, type and video are copied across,
     * and tags are copied only for MainTopicModel. The image list is rebuilt from the model's
     * image URLs and is left empty when model.img is null. short_video is preferred over
     * long_video, and a null type becomes 0. The notify has no payload, so the whole row is
     * rebound.
     */
    fun updateTopic(model: ForumTopicModel?) {
        for (o in all) {
            val topic = o as? BaseMainModel
            if (topic?.tid == model?.tid) {
                topic?.title = model?.title
                topic?.content = model?.content
                topic?.imgs = arrayListOf<String>().apply {
                    model?.img?.forEach {
                        this.add(it.url)
                    }
                }
                topic?.video = if (!model?.short_video.isNullOrEmpty()) model?.short_video else model?.long_video
                topic?.type = model?.type ?: 0
                if (topic is MainTopicModel) {
                    topic.tags = model?.tags
                }
                // The index is looked up after the fields change, and the loop stops at the first
                // match.
                notifyItemChanged(all.indexOf(o))
                break
            }
        }
    }

    /**
     * Only the first item with this tid is checked, removed and notified.
     */
    fun removeTopic(tid: String) {
        // The loop breaks right after the removal, so iteration never continues over the list that
        // was just changed.
        for (o in all) {
            if ((o as? BaseMainModel)?.tid == tid) {
                val index = all.indexOf(o)
                // The position is taken before the removal, because notifyItemRemoved needs the
                // old index.
                if (index >= 0) {
                    if (all.remove(o)) {
                        notifyItemRemoved(index)
                    }
                }
                break
            }
        }
    }

    /**
     * Unlike the tid-based updates, this one keeps going and renames every item from that uid.
     * Each item is rebound with the "nick" payload.
     */
    fun updateUserNick(nick: String, uid: String) {
        all.forEachIndexed { index, o ->
            if (o is MainTopicModel && (o as? MainTopicModel)?.user?.uid == uid) {
                o.user?.nick = nick
                notifyItemChanged(index, "nick")
            }
        }
    }

    /**
     * If type is not a number, toInt throws. The exception is caught, the old type stays, and the
     * row is still notified with the "type" payload.
     */
    fun updateType(tid: String, type: String) {
        for (o in all) {
            if ((o as? BaseMainModel)?.tid == tid) {
                try {
                    o.type = type.toInt()
                } catch (e: Exception) {
                }
                notifyItemChanged(all.indexOf(o), "type")
                break
            }
        }
    }

    /**
     * The reply count is kept as text. It is parsed with NumberUtils.parseInt, increased by one
     * and written back as a string. The return stops the loop after the first match.
     */
    fun incrementReplyCount(tid: String) {
        all.forEachIndexed { index, o ->
            if ((o as? MainTopicModel)?.tid == tid) {
                o.posts = (NumberUtils.parseInt(o.posts) + 1).toString()
                notifyItemChanged(index, "reply")
                return
            }
        }
    }

    /**
     * Both admire fields are set together, and only the first topic with this tid is rebound with
     * the "admire" payload.
     */
    fun updateAdmire(tid: String, is_admire: Int, admires: String) {
        for (o in all) {
            if ((o as? MainTopicModel)?.tid == tid) {
                val indexOf = all.indexOf(o)
                try {
                    o.is_admire = is_admire
                    o.admires = admires
                } catch (e: Exception) {
                }
                notifyItemChanged(indexOf, "admire")
                break
            }
        }
    }

    /**
     * The "adopt" payload lets the row refresh its answer state, and only the first match is
     * changed.
     */
    fun updateGoodAnswer(tid: String, good_answer: Int) {
        all.forEachIndexed { index, o ->
            if ((o as? MainTopicModel)?.tid == tid) {
                o.good_answer = good_answer
                notifyItemChanged(index, "adopt")
                return
            }
        }
    }
}
