package com.dratetia.libries.clvideolist.adapter

import android.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.libraries.clcommunity.ui.detail.vm.ManagerViewModel
import com.dratetia.libraries.clui.multitype.ItemViewProvider
import com.dratetia.libries.clvideolist.R
import com.dratetia.libries.clvideolist.model.PostStatusModel

/**
 * The row under a post of a video: its like count and the user's action on it ("删除" for the
 * user's own post, "管理" for a manager), which deletes the post once confirmed.
 */
internal class VideoPostStatusProvider(private val fragment: Fragment) :
    ItemViewProvider<PostStatusModel, VideoPostStatusProvider.Holder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder =
        Holder(inflater.inflate(R.layout.cl_video_post_status, parent, false))

    override fun onBindViewHolder(holder: Holder, item: PostStatusModel) {
        holder.admires.text = "赞 " + (item.model.admires ?: "0")
        holder.action.text = item.name
        holder.action.setOnClickListener(if (item.action == 1 || item.action == 2) View.OnClickListener {
            AlertDialog.Builder(it.context)
                .setMessage("确定删除该评论？")
                .setPositiveButton("确定") { _, _ ->
                    ViewModelProviders.of(fragment).get(ManagerViewModel::class.java)
                        .deletePost(item.model.tid, item.model.pid)
                }
                .setNegativeButton("取消", null)
                .show()
        } else null)
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val admires: TextView = view.findViewById(R.id.cl_video_post_admires)
        val action: TextView = view.findViewById(R.id.cl_video_post_action)
    }
}
