/*
 * Shows a two-sided vote with titles, descriptions, voter avatars, a percentage bar and one vote
 * button per side, all filled from `apply`. `apply` stores the topic ids, options and the user's
 * vote, and `update` redraws everything from that state. A vote goes through the activity-scoped
 * ManagerViewModel, and its result is shown in a tips dialog. The view is its own LifecycleOwner:
 * attaching to a window starts it and subscribes to `ForumDataHolder.voteUpdates()`, so matching
 * updates for this topic redraw it, and detaching destroys it.
 */
package com.dratetia.libraries.clcommunity.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.dratetia.libraries.clcommunity.ForumDataHolder
import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.extra.resource.ResourceStatusHolder
import com.dratetia.libraries.clcommunity.model.ForumTopicModel
import com.dratetia.libraries.clcommunity.model.dratetia.BisUserVote
import com.dratetia.libraries.clcommunity.ui.detail.vm.ManagerViewModel
import com.dratetia.libraries.clcommunity.utils.LoginHelper
import com.dratetia.libraries.clui.tips.dialog.TipsBaseDialog

/**
 * Implements LifecycleOwner so that LiveData observers tied to `this` follow window attachment
 * rather than the activity.
 */
class ForumPkView : ConstraintLayout, LifecycleOwner {

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Both ids are null until `apply` runs; `tid` also decides which shared vote updates this view
     * accepts.
     */
    private var fid: String? = null
    private var tid: String? = null

    /**
     * Must hold at least two entries before `update` runs, because indexes 0 and 1 are read
     * directly.
     */
    private lateinit var options: ArrayList<ForumTopicModel.VoteOptions>

    private var userVote: ArrayList<BisUserVote>? = null

    /**
     * Moved to STARTED on attach and DESTROYED on detach.
     */
    private val lifecycleRegistry = LifecycleRegistry(this)

    private lateinit var leftTitle: TextView
    private lateinit var leftDesc: TextView
    private lateinit var leftVote: TextView

    private lateinit var rightTitle: TextView
    private lateinit var rightDesc: TextView
    private lateinit var rightVote: TextView

    private lateinit var progress: ProgressBar
    private lateinit var leftProgressText: TextView
    private lateinit var rightProgressText: TextView

    private lateinit var leftPkUser: PkUserView
    private lateinit var rightPkUser: PkUserView

    private lateinit var viewModel: ManagerViewModel

