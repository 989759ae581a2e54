package com.dratetia.libraries.clcommunity.ui.detail

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.branonex.account.core.manager.AccountManager
import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.event.ChangeNickEvent
import com.dratetia.libraries.clcommunity.event.DelReplyEvent
import com.dratetia.libraries.clcommunity.extra.resource.ResourceStatusHolder
import com.dratetia.libraries.clcommunity.model.forum.ReplyForumModel
import com.dratetia.libraries.clcommunity.ui.BaseActivity
import com.dratetia.libraries.clcommunity.ui.adapter.ReplyListAdapter
import com.dratetia.libraries.clcommunity.ui.detail.vm.ManagerViewModel
import com.dratetia.libraries.clcommunity.ui.detail.vm.ReplyListViewModel
import com.dratetia.libraries.clcommunity.utils.CategoryPicker
import com.dratetia.libraries.clcommunity.utils.ListDividerDecoration
import com.dratetia.libraries.clcommunity.utils.pref.UserPrefManager
import com.dratetia.libraries.clui.multitype.list.YFootView
import com.dratetia.libraries.clui.tips.LoadingDataTipsView
import com.dratetia.libraries.clui.tips.TipsToast
import com.dratetia.support.clchelunhelper.post.event.AddReplyEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class ReplyListActivity : BaseActivity() {

    companion object {
        const val PID = "pid"
        const val TID = ""
        const val MODEL = "model"

        fun enter(context: Context?, pid: String?, tid: String?, replyForumModel: ReplyForumModel?) {
            // Only starts the activity when all arguments are present
            CategoryPicker.launch(context, pid, tid, replyForumModel) { context, pid, tid, replyForumModel: ReplyForumModel ->
                val intent = Intent(context, ReplyListActivity::class.java)
                intent.putExtra(PID, pid)
                intent.putExtra(TID, tid)
                intent.putExtra(MODEL, replyForumModel)
                context.startActivity(intent)
            }
        }
    }

    private lateinit var mRecyclerReply: RecyclerView

    private lateinit var mLoadingView: LoadingDataTipsView

    private lateinit var footView: YFootView

    private lateinit var adapter: ReplyListAdapter

    private lateinit var viewModel: ReplyListViewModel

    private lateinit var managerViewModel: ManagerViewModel

    private lateinit var replyForumModel: ReplyForumModel

    private lateinit var pid: String
    private lateinit var tid: String

    override fun getLayoutId(): Int {
        return R.layout.clcom_reply_list_layout
    }

    override fun init() {
        EventBus.getDefault().register(this)

        pid = intent.getStringExtra(PID)
        tid = intent.getStringExtra(TID)
        replyForumModel = intent.getParcelableExtra(MODEL)
        if (pid == "" || tid == "") {
            TipsToast.show(this, "")
            finish()
            return
        }

        getToolbar()?.setMiddleTitle("")

        mRecyclerReply = findViewById(R.id.tieba_single_listview)
        mRecyclerReply.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        mLoadingView = findViewById(R.id.no_data_tip)

        footView = YFootView(this, R.drawable.clcom_selector_transparent_tran_gray)
        footView.setOnMoreListener {
            viewModel.loadMore(pid, tid)
        }
        footView.setListView(mRecyclerReply)

        adapter = ReplyListAdapter(this)
        adapter.addFooterView(footView)
        mRecyclerReply.adapter = adapter
        mRecyclerReply.addItemDecoration(ListDividerDecoration())

        viewModel = ViewModelProviders.of(this).get(ReplyListViewModel::class.java)
        managerViewModel = ViewModelProviders.of(this).get(ManagerViewModel::class.java)

        viewModel.getReplyList().observe(this, Observer {
            it?.let {
                if (it.isEmpty()) {
                    footView.showNoMore()
                } else {
                    if (adapter.getDataCount() == 0) {
                        adapter.setItems(it)
                    } else {
                        adapter.addItems(it)
                    }
                    if (it.size < 10) {
                        footView.showNoMore()
                    } else {
                        footView.showMore(false)
                    }
                }
            }
        })
        viewModel.getLoadState().observe(this, Observer {
            it?.let {
                when (it.getStatus()) {
                    ResourceStatusHolder.Status.LOADING -> {
                        mLoadingView.showLoading()
                    }
                    ResourceStatusHolder.Status.FAILED -> {
                        if (it.getMessage().isEmpty()) {
                            mLoadingView.showNetError {
                                viewModel.loadMore(pid, tid)
                            }
                        } else {
                            footView.showError("", true)
                        }
                    }
                    ResourceStatusHolder.Status.SUCCESS -> {
                        mLoadingView.hide()
                        mRecyclerReply.visibility = View.VISIBLE
                    }
                }
            }
        })
        viewModel.getTopic().observe(this, Observer {
            it?.let { topicModel ->
                getToolbar()?.setMiddleTitle("" + topicModel.posts + "")
            }
        })
        managerViewModel.getDeleteState().observe(this, Observer {
            it?.let {
                if (it.getResource().getStatus() == ResourceStatusHolder.Status.LOADING) {
                    getTipDialog().showLoading("正在删除回复")
                } else if (it.getResource().getStatus() == ResourceStatusHolder.Status.FAILED) {
                    getTipDialog().showFail("")
                } else if (it.getResource().getStatus() == ResourceStatusHolder.Status.SUCCESS) {
                    getTipDialog().showSuccess("")
                    if (pid == it.getPid() && tid == it.getTid() && it.getResource().getStatus() == ResourceStatusHolder.Status.SUCCESS) {
                        finish()
                    }
                }
            }
        })

        viewModel.load(replyForumModel)
    }

    @Subscribe
    fun onAddEvent(event: AddReplyEvent) {
        val replyModel = event.model
        val userModel = UserPrefManager.getUserInfo(this)
        adapter.addReply(replyModel, userModel)
    }

    @Subscribe
    fun onEvent(event: DelReplyEvent) {
        adapter.removeReply(event.getPid())
    }

    @Subscribe
    fun onNickChange(event: ChangeNickEvent) {
        adapter.updateNick(event.getNick(), AccountManager.getUserId(this))
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

}
