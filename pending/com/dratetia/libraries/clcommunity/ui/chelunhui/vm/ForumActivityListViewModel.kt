/*
 * Maps three triggers (first load, refresh and load more) onto repository requests for one forum's
 * activity list, and flattens each successful page into one list with collections first and past
 * activities marked old after them. Load and refresh request with a null position, while more
 * sends the position saved by the last accepted page. setPos saves each accepted page's position
 * and flags whether it moved, and the more pipeline uses that flag to drop a page overtaken by
 * another. Non-success results carry only status and message.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel

import com.dratetia.libraries.clcommunity.extra.mvvm.LoadState
import com.dratetia.libraries.clcommunity.extra.mvvm.Resource
import com.dratetia.libraries.clcommunity.model.TopicPage
import com.dratetia.libraries.clcommunity.ui.chelunhui.repository.ForumRepository

class ForumActivityListViewModel(fid: String) : ViewModel() {

    val repository: ForumRepository = ForumRepository()

    private var loadTrigger: MutableLiveData<String?> = MutableLiveData()
    private var refreshTrigger: MutableLiveData<String?> = MutableLiveData()
    private var moreTrigger: MutableLiveData<String?> = MutableLiveData()

    private var pos: String? = null
    /**
     * Set by setPos when the position actually changed and cleared by more(), so if it is set when
     * a more result succeeds, another page moved the position after that request.
     */
    private var posChanged = false

    /**
     * Example: pos "A" then setPos("B") sets the flag; setPos("A") after "A", or null after null,
     * clears it.
     */
    private fun setPos(pos: String?) {
        posChanged = (this.pos != pos)
        this.pos = pos
    }

    val loadStatus: LiveData<Resource<List<Any>>>
    val moreStatus: LiveData<Resource<List<Any>>>
    val refreshStatus: LiveData<Resource<List<Any>>>

    init {
        // switchMap drops the earlier request's source when the trigger emits again, so only the
        // latest load is mapped.
        loadStatus = Transformations.map(
            Transformations.switchMap(loadTrigger) { pos ->
                repository.getActivityList(fid, pos)
            }
        ) { d ->
            val q = Resource.ResourceFactory.create<List<Any>>()
            q.status = d.status
            q.message = d.message
            if (LoadState.Status.SUCCESS == q.status) {
                val quality = d.data as TopicPage?
                setPos(quality?.pos)
                val dataList = ArrayList<Any>()
                // 合集
                val collections = d.data?.data2
                if (!collections.isNullOrEmpty()) {
                    dataList.addAll(collections)
                }
                // 往期
                val data = (d.data as TopicPage?)?.data
                if (!data.isNullOrEmpty()) {
                    // Only load and refresh add this header; pages from more are added without it.
                    dataList.add("往期活动")
                    for (item in data) {
                        item.old = 1
                    }
                    dataList.addAll(data)
                }
                q.data = dataList
            }
            return@map q
        }

        moreStatus = Transformations.map(
            Transformations.switchMap(moreTrigger) { pos ->
                repository.getActivityList(fid, pos)
            }
        ) { d ->
            val q = Resource.ResourceFactory.create<List<Any>>()
            q.status = d.status
            q.message = d.message
            if (q.status == LoadState.Status.SUCCESS) {
                // Example: more() sends "A", then a refresh succeeds with "B"; the late "A" page
                // is marked IGNORE, gets no list and leaves pos at "B".
                if (posChanged) {
                    // 返回pos不一样，忽略掉本次运行的成功状态返回
                    q.status = LoadState.Status.IGNORE
                } else {
                    val quality = d.data as TopicPage?
                    setPos(quality?.pos)
                    val dataList = ArrayList<Any>()
                    // 合集
                    val collections = d.data?.data2
                    if (!collections.isNullOrEmpty()) {
                        dataList.addAll(collections)
                    }
                    // 往期
                    val data = (d.data as TopicPage?)?.data
                    if (!data.isNullOrEmpty()) {
                        for (item in data) {
                            item.old = 1
                        }
                        dataList.addAll(data)
                    }
                    q.data = dataList
                }
            }
            return@map q
        }

        // Same mapping as load, header included, on its own trigger so refresh results reach a
        // separate observer.
        refreshStatus = Transformations.map(
            Transformations.switchMap(refreshTrigger) { pos ->
                repository.getActivityList(fid, pos)
            }
        ) { d ->
            val q = Resource.ResourceFactory.create<List<Any>>()
            q.status = d.status
            q.message = d.message
            if (LoadState.Status.SUCCESS == q.status) {
                val quality = d.data as TopicPage?
                setPos(quality?.pos)
                val dataList = ArrayList<Any>()
                // 合集
                val collections = d.data?.data2
                if (!collections.isNullOrEmpty()) {
                    dataList.addAll(collections)
                }
                // 往期
                val data = (d.data as TopicPage?)?.data
                if (!data.isNullOrEmpty()) {
                    dataList.add("往期活动")
                    for (item in data) {
                        item.old = 1
                    }
                    dataList.addAll(data)
                }
                q.data = dataList
            }
            return@map q
        }

    }

    /**
     * setValue dispatches even an unchanged null, so each call repeats the request.
     */
    fun load() {
        loadTrigger.value = null
    }

    fun more() {
        moreTrigger.value = pos
        // Cleared after sending, so a flag left set by an earlier page cannot mark this request's
        // result IGNORE.
        posChanged = false
    }

    fun refresh() {
        refreshTrigger.value = null
    }
}
