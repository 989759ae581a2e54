/*
 * Shows a paged list of replies for one forum post, named by a pid and tid passed in the launching
 * intent. The screen closes at once if either id is missing. Otherwise init wires a RecyclerView
 * with a load-more footer and observes ReplyListViewModel for reply batches, load status and topic
 * info, and ManagerViewModel for the state of a delete. Reply batches go to the adapter: the first
 * batch sets the list and later ones are appended. EventBus events keep the list current after the
 * screen has loaded: a reply is added, a reply is marked deleted, or the user's nickname is
 * updated.
 */
package com.dratetia.libraries.clcommunity.ui.detail

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.branonex.common.account.user.AccountManager
import cn.branonex.drivingtest.widget.bbs.LoadingDataTipsView
import cn.branonex.drivingtest.widget.newvideo.YFootView
import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.event.ChangeNickEvent
import com.dratetia.libraries.clcommunity.event.DelReplyEvent
import com.dratetia.libraries.clcommunity.extra.mvvm.LoadState
import com.dratetia.libraries.clcommunity.model.forum.ReplyForumModel
import com.dratetia.libraries.clcommunity.ui.BaseActivity
import com.dratetia.libraries.clcommunity.ui.adapter.ReplyListAdapter
import com.dratetia.libraries.clcommunity.ui.detail.vm.ManagerViewModel
import com.dratetia.libraries.clcommunity.ui.detail.vm.ReplyListViewModel
import com.dratetia.libraries.clcommunity.utils.CategoryPicker
import com.dratetia.libraries.clcommunity.utils.ReplyListItemDecoration
import com.dratetia.libraries.clcommunity.utils.pref.UserPrefManager
import com.dratetia.libraries.clui.tips.TipsToast
import com.dratetia.support.clchelunhelper.post.event.AddReplyEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class ReplyListActivity : BaseActivity() {

    /**
     * Keys for the intent extras that enter writes and init reads back.
     */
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

    /**
     * Parcelled model from the intent; when absent, init builds one from tid and pid.
     */
    private lateinit var replyForumModel: ReplyForumModel

    private lateinit var pid: String
    private lateinit var tid: String

    override fun getLayoutId(): Int {
        return R.layout.clcom_reply_list_layout
    }

    /**
     * Registers with EventBus before the early-exit check, so onDestroy still finds the
     * registration when the screen closes at once.
     */
    override fun init() {
        EventBus.getDefault().register(this)

        pid = intent.getStringExtra(PID) ?: ""
        tid = intent.getStringExtra(TID) ?: ""
        replyForumModel = intent.getParcelableExtra(MODEL) ?: ReplyForumModel(tid, pid)
        if (pid == "" || tid == "") {
            TipsToast.show(this, "")
            finish()
            return
        }

        toolbar?.setMiddleTitle("")

        mRecyclerReply = findViewById(R.id.tieba_single_listview)
        mRecyclerReply.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        mLoadingView = findViewById(R.id.no_data_tip)

        footView = YFootView(this, R.drawable.clcom_selector_transparent_tran_gray)
        // Load-more requests replies again with the same ids; the results come back through the
        // getReplyData observer.
        footView.setOnMoreListener {
            viewModel.loadReplies(pid, tid)
        }
        footView.setListView(mRecyclerReply)

        adapter = ReplyListAdapter(this)
        // The footer is added before the adapter is attached, so it sits under the first batch of
        // replies.
        adapter.addFooterView(footView)
        mRecyclerReply.adapter = adapter
        mRecyclerReply.addItemDecoration(ReplyListItemDecoration())

        // Both view models are scoped to this activity through ViewModelProviders.of(this).
        viewModel = ViewModelProviders.of(this).get(ReplyListViewModel::class.java)
        managerViewModel = ViewModelProviders.of(this).get(ManagerViewModel::class.java)

        viewModel.getReplyData().observe(this, Observer {
            it?.let {
                // An empty batch means nothing more to load, so only the footer changes.
                if (it.isEmpty()) {
                    footView.showNoMore()
                } else {
                    // The first non-empty batch replaces the list, and later batches are appended
                    // below it.
                    if (adapter.getDataSize() == 0) {
                        adapter.setItems(it)
                    } else {
                        adapter.addData(it)
                    }
                    // A batch of fewer than 10 items is treated as the last page. For example, 7
                    // items shows "no more", while 10 items re-arms the footer for another load.
                    if (it.size < 10) {
                        footView.showNoMore()
                    } else {
                        footView.resetMore(false)
                    }
                }
            }
        })
        viewModel.getLoadState().observe(this, Observer {
            it?.let {
                when (it.getStatus()) {
                    LoadState.Status.LOADING -> {
                        mLoadingView.showLoading()
                    }
                    LoadState.Status.ERROR -> {
                        // An error without a message shows the full-screen error view with a retry
                        // that reloads. An error with a message goes to the footer instead.
                        if (it.getMessage().isNullOrEmpty()) {
                            mLoadingView.showError {
                                viewModel.loadReplies(pid, tid)
                            }
                        } else {
                            footView.showMessage("", true)
                        }
                    }
                    LoadState.Status.SUCCESS -> {
                        mLoadingView.hide()
                        mRecyclerReply.visibility = View.VISIBLE
                    }
                    else -> {}
                }
            }
        })
        // The toolbar title is built from the topic's post count.
        viewModel.getReplyTopic().observe(this, Observer {
            it?.let { topicModel ->
                toolbar?.setMiddleTitle("" + topicModel.posts + "")
            }
        })
        managerViewModel.getDeleteStatus().observe(this, Observer {
            it?.let {
                if (it.loadState.status == LoadState.Status.LOADING) {
                    tipDialog.showLoading("正在删除回复")
                } else if (it.loadState.status == LoadState.Status.ERROR) {
                    tipDialog.showFailed("")
                } else if (it.loadState.status == LoadState.Status.SUCCESS) {
                    tipDialog.showSuccess("")
                    // Closes the screen only when the deleted reply is the one this screen shows,
                    // meaning both pid and tid match.
                    if (pid == it.getPid() && tid == it.getTid() && it.loadState.status == LoadState.Status.SUCCESS) {
                        finish()
                    }
                }
            }
        })

        // Hands the topic to the view model after every observer is attached.
        viewModel.setTopic(replyForumModel)
    }

    /**
     * Inserts a newly posted reply, paired with the stored info of the current user.
     */
    @Subscribe
    fun onAddEvent(event: AddReplyEvent) {
        val replyModel = event.model
        val userModel = UserPrefManager.getUserInfo(this)
        adapter.insertReply(replyModel, userModel)
    }

    /**
     * Marks the reply with the event's pid as deleted in the adapter.
     */
    @Subscribe
    fun onEvent(event: DelReplyEvent) {
        adapter.markDeleted(event.getPid())
    }

    /**
     * Updates the shown nickname on the current user's replies, matched by user id.
     */
    @Subscribe
    fun onNickChange(event: ChangeNickEvent) {
        adapter.updateNick(event.getNick(), AccountManager.getUserId(this))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters only when this activity is still registered with EventBus.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

}
