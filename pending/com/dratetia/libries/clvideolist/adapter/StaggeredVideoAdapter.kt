package com.dratetia.libries.clvideolist.adapter

import com.dratetia.libraries.clui.multitype.BaseMultiAdapter
import com.dratetia.libries.clvideolist.BindViewListener
import com.dratetia.libries.clvideolist.model.VideoTopic

class StaggeredVideoAdapter(
        isShowUser: Boolean = true,
        private val onBindViewListener: BindViewListener<String>? = null,
        click: (pos: Int, model: VideoTopic) -> Unit
) : BaseMultiAdapter<VideoTopic>() {

    /**
     * Each bound row reports its adapter position and reportKey, with a null key sent as "".
     */
    init {
        register(VideoTopic::class.java, object : StaggeredVideoProvider(
                click, isShowUser
        ) {
            override fun onBindViewHolder(holder: StaggeredVideoProvider.Holder, model: VideoTopic) {
                super.onBindViewHolder(holder, model)
                onBindViewListener?.bind(holder.adapterPosition, model.reportKey ?: "")
            }
        })
    }

    /**
     * Updates every row by this user, not just the first. No notify call is made here.
     */
    fun updateFollow(uid: String, isFollow: String) {
        val count = items?.size ?: return
        for (index in 0 until count) {
            if (items[index].user?.uid == uid) {
                items[index].user?.set_following(isFollow)
            }
        }
    }

    val topics: List<VideoTopic>?
        get() = items

    /**
     * Stops at the first matching tid. The "admire" payload lets the provider rebind only that
     * part.
     */
    fun updateAdmire(tid: String, admires: String, isAdmire: Int) {
        items?.forEachIndexed { index, model ->
            if (model.tid == tid) {
                model.admires = admires
                model.set_admire(isAdmire)
                notifyItemChanged(index, "admire")
                return
            }
        }
    }
}
