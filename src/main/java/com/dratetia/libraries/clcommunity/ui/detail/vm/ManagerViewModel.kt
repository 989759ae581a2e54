/*
 * Backs a topic-detail management screen by forwarding moderation, report, move and vote requests
 * to a ManageRepository and handing the repository's LiveData results to the UI. The repository's
 * per-action state streams are merged into one ActionResult stream. Each update in it is tagged
 * with a fixed action code, and for most actions a fixed Chinese message is swapped in while
 * loading and on success. Forum votes can also go through a trigger: triggerVote stores the
 * arguments, a switchMap turns them into a repository vote request, and a mapper caches forum info
 * from successful results before they reach getVoteState observers. The request methods return
 * nothing, so callers read outcomes only by observing the getters.
 */
package com.dratetia.libraries.clcommunity.ui.detail.vm

import android.app.Application
import androidx.arch.core.util.Function
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Transformations
import com.dratetia.libraries.clcommunity.CommunityManager
import com.dratetia.libraries.clcommunity.extra.mvvm.LoadState
import com.dratetia.libraries.clcommunity.extra.mvvm.Resource
import com.dratetia.libraries.clcommunity.model.forum.ForumInfo
import com.dratetia.libraries.clcommunity.ui.detail.m.ManageRepository
import com.dratetia.libraries.clcommunity.ui.detail.m.VoteRepository
import com.dratetia.libraries.clcommunity.ui.detail.n.ActionResult
import com.dratetia.libraries.clcommunity.ui.detail.n.VoteInfo

class ManagerViewModel(application: Application) : AndroidViewModel(application) {

    private val repository = ManageRepository()
    private val topicRepository = VoteRepository()

    /**
     * Merges nine repository state streams into one. Sources are observed only while this mediator
     * has an active observer, and each update replaces the held value, so an observer that
     * attaches late sees only the most recent ActionResult. The second ActionResult argument is
     * the action code as a string; negative codes are built from ints, so (-2).toString() gives
     * "-2".
     */
    private val actionResults = MediatorLiveData<ActionResult>().apply {
        // Unlike the other sources, the topic action state is passed on with the repository's own
        // message untouched.
        addSource(repository.topicActionState()) {
            if (it != null) {
                value = ActionResult(it, "1001", it.loadState.message)
            }
        }
        addSource(repository.deleteActionState()) {
            if (it != null) {
                // Assigning the message changes the LoadState inside the emitted object itself, so
                // any other observer of this repository stream sees the replaced text too;
                // statuses other than LOADING and SUCCESS keep the repository's message.
                if (it.loadState.status == LoadState.Status.LOADING) {
                    it.loadState.message = "正在提交..."
                }
                if (it.loadState.status == LoadState.Status.SUCCESS) {
                    it.loadState.message = "删除成功"
                }
                value = ActionResult(it, "1002", it.loadState.message)
            }
        }
        addSource(repository.pinActionState()) {
            if (it != null) {
                if (it.loadState.status == LoadState.Status.LOADING) {
                    it.loadState.message = "正在提交..."
                }
                if (it.loadState.status == LoadState.Status.SUCCESS) {
                    it.loadState.message = "置顶成功"
                }

                value = ActionResult(it, "1", it.loadState.message)
            }
        }
        addSource(repository.unpinActionState()) {
            if (it != null) {
                if (it.loadState.status == LoadState.Status.LOADING) {
                    it.loadState.message = "正在提交..."
                }
                if (it.loadState.status == LoadState.Status.SUCCESS) {
                    it.loadState.message = "取消置顶成功"
                }
                value = ActionResult(it, (-2).toString(), it.loadState.message)
            }
        }
        addSource(repository.essenceActionState()) {
            if (it != null) {
                if (it.loadState.status == LoadState.Status.LOADING) {
                    it.loadState.message = "正在提交..."
                }
                if (it.loadState.status == LoadState.Status.SUCCESS) {
                    it.loadState.message = "加精成功"
                }
                value = ActionResult(it, "8", it.loadState.message)
            }
        }
        addSource(repository.cancelEssenceActionState()) {
            if (it != null) {
                if (it.loadState.status == LoadState.Status.LOADING) {
                    it.loadState.message = "正在提交..."
                }
                if (it.loadState.status == LoadState.Status.SUCCESS) {
                    it.loadState.message = "取消加精成功"
                }
                value = ActionResult(it, (-9).toString(), it.loadState.message)
            }
        }
        addSource(repository.optimalActionState()) {
            if (it != null) {
                if (it.loadState.status == LoadState.Status.LOADING) {
                    it.loadState.message = "正在提交..."
                }
                if (it.loadState.status == LoadState.Status.SUCCESS) {
                    it.loadState.message = "操作成功，云帆管理员会从众多会长精选中择优采纳"
                }
                value = ActionResult(it, "1003", it.loadState.message)
            }
        }
        addSource(repository.lockActionState()) {
            if (it != null) {
                if (it.loadState.status == LoadState.Status.LOADING) {
                    it.loadState.message = "正在提交..."
                }
                if (it.loadState.status == LoadState.Status.SUCCESS) {
                    it.loadState.message = "锁定话题成功"
                }
                value = ActionResult(it, "32", it.loadState.message)
            }
        }
        addSource(repository.unlockActionState()) {
            if (it != null) {
                if (it.loadState.status == LoadState.Status.LOADING) {
                    it.loadState.message = "正在提交..."
                }
                if (it.loadState.status == LoadState.Status.SUCCESS) {
                    it.loadState.message = "解锁话题成功"
                }
                value = ActionResult(it, (-33).toString(), it.loadState.message)
            }
        }
    }


