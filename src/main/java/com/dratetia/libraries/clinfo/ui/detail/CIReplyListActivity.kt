/*
 * Shows the replies under one forum reply, identified by the pid and tid intent extras, and loads
 * them page by page through CIReplyListViewModel. init registers with EventBus and reads the
 * extras. If either id is empty it finishes at once; otherwise it wires the list, footer and
 * adapter, observes reply pages, load state, topic count and delete results, and then hands the
 * reply model to the view model. Taps on the footer's more control request the next page. Replies
 * added elsewhere arrive through onAddEvent, and the EventBus registration is released in
 * onDestroy.
 */
package com.dratetia.libraries.clinfo.ui.detail

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.libraries.clinfo.R
import com.dratetia.libraries.clinfo.base.ClInfoBaseActivity
import com.dratetia.libraries.clinfo.data.model.Resource
import com.dratetia.libraries.clinfo.model.infodetail.post.CIForumReplyModel
import com.dratetia.libraries.clinfo.ui.detail.adapter.CIReplyListAdapter
import com.dratetia.libraries.clinfo.ui.detail.vm.CIBaseManagerViewModel
import com.dratetia.libraries.clinfo.ui.detail.vm.CIReplyListViewModel
import com.dratetia.libraries.clinfo.ui.detail.widget.ReplyItemDecoration
import cn.branonex.drivingtest.widget.newvideo.YFootView
import cn.branonex.drivingtest.widget.bbs.LoadingDataTipsView
import com.dratetia.libraries.clui.tips.TipsToast
import com.dratetia.support.clchelunhelper.post.event.AddReplyEvent
import com.dratetia.support.clchelunhelper.utils.getUserInfo
import com.dratetia.support.clchelunhelper.utils.safeLet
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 支持贴吧评论回复
 */
class CIReplyListActivity : ClInfoBaseActivity() {

    /**
     * 回复列表
     */
    private lateinit var mRecyclerReply: RecyclerView

    /**
     * 无数据提示
     */
    private lateinit var mLoadingView: LoadingDataTipsView

    /**
     * Footer row that shows the load-more, no-more and message states; its more listener fetches
     * the next page for the same pid and tid.
     */
    private lateinit var footView: YFootView

    /**
     * 对应回复列表的的adapter
     */
    private lateinit var adapterCI: CIReplyListAdapter

    /**
     * 回复列表的viewModel
     */
    private lateinit var viewModelReplyListViewModel: CIReplyListViewModel

    /**
     * 贴吧基本通用的方法viewModel
     */
    private lateinit var cIBaseManagerViewModel: CIBaseManagerViewModel

    /**
     * Reply model passed in the intent, or one built from tid and pid when that extra is absent.
     */
    private lateinit var replyModelCI: CIForumReplyModel

    /**
     * 回复的id  单个回复
     */
    private lateinit var pid: String

    /**
     * 回复集合的id  帖子
     */
    private lateinit var tid: String

    override fun getLayoutId(): Int {
        return R.layout.clinfo_reply_list_layout
    }