    private lateinit var tipDialog: TipsBaseDialog

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.clcom_forum_pk_layout, this)

        leftTitle = findViewById(R.id.clcom_pk_left_title)
        leftDesc = findViewById(R.id.clcom_pk_left_desc)
        leftVote = findViewById(R.id.clcom_pk_left_vote)

        rightTitle = findViewById(R.id.clcom_pk_right_title)
        rightDesc = findViewById(R.id.clcom_pk_right_desc)
        rightVote = findViewById(R.id.clcom_pk_right_vote)

        progress = findViewById(R.id.clcom_pk_vote_progress)
        leftProgressText = findViewById(R.id.clcom_pk_left_progress_text)
        rightProgressText = findViewById(R.id.clcom_pk_right_progress_text)

        leftPkUser = findViewById(R.id.clcom_pk_left_user)
        rightPkUser = findViewById(R.id.clcom_pk_right_user)

        // Layout previews skip this step, so `viewModel` and `tipDialog` stay uninitialized there.
        // At runtime `context` must be a FragmentActivity or the cast throws.
        if (!isInEditMode) {
            viewModel = ViewModelProviders.of(context as FragmentActivity)[ManagerViewModel::class.java]

            tipDialog = TipsBaseDialog(context)
        }
    }

    /**
     * Replaces all vote state at once and redraws immediately.
     */
    fun apply(fid: String, tid: String, options: ArrayList<ForumTopicModel.VoteOptions>, userVote: ArrayList<BisUserVote>?) {
        this.fid = fid
        this.tid = tid
        this.options = options
        this.userVote = userVote
        update()
    }

    @SuppressLint("SetTextI18n")
    private fun update() {
        // Only the first recorded vote counts. If it is null, the oid checks below match only an
        // option whose oid is also null.
        val user = userVote?.takeIf { it.isNotEmpty() }?.get(0)
        val o1 = options[0]
        leftTitle.text = o1.content
        leftDesc.text = o1.desc
        if (user?.oid == o1.oid) {
            leftVote.isSelected = true
        }
        val o2 = options[1]
        rightTitle.text = o2.content
        rightDesc.text = o2.desc
        if (user?.oid == o2.oid) {
            rightVote.isSelected = true
        }
        leftPkUser.setUsers(o1.users, resources.getColor(R.color.cl_blue))
        rightPkUser.setUsers(o2.users, resources.getColor(R.color.cl_orange))

        // Sum of both sides' counts; a count that fails to convert adds 0.
        val cnt = options.getCount()
        var leftPct = 0
        // The guard prevents dividing by zero when nobody has voted.
        if (cnt > 0) {
            var userCount = 0
            try {
                userCount = o1.user_count.toInt()
            } catch (t: Throwable) {
            }
            // With counts 1 and 2, cnt is 3, so leftPct = (100/3).toInt() = 33 and rightPct = 66;
            // the fractions are truncated.
            leftPct = (userCount * 100f / cnt).toInt()
        }
        var rightPct = 0
        if (cnt > 0) {
            var userCount = 0
            try {
                userCount = o2.user_count.toInt()
            } catch (t: Throwable) {
            }
            rightPct = (userCount * 100f / cnt).toInt()
        }
        if (leftPct == 0 && rightPct == 0) {
            // no votes counted yet: label both sides and split the bar evenly
            leftProgressText.text = "蓝方"
            rightProgressText.text = "红方"
            // Centers the bar, since leftPct is the value fed to `progress`.
            leftPct = 50
        } else {
            leftProgressText.text = "${leftPct}%"
            // The right label is derived from the left so the two labels total 100: for counts 1
            // and 2 it shows 67%, not the computed 66.
            rightProgressText.text = "${if (rightPct == 0) 0 else 100 - leftPct}%"
        }
        progress.progress = leftPct
        // Assigning both flags here, rather than only setting true as above, clears a selection
        // left over from an earlier update.
        leftVote.isSelected = user?.oid == o1.oid
        rightVote.isSelected = user?.oid == o2.oid
        // A new listener is installed on every update, so it captures the current options.
        leftVote.setOnClickListener {
            val oids = arrayListOf<String>(o1.oid)
            LoginHelper.loginGuard(context) {
                // Dropping earlier observers first keeps repeated taps from stacking duplicate
                // dialog handlers on the activity.
                viewModel.voteResult().removeObservers(context as FragmentActivity)
                viewModel.voteResult().observe(context as FragmentActivity, Observer {
                    // Null emissions are ignored.
                    it ?: return@Observer
                    when (it.status) {
                        ResourceStatusHolder.Status.FAILED -> tipDialog.showFailed(it.message)
                        ResourceStatusHolder.Status.LOADING -> tipDialog.showLoading("正在投票...")
                        ResourceStatusHolder.Status.SUCCESS -> tipDialog.showSuccess("投票成功")
                    }
                })
                // The outcome arrives through the `voteResult()` observer set up just above, not
                // as a return value.
                viewModel.vote(fid, tid, oids)
            }
        }
        // Mirrors the left button but submits the second option's oid.
        rightVote.setOnClickListener {
            val oids = arrayListOf<String>(o2.oid)
            LoginHelper.loginGuard(context) {
                viewModel.voteResult().removeObservers(context as FragmentActivity)
                viewModel.voteResult().observe(context as FragmentActivity, Observer {
                    it ?: return@Observer
                    when (it.status) {
                        ResourceStatusHolder.Status.FAILED -> tipDialog.showFailed(it.message)
                        ResourceStatusHolder.Status.LOADING -> tipDialog.showLoading("正在投票...")
                        ResourceStatusHolder.Status.SUCCESS -> tipDialog.showSuccess("投票成功")
                    }
                })
                viewModel.vote(fid, tid, oids)
            }
        }
    }

    /**
     * Adds up every option's user_count, treating any conversion that throws as 0.
     */
    private fun List<ForumTopicModel.VoteOptions>.getCount(): Int {
        var result = 0
        forEach {
            var userCount = 0
            try {
                userCount = it.user_count.toInt()
            } catch (t: Throwable) {
            }
            result += userCount
        }
        return result
    }

    /**
     * Observes with `this` as owner, so delivery depends on the registry's state.
     */
    private fun registerObserver() {
        ForumDataHolder.voteUpdates()
            .observe(this, Observer {
                it ?: return@Observer
                val data = it.data
                // Updates for other topics are ignored.
                if (data?.vote?.tid == tid) {
                    // Options are kept when the update has none, but `userVote` is overwritten
                    // even with null.
                    data?.options?.let { options = it }
                    userVote = data?.user_vote
                    update()
                }
            })
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The state is raised before observing so the new observer can receive values.
        lifecycleRegistry.markState(Lifecycle.State.STARTED)
        registerObserver()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Reaching DESTROYED makes LiveData remove observers registered with this owner.
        lifecycleRegistry.markState(Lifecycle.State.DESTROYED)
    }

    override fun getLifecycle(): Lifecycle {
        return lifecycleRegistry
    }

}
