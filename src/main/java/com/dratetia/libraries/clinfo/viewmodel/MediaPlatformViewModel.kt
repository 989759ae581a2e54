/*
 * Exposes banner, paged topic-list and tag data as LiveData that reload whenever a request method
 * posts new parameters into a private trigger. Each public LiveData is a switchMap over its
 * trigger, so observers only see the result of the latest request. The topic list is paged:
 * parseListInfo stores each response's position token in pos, the next requestListInfo sends it
 * back, and requestListInfoFromStart clears it first. The request methods set LiveData.value, so
 * they must be called on the main thread.
 */
package com.dratetia.libraries.clinfo.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.dratetia.libraries.clinfo.data.repository.MediaPlatformRepository
import com.dratetia.libraries.clinfo.model.base.ApiResponse
import com.dratetia.libraries.clinfo.model.base.TopicListData
import com.dratetia.libraries.clinfo.model.info.BannerData
import com.dratetia.libraries.clinfo.model.info.BannerItem2
import com.dratetia.libraries.clinfo.model.info.TagItem
import com.dratetia.libraries.clinfo.model.info.TopicItem
import com.dratetia.libraries.clui.multitype.Items

class MediaPlatformViewModel : ViewModel() {

    private val repository = MediaPlatformRepository()

    /**
     * Paging cursor taken from the last non-empty list response; null means the next list request
     * starts from the first page.
     */
    private var pos: String? = null

    private val bannerTrigger = MutableLiveData<Pair<Int, String?>>()
    private val newBannerTrigger = MutableLiveData<Pair<Int, String?>?>()
    private val listInfoTrigger = MutableLiveData<ListInfoParamsModel>()
    private val tagsTrigger = MutableLiveData<Pair<String?, String?>>()


    val bannerLiveData: LiveData<BannerData> = Transformations.switchMap(bannerTrigger) {
        repository.getBanner(it.first, it.second)
    }

    val newBannerLiveData: LiveData<List<BannerItem2>?> = Transformations.switchMap(newBannerTrigger) {
        repository.getNewCommonBanner()
    }

    /**
     * Each new trigger value drops the previous request's source, and map turns every raw response
     * into an ItemsModel.
     */
    val mpListInfoLiveData: LiveData<ItemsModel> = Transformations.switchMap(listInfoTrigger) { params ->
        Transformations.map(
            repository
                .getListInfo(
                    params.pos,
                    params.limit,
                    params.from,
                    params.reportPosition,
                    params.tagId
                )
        ) {
            parseListInfo(it)
        }
    }

    /**
     * isLoadMore is read before pos is updated. A null response gives NET_ERROR with no items. For
     * example, with pos "a" and a response of three topics, pos "b" and more available, the result
     * is SUCCESS, isLoadMore true and hasMore true.
     */
    private fun parseListInfo(value: ApiResponse<TopicListData<TopicItem>>?): ItemsModel {
        val items = Items()
        // A page position before this response means it continues an earlier page
        val isLoadMore = pos != null
        var hasMore = false
        var type = ItemsModel.IS_SUCCESS
        if (value == null) {
            type = ItemsModel.NET_ERROR
        } else {
            // Missing data and an empty topic list both become IS_EMPTY.
            val data = value.data?.takeIf {
                !it.topic.isNullOrEmpty()
            }
            if (data == null) {
                type = ItemsModel.IS_EMPTY
            } else {
                // pos only advances on a non-empty page, so after an empty or failed page the next
                // request asks for the same position again.
                pos = data.pos
                items.addAll(data.topic)
                hasMore = data.isIs_more()
            }
        }
        return ItemsModel(type, items, isLoadMore, hasMore)
    }


    val tagsLiveData: LiveData<List<TagItem>?> = Transformations.switchMap(tagsTrigger) {
        repository.getTags(it.first, it.second)
    }

    fun hasPosition(): Boolean {
        // The local copy lets the smart cast work, and a blank token counts as no position.
        val pos = pos
        return !pos.isNullOrBlank()
    }

    fun requestBanner(bannerPosition: Int, reportPosition: String? = null) {
        bannerTrigger.value = bannerPosition to reportPosition
    }

    fun requestListInfo(limit: Int, from: String?, reportPosition: String?, tagId: String? = null) {
        // pos is read at call time, so this requests the page after the last parsed response.
        listInfoTrigger.value = ListInfoParamsModel(pos, limit, from, reportPosition, tagId)
    }

    fun clearNewBanner() {
        newBannerTrigger.value = null
    }

    fun requestTags(tagId: String? = null, selectId: String? = null) {
        tagsTrigger.value = tagId to selectId;
    }

    fun requestListInfoFromStart(limit: Int, from: String?, reportPosition: String?, tagId: String? = null) {
        // Clearing pos first sends a null position and makes the parsed result report isLoadMore
        // false.
        pos = null
        listInfoTrigger.value = ListInfoParamsModel(pos, limit, from, reportPosition, tagId)
    }

    private data class ListInfoParamsModel(
        val pos: String?,
        val limit: Int,
        val from: String?,
        val reportPosition: String? = null,
        val tagId: String? = null
    )

    /**
     * type holds one of the companion constants, and items is empty unless type is IS_SUCCESS.
     */
    data class ItemsModel(
        val type: Int,
        val items: Items,
        val isLoadMore: Boolean,
        val hasMore: Boolean
    ) {
        companion object {
            const val IS_SUCCESS = 1
            const val NET_ERROR = 2
            const val IS_EMPTY = 3
        }
    }
}
