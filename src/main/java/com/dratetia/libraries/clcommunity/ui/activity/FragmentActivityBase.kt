package com.dratetia.libraries.clcommunity.ui.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.extra.mvvm.LoadState
import com.dratetia.libraries.clcommunity.ui.activity.vm.ActivityItem
import com.dratetia.libraries.clcommunity.ui.activity.vm.ActivityListViewModel

/**
 * An activity's topics in the order its view model gives (hottest or newest): a page more when the
 * end is reached, a tip while loading, when empty or after a failure (a tap tries again); a topic
 * opens through the app's topic link.
 */
abstract class FragmentActivityBase : Fragment() {

    abstract fun getViewModel(): ActivityListViewModel

    private val items = mutableListOf<ActivityItem>()
    private lateinit var tip: TextView
    private var fid: String? = null
    private var hasMore = true

    private val adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.clcom_row_selected_post, parent, false)
            return object : RecyclerView.ViewHolder(view) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = items[position]
            holder.itemView.findViewById<TextView>(R.id.selected_title).text = item.topic?.title
            holder.itemView.findViewById<TextView>(R.id.selected_info).text =
                    (item.user?.nick ?: "") + " · " + (item.topic?.posts ?: "0") + "回复"
            holder.itemView.setOnClickListener {
                item.topic?.tid?.let { tid -> startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("dratetia://topic/$tid"))) }
            }
        }

        override fun getItemCount() = items.size
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.clcom_fragment_activity_topics, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        fid = arguments?.getString("fid")
        tip = view.findViewById(R.id.activity_topic_tip)
        val list = view.findViewById<RecyclerView>(R.id.activity_topic_list)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
        val viewModel = getViewModel()
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (hasMore && dy > 0 && !recyclerView.canScrollVertically(1)) {
                    hasMore = false
                    viewModel.loadMoreData(fid)
                }
            }
        })
        tip.setOnClickListener { viewModel.reloadFirstPage(fid) }
        viewModel.loadRefreshData.observe(viewLifecycleOwner, Observer {
            items.clear()
            items.addAll(it)
            hasMore = it.isNotEmpty()
            adapter.notifyDataSetChanged()
            tip.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
            tip.text = "还没有人参加，快来发帖吧"
        })
        viewModel.loadData.observe(viewLifecycleOwner, Observer {
            val start = items.size
            items.addAll(it)
            hasMore = it.isNotEmpty()
            adapter.notifyItemRangeInserted(start, it.size)
        })
        viewModel.albumStatus.observe(viewLifecycleOwner, Observer {
            when (it.status) {
                LoadState.Status.LOADING -> {
                    tip.visibility = View.VISIBLE
                    tip.text = "正在加载..."
                }
                LoadState.Status.ERROR -> if (items.isEmpty()) {
                    tip.visibility = View.VISIBLE
                    tip.text = "加载失败，点击重试"
                } else {
                    hasMore = true
                }
                else -> {
                }
            }
        })
        viewModel.refreshData(fid)
    }
}
