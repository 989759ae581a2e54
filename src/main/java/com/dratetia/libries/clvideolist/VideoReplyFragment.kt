package com.dratetia.libries.clvideolist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import account.sdk.user.info.util.UserInfoUtils
import cn.branonex.drivingtest.model.dratetia.ReplyToMeModel
import cn.branonex.drivingtest.ui.bbs.forum.SendTopicDialogActivity
import com.dratetia.libraries.clcommunity.event.ChangeNickEvent
import com.dratetia.libraries.clcommunity.event.DelReplyEvent
import com.dratetia.libraries.clcommunity.extra.mvvm.LoadState
import com.dratetia.libraries.clcommunity.model.dratetia.ReplyAction
import com.dratetia.libraries.clcommunity.ui.detail.vm.ManagerViewModel
import com.dratetia.libraries.clcommunity.utils.ForumUtils
import com.dratetia.libraries.clcommunity.widget.dialog.CommunityBlockedDialog
import com.dratetia.libraries.clui.tips.TipsHelper
import com.dratetia.libries.clvideolist.adapter.VideoPostAdapter
import com.dratetia.libries.clvideolist.helper.ContextUtils
import com.dratetia.libries.clvideolist.helper.LoginHelper
import com.dratetia.libries.clvideolist.model.UserInfo
import com.dratetia.libries.clvideolist.vm.VideoReplyViewModel
import com.dratetia.support.clchelunhelper.post.event.AddReplyEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * The replies of a video (tid, by the author uid): its posts with their first replies, a box to
 * write a new one, and the posts and replies the user sends or deletes meanwhile.
 */
class VideoReplyFragment : Fragment() {

    companion object {
        @JvmStatic
        fun newInstance(tid: String, uid: String): VideoReplyFragment = VideoReplyFragment().apply {
            arguments = Bundle().apply {
                putString("tid", tid)
                putString("uid", uid)
            }
        }
    }

    private lateinit var adapter: VideoPostAdapter
    private var tid: String = ""

    private fun loginUid(): String? = UserInfoUtils.getUid(context)

    /** What the user may do with a post: manage it as a manager, delete it as its author, else nothing. */
    private fun replyAction(post: ReplyToMeModel): ReplyAction {
        val action = ReplyAction(post, 3, false, loginUid())
        if (post.type != "1") {
            if (ForumUtils.isManager(requireContext())) {
                action.name = "管理"
                action.action = 1
            } else if (post.uid == loginUid()) {
                action.name = "删除"
                action.action = 2
            }
        }
        return action
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.cl_video_fragment_reply, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        tid = arguments?.getString("tid").orEmpty()
        adapter = VideoPostAdapter(this)
        val list = view.findViewById<RecyclerView>(R.id.cl_video_reply_list)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
        view.findViewById<View>(R.id.cl_video_reply_close).setOnClickListener { activity?.finish() }
        view.findViewById<View>(R.id.cl_video_reply_input).setOnClickListener { v ->
            LoginHelper.checkLogin(v.context, object : LoginHelper.LoginCallback {
                override fun onSuccess() {
                    val activity = ContextUtils.getActivity(v.context) ?: return
                    if (CommunityBlockedDialog.showIfAvailable(activity, activity.supportFragmentManager)) {
                        return
                    }
                    SendTopicDialogActivity.enterTopicDialog(activity, tid, null, null, null)
                }
            })
        }

        val viewModel = ViewModelProviders.of(this).get(VideoReplyViewModel::class.java)
        viewModel.getItems().observe(viewLifecycleOwner, Observer { adapter.setItems(it) })
        viewModel.getError().observe(viewLifecycleOwner, Observer { TipsHelper.showTips(context, it) })
        ViewModelProviders.of(this).get(ManagerViewModel::class.java).getDeleteStatus()
            .observe(viewLifecycleOwner, Observer { vote ->
                when (vote?.loadState?.status) {
                    LoadState.Status.SUCCESS -> EventBus.getDefault().post(DelReplyEvent(vote.tid, vote.pid))
                    LoadState.Status.ERROR -> TipsHelper.showTips(context, vote.loadState.message ?: "删除失败")
                    else -> {}
                }
            })
        EventBus.getDefault().register(this)
        viewModel.load(tid, arguments?.getString("uid"), loginUid()) { replyAction(it) }
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    @Subscribe
    fun onEvent(event: AddReplyEvent) {
        if (event.model.tid != tid) {
            return
        }
        val user = UserInfo().apply {
            uid = loginUid()
            nick = UserInfoUtils.getNickname(context)
            avatar = UserInfoUtils.getAvatar(context)
        }
        adapter.addReplyToMe(event.model, user, loginUid())
    }

    @Subscribe
    fun onEvent(event: DelReplyEvent) {
        val pid = event.pid ?: return
        if (event.tid == tid) {
            adapter.markDeleted(pid, tid)
        }
    }

    @Subscribe
    fun onEvent(event: ChangeNickEvent) {
        adapter.updateNick(event.nick, loginUid() ?: return)
    }
}