    override fun init() {
        EventBus.getDefault().register(this)
        // A missing extra becomes an empty string, so the id check below rejects it instead of
        // leaving the field unset.
        pid = intent.getStringExtra(PID) ?: ""//消息的id
        tid = intent.getStringExtra(TID) ?: ""//贴子的id

        replyModelCI = intent.getParcelableExtra(MODEL) ?: CIForumReplyModel(tid, false, pid, 0, null)//回复的实体

        //当pid或者tid为空的时候finish
        if (pid != "" && tid != "") {
            val titleBar = getToolbar()
            titleBar?.setMiddleTitle("")
            mRecyclerReply = findViewById(R.id.tieba_single_listview)
            mRecyclerReply.layoutManager =
                LinearLayoutManager(this, RecyclerView.VERTICAL, false)
            mLoadingView = findViewById<LoadingDataTipsView>(R.id.no_data_tip)

            // The listener uses viewModelReplyListViewModel, which is assigned further down; this
            // works because the listener only runs on a tap, after init has finished.
            footView = YFootView(this, R.drawable.clui_selector_titlebar_item_bg).also {
                it.setOnMoreListener {
                    viewModelReplyListViewModel.loadReplyList(pid, tid)
                }
            }
            footView.setListView(mRecyclerReply)
            adapterCI = CIReplyListAdapter(this)
            // The footer is attached to the adapter before the adapter is set on the list, so it
            // is present from the first layout.
            adapterCI.addFooterView(footView)

            mRecyclerReply.adapter = adapterCI
            mRecyclerReply.addItemDecoration(ReplyItemDecoration())
            //viewModel的实例化
            viewModelReplyListViewModel = ViewModelProviders.of(this).get(CIReplyListViewModel::class.java)

            cIBaseManagerViewModel = ViewModelProviders.of(this).get(CIBaseManagerViewModel::class.java)
            //回复列表
            viewModelReplyListViewModel.getReplyList().observe(this, Observer {
                it?.run {
                    // An empty page only marks the end of the list and leaves the existing items
                    // untouched.
                    if (it.isEmpty()) {
                        footView.showNoMore()
                    } else {
                        // The first non-empty page replaces the items and later pages are
                        // appended.
                        if (adapterCI.getDataCount() == 0) {
                            adapterCI.setItems(it)
                        } else {
                            adapterCI.addItems(it)
                        }
                        // A page shorter than 10 is taken as the last one: a page of 7 ends
                        // paging, while a page of 10 re-arms the more control.
                        if (it.size < 10) {
                            footView.showNoMore()
                        } else {
                            footView.resetMore(false)
                        }
                    }
                }
            })
            //刷新状态
            viewModelReplyListViewModel.getLoadState().observe(this, Observer {
                it?.run {
                    when (it.getStatus()) {
                        Resource.Status.LOADING -> {
                            mLoadingView.showLoading()
                        }
                        Resource.Status.SUCCESS -> {
                            mLoadingView.hideLoading()
                            mRecyclerReply.visibility = View.VISIBLE
                        }
                        Resource.Status.FAILED -> {
                            val msg = it.getMessage()
                            // With no message, the full loading view shows an error whose retry
                            // reloads with the same pid and tid; with a message, only the footer
                            // reports it and the list stays visible.
                            if (msg.isEmpty()) {
                                mLoadingView.showError {
                                    viewModelReplyListViewModel.loadReplyList(
                                        this@CIReplyListActivity.pid,
                                        this@CIReplyListActivity.tid
                                    )
                                }
                            } else {
                                footView.showMessage("", true)
                            }
                        }
                        else -> {
                        }
                    }
                }
            })
            //标题总数回复
            viewModelReplyListViewModel.getTopic().observe(this, Observer {
                it?.run {
                    val titleBar1 = getToolbar()
                    // The title shows the topic's posts count once the topic arrives.
                    titleBar1?.setMiddleTitle("${it.posts}")
                }
            })

            //删除回复状态返回
            cIBaseManagerViewModel.getDeleteReplyResult().observe(this, Observer {
                it?.run {
                    if (it.getResource().getStatus() == Resource.Status.LOADING) {
                        tipsDialog.showLoading("正在删除回复")
                    } else if (it.getResource().getStatus() == Resource.Status.FAILED) {
                        tipsDialog.showFail("")
                    } else if (it.getResource().getStatus() == Resource.Status.SUCCESS) {
                        tipsDialog.showSuccess("")
                        // Only a deletion whose pid and tid match this screen closes the activity;
                        // for other deletions the success tip is the only feedback.
                        if (this@CIReplyListActivity.pid == it.getPid() && this@CIReplyListActivity.tid == it.getTid()) {
                            if (it.getResource().getStatus() == Resource.Status.SUCCESS) {
                                finish()
                            }
                        }
                    }
                }
            })
            // Called last, once the adapter and every observer exist.
            viewModelReplyListViewModel.setReplyModel(replyModelCI)
        } else {
            // Invalid ids end the screen after a toast, and none of the setup above runs.
            TipsToast.show(this, "")
            finish()
        }
    }

    @Subscribe
    fun onAddEvent(event: AddReplyEvent) {
        // Adds the newly posted reply together with the current user's info read from this
        // context.
        adapterCI.addReply(event.model, getUserInfo(this))
    }

    override fun onClick(v: View?) {
    }

    override fun onDestroy() {
        super.onDestroy()
        // The isRegistered check keeps unregister from being called for an instance that is not
        // registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    companion object {
        const val PID = "pid"
        const val TID = ""
        const val MODEL = "model"

        /**
         * All four arguments go through safeLet, and the activity is started from inside its
         * block.
         */
        fun enter(context: Context?, pid: String?, tid: String?, replyModelCI: CIForumReplyModel?) {
            safeLet(context, pid, tid, replyModelCI) { ctx, pidValue, tidValue, model ->
                val intent = Intent(ctx, CIReplyListActivity::class.java)
                intent.putExtra(PID, pidValue)
                intent.putExtra(TID, tidValue)
                // The cast selects the Parcelable overload of putExtra, matching the
                // getParcelableExtra read in init.
                intent.putExtra(MODEL, model as Parcelable)
                ctx.startActivity(intent)
            }
        }
    }
}
