/*
 * Exposes a car-series forum index and per-category sub-forum pages to the UI as LiveData. Calling
 * request fires trigger. Its switchMap loads forum data, forwards the load state to state, tags
 * and sorts the forums by letter group, and publishes them to data. The requestCategory methods
 * fire subTrigger, which loads up to LIMIT sub-forums starting at subPos. SubStateObserver then
 * routes the result either to the first-page or the next-page LiveData.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.dratetia.libraries.clcommunity.extra.LoadState
import com.dratetia.libraries.clcommunity.model.ForumModel
import com.dratetia.libraries.clcommunity.model.chelunhui.ForumData
import com.dratetia.libraries.clcommunity.ui.chelunhui.repository.CircleCarSeriesRepository

class CircleCarSeriesViewModel : ViewModel() {

    companion object {
        /**
         * Page size passed to loadSubForum on every sub-forum request.
         */
        const val LIMIT = 20
    }

    private val repository = CircleCarSeriesRepository()

    /**
     * Only its emissions matter, so request sets it to null; each set re-runs the forums
     * switchMap.
     */
    private val trigger = MutableLiveData<Unit?>()
    private val subTrigger = MutableLiveData<String>()

    private val _data = MediatorLiveData<ForumData>()
    val data: LiveData<ForumData>
        get() = _data

    val state = MediatorLiveData<LoadState>()

    internal val _subData = MediatorLiveData<List<ForumModel>>()
    internal val _nextSubData = MediatorLiveData<List<ForumModel>>()
    val nextSubData: LiveData<List<ForumModel>>
        get() = _nextSubData
    val subData: LiveData<List<ForumModel>>
        get() = _subData

    internal val _subState = MediatorLiveData<LoadState>()
    val subState: LiveData<LoadState>
        get() = _subState

    internal val _subNextState = MediatorLiveData<LoadState>()
    val subNextState: LiveData<LoadState>
        get() = _subNextState

    // Paging cursor of the sub forum list; null means the first page is requested
    internal var subPos: String? = null


    init {
        val forums = Transformations.switchMap(trigger) {
            repository.loadForumData()
        }
        _data.addSource(forums, Observer {
            it?.state?.let { state.setValue(it) }
            it?.data?.let { d ->
                d.forum = d.forum?.let { list ->
                    // Group each item by the upper-cased first letter of its pinyin, "#" when missing
                    list.forEach { model ->
                        model.group = model.pinyin?.takeIf { p -> p.isNotEmpty() }?.substring(0, 1)?.toUpperCase() ?: "#"
                    }
                    // sortedWith returns a new list, which is assigned back to d.forum; "#" (char
                    // code 35) sorts before any letter or digit group.
                    list.sortedWith(GroupComparator())
                }
                _data.setValue(d)
            }
        })

        val subForums = Transformations.switchMap(subTrigger) {
            repository.loadSubForum(it, subPos, LIMIT)
        }
        // SubStateObserver reads subPos to pick first-page or next-page outputs and advances it
        // from each loaded page.
        _subData.addSource(subForums, SubStateObserver(this))
    }

    fun request() {
        trigger.value = null
    }

    fun requestCategory(id: String) {
        subPos = null
        subTrigger.value = id
    }

    fun requestCategoryMore() {
        // Re-setting the current id re-runs the switchMap, now with the cursor left by the
        // previous page.
        subTrigger.value = subTrigger.value
    }

    fun requestCategoryRefresh() {
        // Clearing the cursor first makes the reloaded page go to subData and subState rather than
        // the next-page outputs.
        subPos = null
        subTrigger.value = subTrigger.value
    }


}
