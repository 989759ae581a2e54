/*
 * Base class for paged activity-topic lists. Subclasses start requests through albumData and move
 * the cursor held in pos. One observer turns each response into ActivityItem lists, posts them to
 * either loadRefreshData or loadData depending on pos, and then stores the response's cursor.
 * Subclasses clear pos before a first-page request.
 */
package com.dratetia.libraries.clcommunity.ui.activity.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import com.dratetia.libraries.clcommunity.extra.mvvm.LoadState
import com.dratetia.libraries.clcommunity.model.activity.ActivityListResponse
import com.dratetia.libraries.clcommunity.ui.activity.data.ActivityAlbumData
import com.dratetia.libraries.clcommunity.utils.CommunityUtils
import java.util.concurrent.locks.ReentrantLock

abstract class ActivityListViewModel : ViewModel() {

    private val lock = ReentrantLock()

    protected val albumData = ActivityAlbumData()


    /**
     * Paging cursor taken from the last response; null before the first page and after a reset by
     * a subclass.
     */
    protected var pos: String? = null

    abstract fun refreshData(fid: String?)

    abstract fun loadMoreData(fid: String?)

    abstract fun reloadFirstPage(fid: String?)

    val albumStatus: LiveData<LoadState>
        get() = albumData.loadState()

    val loadRefreshData: MediatorLiveData<List<ActivityItem>> = MediatorLiveData()

    val loadData: MediatorLiveData<List<ActivityItem>> = MediatorLiveData()


    init {
        // Both output streams are fed from this one source, so loadRefreshData updates even though
        // only loadData registers it.
        loadData.addSource(albumData.responseLiveData()) { response ->
            // a set pos means a further page, none means the first page
            CommunityUtils.letOrElse(pos, {
                loadData.value = response.toItems()
            }, {
                loadRefreshData.value = response.toItems()
            })
            // The cursor is replaced only after routing, so the branch depends on the cursor sent
            // with the request. A null response resets it to null.
            pos = response?.pos
        }
    }


    // 获取相册topic
    private fun ActivityListResponse?.toItems(): MutableList<ActivityItem> {
        val data = mutableListOf<ActivityItem>()
        // A null response still posts an empty list, so observers receive a page rather than
        // nothing.
        if (this == null) return data
        // Null topic entries are skipped, and the remaining topics keep their response order.
        this.topic?.filterNotNull()?.forEach { topic ->
            val item = ActivityItem()
            item.topic = topic
            // If the user map or the uid's entry is missing, item.user stays null.
            item.user = this.user?.get(topic.uid)
            data.add(item)
        }
        return data
    }
}
