/*
 * Loads a forum's posts page by page: each write to trigger makes switchMap call the repository
 * with the current id, the shared pos cursor and LIMIT, and onPageChanged routes the result. A
 * null pos marks the first page, so request and refresh clear it before firing, while loadMore
 * keeps it.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.dratetia.libraries.clcommunity.base.PageViewModel
import com.dratetia.libraries.clcommunity.extra.LoadState
import com.dratetia.libraries.clcommunity.extra.Resource
import com.dratetia.libraries.clcommunity.model.ForumModel
import com.dratetia.libraries.clcommunity.model.forum.ForumPage
import com.dratetia.libraries.clcommunity.ui.chelunhui.repository.ForumRepository2

class CircleForumViewModel : PageViewModel<List<ForumModel>>() {
    private val repository = ForumRepository2()
    private val trigger = MutableLiveData<String>()

    init {
        _data.addSource(Transformations.switchMap(trigger) {
            repository.loadForumPage(it, pos, LIMIT)
        }) { onPageChanged(it) }
    }

    override fun loadMore() {
        // Writing the same value back still notifies observers, so switchMap reruns the load from
        // the cursor left by the last page.
        trigger.value = trigger.value
    }

    override fun refresh() {
        pos = null
        trigger.value = trigger.value
    }

    fun request(id: String) {
        pos = null
        trigger.value = id
    }

    private fun onPageChanged(res: Resource<ForumPage>?) {
        // Read before pos is replaced below, so the state goes to the first-page or load-more
        // channel this request was made for.
        val firstPage = pos == null
        res?.data?.let {
            if (pos == null) {
                _data.value = it.forum
            } else {
                _nextData.value = it.forum
            }

            pos = it.pos
        }

        // A successful load without any forums is reported as empty
        if (res!!.state == LoadState.Success && res.data?.forum.isNullOrEmpty()) {
            if (firstPage) {
                _state.value = LoadState.Empty
            } else {
                _loadMoreState.value = LoadState.Empty
            }
        } else {
            if (firstPage) {
                _state.value = res.state
            } else {
                _loadMoreState.value = res.state
            }
        }
    }

    companion object {
        const val LIMIT = 20
    }
}
