/*
 * Drives a paged topic list for one forum id. Three trigger LiveData (first load, more, refresh)
 * each switch to a repository page request for that id, and a map step copies the status and
 * message into a fresh Resource. On success, the response's cursor is kept in pos, and the items
 * are copied with a recommended-ad row added when the repository is the special kind and an ad
 * text exists. more() sends the stored pos as the cursor, while load() and refresh() send null.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.dratetia.libraries.clcommunity.config.ForumConfig
import com.dratetia.libraries.clcommunity.event.ForumRefreshEvent
import com.dratetia.libraries.clcommunity.extra.mvvm.LoadState.Status
import com.dratetia.libraries.clcommunity.extra.mvvm.Resource
import com.dratetia.libraries.clcommunity.ui.adapter.item.MainRecommendAdModel
import com.dratetia.libraries.clcommunity.ui.chelunhui.repository.ForumRepository
import com.dratetia.libraries.clcommunity.ui.chelunhui.repository.ForumSpecialRepository
import org.greenrobot.eventbus.EventBus

/**
 * 帖子列表
 */
class ForumTopicViewModel(fid: String, val repository: ForumRepository) : ViewModel() {

    private var pos: String? = null
    /**
     * Set by setPos when a new cursor differs from the stored one. Cleared by more() right after
     * it sends the cursor.
     */
    private var posChanged = false

    /**
     * 首次加载
     */
    val loadStatus: LiveData<Resource<List<Any>>>
    private var loadTrigger = MutableLiveData<String>()

    /**
     * 更多
     */
    val moreStatus: LiveData<Resource<List<Any>>>
    private var moreTrigger = MutableLiveData<String>()

    /**
     * 刷新
     */
    val refreshStatus: LiveData<Resource<List<Any>>>
    private var refreshTrigger = MutableLiveData<String>()

    /**
     * Writes a copy of data into res, so null or empty data gives an empty list and no ad. For
     * example, 6 items put the ad at index 4, after the fourth item, while 3 items put it last.
     */
    private fun parseT(res: Resource<List<Any>>, data: List<Any>?) {
        val temp = mutableListOf<Any>()
        if (data != null) {
            temp.addAll(data)
        }
        if (temp.isNotEmpty()) {
            //广告位处理
            if (repository is ForumSpecialRepository) {
                val ad = ForumConfig.recommendAdText()
                if (ad != null) {
                    if (temp.size >= 4) {
                        //至少4条时插入到第5位
                        temp.add(4, MainRecommendAdModel(ad))
                    } else {
                        //不足4条时尾插
                        temp.add(MainRecommendAdModel(ad))
                    }
                }
            }
        }
        res.data = temp
    }

    private fun setPos(pos: String?) {
        posChanged = this.pos != pos
        this.pos = pos
    }

    init {
        loadStatus = Transformations.map(Transformations.switchMap(loadTrigger) {
            repository.loadTopicPage(fid, it)
        }) { resource ->
            val state2: Resource<List<Any>> = Resource.create()
            state2.status = resource.status
            state2.message = resource.message
            if (Status.SUCCESS == state2.status) {
                setPos(resource.data?.pos)
                parseT(state2, resource.data?.data)
            }
            state2
        }
        moreStatus = Transformations.map(Transformations.switchMap(moreTrigger) {
            repository.loadTopicPage(fid, it)
        }) { resource ->
            val state2: Resource<List<Any>> = Resource.create()
            state2.status = resource.status
            state2.message = resource.message
            if (state2.status == Status.SUCCESS) {
                parseT(state2, resource.data?.data)

                // A successful load or refresh after more() replaced pos, so this page belongs to
                // an older cursor. It is marked IGNORE, and its cursor is not saved, which keeps
                // the newer one.
                if (posChanged) {
                    //pos发生变化，不缓存当前pos
                    state2.status = Status.IGNORE
                } else {
                    setPos(resource.data?.pos)
                }
            }
            state2
        }
        refreshStatus = Transformations.map(Transformations.switchMap(refreshTrigger) {
            repository.loadTopicPage(fid, it)
        }) { resource ->
            val state2: Resource<List<Any>> = Resource.create()
            state2.status = resource.status
            state2.message = resource.message
            if (Status.SUCCESS == state2.status) {
                setPos(resource.data?.pos)
                parseT(state2, resource.data?.data)
            }
            state2
        }
    }

    //首次加载
    fun load() {
        // A null cursor requests the first page.
        loadTrigger.value = null
    }

    //加载更多
    fun more() {
        moreTrigger.value = pos
        // Reset after sending, so a later load or refresh success can flag the more result still
        // in flight.
        posChanged = false
    }

    fun refresh() {
        EventBus.getDefault().post(ForumRefreshEvent())

        // Like load(), this asks for the first page and replaces pos on success.
        refreshTrigger.value = null
    }
}
