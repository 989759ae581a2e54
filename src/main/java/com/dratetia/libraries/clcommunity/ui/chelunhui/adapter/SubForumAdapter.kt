/*
 * Shows a sub-forum list with a header row. Both providers share one Callback, through which a
 * chosen forum's fid, name and car type are reported back.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.adapter

import com.dratetia.libraries.clcommunity.model.ForumModel
import com.dratetia.libraries.clcommunity.model.chelunhui.SubForumHeadModel
import com.dratetia.libraries.clcommunity.ui.chelunhui.provider.SubForumHeadProvider
import com.dratetia.libraries.clcommunity.ui.chelunhui.provider.SubForumProvider
import com.dratetia.support.cllistfragment.ListAdapter

class SubForumAdapter(callback: Callback, handleType: Int) : ListAdapter() {

    interface Callback {

        fun onForumSelected(fid: String, name: String, carType: Int)

    }

    init {
        register(ForumModel::class.java, SubForumProvider(callback, handleType))
        register(SubForumHeadModel::class.java, SubForumHeadProvider(callback))
    }
}
