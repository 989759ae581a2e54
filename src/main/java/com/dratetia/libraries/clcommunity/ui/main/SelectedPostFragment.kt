package com.dratetia.libraries.clcommunity.ui.main

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.libraries.clcommunity.R
import com.dratetia.support.cldata.CLData
import com.dratetia.support.cldata.HOST
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.http.GET

/**
 * 社区精选: the topics the community picked, with their writer and reply count; a tap opens the
 * topic through the app's topic link.
 */
class SelectedPostFragment : Fragment() {

    @HOST(releaseUrl = "https://api.example/forum/", needSystemParam = true, signMethod = 1)
    internal interface SelectedApi {
        @GET("topic/selected")
        fun getSelectedTopics(): Call<SelectedPage>
    }

    internal class SelectedPage {
        var code = 0
        var msg: String? = null
        var data: Data? = null

        class Data {
            var topic: List<Topic>? = null
            var user: Map<String, User>? = null
        }

        class Topic {
            var tid: String? = null
            var uid: String? = null
            var title: String? = null
            var posts: String? = null
        }

        class User {
            var nick: String? = null
        }
    }

    private class Row(val tid: String, val title: String, val info: String)

    private lateinit var tip: TextView
    private val rows = mutableListOf<Row>()
    private val adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.clcom_row_selected_post, parent, false)
            return object : RecyclerView.ViewHolder(view) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val row = rows[position]
            holder.itemView.findViewById<TextView>(R.id.selected_title).text = row.title
            holder.itemView.findViewById<TextView>(R.id.selected_info).text = row.info
            holder.itemView.setOnClickListener {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("dratetia://topic/" + row.tid)))
            }
        }

        override fun getItemCount() = rows.size
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.clcom_fragment_selected_post, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        tip = view.findViewById(R.id.selected_tip)
        val list = view.findViewById<RecyclerView>(R.id.selected_list)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
        tip.setOnClickListener { load() }
        load()
    }

    private fun load() {
        tip.visibility = View.VISIBLE
        tip.text = "正在加载..."
        CLData.create(SelectedApi::class.java).getSelectedTopics().enqueue(object : Callback<SelectedPage> {
            override fun onResponse(call: Call<SelectedPage>, response: Response<SelectedPage>) {
                if (!isAdded) return
                val data = response.body()?.data
                if (!response.isSuccessful || response.body()?.code != 1 || data == null) {
                    tip.text = "网络不给力，点击重试"
                    return
                }
                rows.clear()
                data?.topic?.forEach { topic ->
                    val tid = topic.tid ?: return@forEach
                    val nick = data.user?.get(topic.uid)?.nick ?: ""
                    rows.add(Row(tid, topic.title ?: "", nick + " · " + (topic.posts ?: "0") + "回复"))
                }
                adapter.notifyDataSetChanged()
                if (rows.isEmpty()) {
                    tip.text = "暂时没有精选内容"
                } else {
                    tip.visibility = View.GONE
                }
            }

            override fun onFailure(call: Call<SelectedPage>, t: Throwable) {
                if (!isAdded) return
                tip.text = "网络不给力，点击重试"
            }
        })
    }

    companion object {
        @JvmStatic
        fun newInstance(): SelectedPostFragment = SelectedPostFragment()
    }
}
