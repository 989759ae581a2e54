/*
 * Loads hot activities for fid. Refresh and reload clear the cursor to fetch the first page, while
 * loadMoreData continues from the last response's cursor. A null fid starts no request.
 */
package com.dratetia.libraries.clcommunity.ui.activity.vm

/**
 * 最热活动topic
 */
class HotActivityViewModel : ActivityListViewModel() {

    override fun refreshData(fid: String?) {
        pos = null
        fid?.let {
            albumData.loadHotActivities(it, pos)
        }
    }

    override fun loadMoreData(fid: String?) {
        fid?.let {
            albumData.loadHotActivities(it, pos)
        }
    }

    override fun reloadFirstPage(fid: String?) {
        pos = null
        fid?.let {
            albumData.reloadHotActivities(fid, pos, true)
        }
    }
}