    /**
     * Holds the latest vote request as a positional list: index 0 is the forum id, 1 the topic id
     * and 2 the selected options. Setting the same values again still counts as a new request,
     * because each assignment reaches the switchMap.
     */
    private val voteTrigger: MediatorLiveData<List<Any?>> = MediatorLiveData()

    /**
     * For each trigger value, switchMap calls repository.voteForum and follows only the LiveData
     * from the latest call, dropping the previous one. All of this runs only while getVoteState
     * has an active observer.
     */
    private val voteState: LiveData<Resource<ForumInfo>> = Transformations.map(
        Transformations.switchMap(voteTrigger) {
            if (it != null) {
                // Casts use as?, so an entry of the wrong type becomes null instead of throwing. A
                // missing or mistyped option list becomes an empty ArrayList, so voteForum always
                // gets a non-null list. triggerVote always stores three entries, so the indexing
                // stays in range.
                val fid = it[0] as? String?
                val tid = it[1] as? String?
                val opts = it[2] as? ArrayList<String>? ?: ArrayList()
                repository.voteForum(fid, tid, opts)
            } else null
        }, ForumCacheMapper
    )


    /**
     * The request methods from here on only forward to the repository; their outcomes arrive
     * through the LiveData getters or getActionResults.
     */
    fun submitTopicNote(tid: String, pushFrom: String?) {
        repository.addTopicNote(tid, pushFrom)
    }

    fun fetchTopicManage(tid: String) {
        repository.fetchManage(tid)
    }

    fun banPostUser(tid: String, pid: String, ban: Int, reason: String?) {
        repository.banPostUser(tid, pid, ban, reason)
    }

    fun deletePost(tid: String, pid: String) {
        repository.deletePost(tid, pid)
    }


    fun banUserFromTopic(tid: String, reason: String?, ban: Int) {
        repository.banUserFromTopic(tid, reason, ban)
    }


    /**
     * Sends the vote straight to repository.voteTopic, bypassing voteTrigger and ForumCacheMapper
     * entirely.
     */
    fun voteTopic(fid: String?, tid: String?, opts: ArrayList<String>) {
        repository.voteTopic(fid, tid, opts)
    }

    fun triggerVote(fid: String?, tid: String?, opts: ArrayList<String>) {
        // Assigning value must happen on the main thread; the switchMap above then issues the
        // request once voteState is observed.
        voteTrigger.value = listOf(fid, tid, opts)
    }


    /**
     * These getters hand out the repository's own LiveData unchanged, so unlike getActionResults
     * their messages are not rewritten here.
     */
    fun getDeleteStatus(): LiveData<VoteInfo> {
        return repository.deleteStatus()
    }

    fun getActionResults(): LiveData<ActionResult> {
        return actionResults
    }

    fun getOperationStatus(): LiveData<LoadState> {
        return repository.operationStatus()
    }

    fun getVoteDetail(): LiveData<VoteInfo> {
        return repository.voteDetail()
    }

    fun getForumInfo(): LiveData<ForumInfo> {
        return repository.forumInfo()
    }


    fun getVoteState(): LiveData<Resource<ForumInfo>> {
        return voteState
    }

    /**
     * 举报话题
     */
    fun reportTopic(tid: String, reason: String?) {
        repository.reportTopic(tid, reason)
    }


    /**
     * 话题移动
     */
    fun moveTopic(tid: String, fid: String) {
        repository.moveTopic(tid, fid)
    }

    /**
     * 取消置顶
     */
    fun removeTopTopic(tid: String, reason: String?) {
        repository.removeTopTopic(tid, reason)
    }

    /**
     * 话题置顶
     */
    fun pinTopic(tid: String, reason: String?, pintime: String?) {
        repository.pinTopic(tid, reason, pintime)
    }


    /**
     * 获取话题信息
     */
    fun fetchTopicInfo(tid: String) {
        repository.fetchTopicInfo(tid)
    }


    fun unlockTopic(tid: String, reason: String?) {
        repository.unlockTopic(tid, reason)
    }

    fun lockTopic(tid: String, reason: String?) {
        repository.lockTopic(tid, reason)
    }

    fun cancelEssence(tid: String, reason: String?) {
        repository.cancelEssence(tid, reason)
    }

    /**
     * setEssence takes a post id, while cancelEssence takes a reason; both pass their arguments to
     * the repository as given.
     */
    fun setEssence(tid: String, pid: String) {
        repository.setEssence(tid, pid)
    }

    /**
     * Passes each vote result through unchanged. As a side effect, it saves the forum info to
     * CommunityManager.forumCache when the status is SUCCESS and data is present; loading, error
     * or data-less results leave the cache alone.
     */
    private object ForumCacheMapper : Function<Resource<ForumInfo>, Resource<ForumInfo>> {
        override fun apply(input: Resource<ForumInfo>): Resource<ForumInfo> {
            if (input.status == LoadState.Status.SUCCESS) {
                input.data?.run {
                    CommunityManager.forumCache.saveForumInfo(this)
                }
            }
            return input
        }
    }
}
