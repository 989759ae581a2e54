/*
 * Builds the bottom action bar of a topic detail screen: a text field that opens the reply screen,
 * an admire button with a count badge, a share button and a reply count badge, plus an optional
 * bubble that floats above the reply icon. `setViewModel` must be called with the host fragment
 * before the admire button is tapped, since it creates the lateinit view models. It also creates
 * the share helper and observes admire and topic results. `init` then supplies the topic that
 * every click handler reads. While attached to a window the view is registered on the default
 * EventBus, so a `ReplyEvent` opens the reply screen just like tapping the input.
 */
package com.dratetia.libraries.clcommunity.widget

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.track.EventTracker
import com.dratetia.libraries.clcommunity.event.AdmireEvent
import com.dratetia.libraries.clcommunity.event.NewsEvent
import com.dratetia.libraries.clcommunity.event.ReplyEvent
import com.dratetia.libraries.clcommunity.model.ForumTopicModel
import com.dratetia.libraries.clcommunity.ui.detail.helper.TopicShareHelper
import com.dratetia.libraries.clcommunity.ui.detail.vm.ManagerViewModel
import com.dratetia.libraries.clcommunity.ui.detail.vm.TopicViewModel
import com.dratetia.libraries.clcommunity.utils.LoginHelper
import com.dratetia.libraries.clcommunity.utils.PopViewUtils
import com.dratetia.libraries.clcommunity.widget.guard.ActionGuard
import com.dratetia.libraries.clui.tips.dialog.TipsBaseDialog
import com.dratetia.support.clad.util.TextFormatUtil
import com.dratetia.support.clchelunhelper.reply.SendTopicDialogActivity
import com.dratetia.support.clutils.utils.DipUtils
import com.dratetia.support.clutils.utils.ViewUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import q.rorbin.badgeview.Badge
import q.rorbin.badgeview.QBadgeView

class SendView @JvmOverloads constructor(
        private val mCtx: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : RelativeLayout(mCtx, attrs, defStyle), View.OnClickListener {

    /**
     * Inflated with this view as the layout parent but not attached to it. `showPopView` adds it
     * to the activity decor view, and a non-null parent therefore means the bubble is showing.
     */
    private val topicFloatView: View by lazy {
        LayoutInflater.from(context).inflate(
                R.layout.clcom_topic_assistant_prompt, this, false)
    }
    private lateinit var mInputEt: TextView
    private lateinit var shareView: View
    /**
     * Anchors both the reply count badge and the position of the floating bubble.
     */
    lateinit var ivReply: View
    private lateinit var zanGroup: View
    private lateinit var ivAdmire: ImageView
    private lateinit var replyBadge: Badge
    private lateinit var admireBadge: Badge
    private var mTopicModel: ForumTopicModel? = null
    /**
     * Passed on to the admire request and to the reply screen, where null becomes an empty string.
     */
    private var push_from: String? = null
    private lateinit var viewModel: ManagerViewModel
    private lateinit var topicViewModel: TopicViewModel
    private var tipDialog: TipsBaseDialog? = null
    private var shareHelper: TopicShareHelper? = null
    private var floatAnimator: ValueAnimator? = null

    init {
        initViews()
    }


    private fun initViews() {
        inflate(context, R.layout.clcom_row_send_view, this)
        ivReply = findViewById(R.id.comment_icon_iv)
        zanGroup = findViewById(R.id.zan_layout)
        ivAdmire = findViewById(R.id.zan_icon_iv)
        mInputEt = findViewById(R.id.send_input_et)
        shareView = findViewById(R.id.share_icon_iv)

        shareView.setOnClickListener(this)
        ivAdmire.setOnClickListener(this)
        mInputEt.setOnClickListener(this)
    }

    /**
     * Observers are bound to the fragment's lifecycle, so results stop arriving once the fragment
     * is destroyed.
     */
    fun setViewModel(fragment: Fragment) {
        viewModel = ViewModelProviders.of(fragment).get(ManagerViewModel::class.java)
        topicViewModel = ViewModelProviders.of(fragment).get(TopicViewModel::class.java)
        // By the time a result arrives, `updateAdmire` has already changed `admires` locally, so
        // the event carries the updated count.
        viewModel.admireResult().observe(fragment, Observer { t ->
            t?.let {
                mTopicModel?.let {
                    EventBus.getDefault().post(
                            AdmireEvent(it.tid, t, it.admires))
                }
            }
        })

        // A `posts` value that does not parse as an integer leaves the badge unchanged.
        topicViewModel.topicResult().observe(fragment, Observer { forumTopicResult ->
            forumTopicResult?.topic()?.posts?.toIntOrNull()?.let {
                updateComment(it)
            }
        })
        shareHelper = TopicShareHelper(fragment)
    }

    private fun updateComment(num: Int) {
        // The badge is built once on first use. Later calls only change its number.
        if (::replyBadge.isInitialized) {
            replyBadge.badgeNumber = num
            return
        }
        replyBadge = QBadgeView(context)
                .bindTarget(ivReply)
                .setBadgeTextSize(8f, true)
                .setBadgeNumber(num)
                .setGravityOffset(3f, true)
                .setBadgeGravity(Gravity.TOP or Gravity.END)
    }

    /**
     * Updates the count locally, before the server replies. It exits early when the requested
     * state already matches `is_admire`.
     */
    private fun updateAdmire(integer: Int) {
        if (mTopicModel != null && integer == mTopicModel!!.is_admire) {
            return
        }

        var admires = TextFormatUtil.strToInt(mTopicModel?.admires)
        // For example, admires "5" with integer 1 gives 6. Admires "0" with integer 0 gives -1,
        // which the next check clamps to 0.
        admires += if (integer == 1) 1 else -1

        if (admires < 0) {
            admires = 0
        }

        mTopicModel?.admires = admires.toString()
        mTopicModel?.is_admire = integer

        setZanImageResource(integer)
        //广播赞数量、点赞状态变化
        broadcastNewsMain()
        var admireNum = TextFormatUtil.strToInt(mTopicModel?.admires, 0)
        // Counts above 1000 are shown as 999, while exactly 1000 is shown unchanged.
        admireNum = if (admireNum > 1000) 999 else admireNum
        setAdmireNum(admireNum)
        // Re-enables the button that `performAdmire` disabled, so the next tap can toggle again.
        ivAdmire.isEnabled = true
    }

    private fun setAdmireNum(nums: Int) {
        if (!::admireBadge.isInitialized) {
            admireBadge = QBadgeView(context)
                    .bindTarget(ivAdmire)
                    .setGravityOffset(3f, true)
                    .setBadgeGravity(Gravity.TOP or Gravity.END)
                    .setBadgeTextSize(8f, true)
        }
        admireBadge.badgeNumber = nums
    }

    fun setHint(s: String) {
        mInputEt.hint = s
    }

    /**
     * For PK-type topics the admire group is hidden and the input gets a different hint, after
     * `initData` has applied the normal state.
     */
    fun init(model: ForumTopicModel, push_from: String?) {
        mTopicModel = model
        this.push_from = push_from
        initData()

        if (ForumTopicModel.isPkType(model.type)) {
            zanGroup.visibility = View.GONE
            mInputEt.hint = "不服来辩啊"
        }
    }

    private fun initData() {
        mTopicModel?.let {
            val isAdmire = it.is_admire
            ivAdmire.isSelected = isAdmire == 1

            val typeS = it.type.toString()
            checkLock(typeS)

            setAdmireNum(TextFormatUtil.strToInt(it.admires, 0))
            shareView.isSelected = it.is_favorited == 1
        }
    }


    /**
     * For example, type 33 gives 33 and 0x20 = 32, so the whole bar is hidden and input is
     * disabled. Type 1 gives 0, so the bar is shown.
     */
    fun checkLock(typeS: String) {
        // 32：帖子已锁定
        if (TextFormatUtil.strToInt(typeS) and 0x20 > 0) {
            mInputEt.isEnabled = false
            visibility = View.GONE
        } else {
            mInputEt.isEnabled = true
            visibility = View.VISIBLE
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Until `setViewModel` has run, `shareHelper` is null and this tap does nothing.
            R.id.share_icon_iv -> shareHelper?.share(mTopicModel)
            R.id.zan_icon_iv -> {
                performAdmire(v)
                EventTracker.StatHelper.track(v.getContext(), "390_ContentDetail", "点赞")
            }
            R.id.send_input_et -> {
                EventTracker.StatHelper.track(v.getContext(), "390_ContentDetail", "评论")
                performSend()
            }
        }
    }

    private fun performSend() {
        // The body runs only through the login guard, and a true result from `ActionGuard.check`
        // aborts it. The cast requires the view's context to be a FragmentActivity.
        LoginHelper.loginGuard.guard(mCtx) {
            if (ActionGuard.check(mCtx, (mCtx as FragmentActivity).supportFragmentManager)) return@guard
            mTopicModel?.let {
                SendTopicDialogActivity.start((mCtx as Activity), it.tid, null, it.forum_name, null, null, 0, 2, 0,
                        push_from ?: "",
                        if (ForumTopicModel.isPkType(mTopicModel?.type ?: 0)) "不服啊来辩啊" else "精彩评论，有神秘奖励哦")
            }
        }
        // Runs outside the guard, so tapping the input always hides the bubble, whether or not the
        // reply screen opens.
        dismissPopView()
    }

    private fun performAdmire(v: View) {
        val context = v.context
        LoginHelper.loginGuard.guard(context) {
            if (ActionGuard.check(context, (context as FragmentActivity).supportFragmentManager)) return@guard
            // The button stays disabled until `updateAdmire` re-enables it, which blocks repeated
            // taps during the toggle.
            ivAdmire.isEnabled = false
            mTopicModel?.let {
                if (it.is_admire == 1) {
                    viewModel.cancelAdmire(it.tid)
                } else {
                    viewModel.admire(it.tid, push_from)
                }

                // Flips 0 to 1 or 1 to 0. `updateAdmire` must run while `is_admire` still holds
                // the old value, otherwise its early return would skip the count update.
                val admire = 1 - it.is_admire
                updateAdmire(admire)
                it.is_admire = admire
            }
        }
    }


    fun broadcastNewsMain() {
        val event = NewsEvent()
        event.type = 3002
        event.tid = mTopicModel?.tid
        event.admires = mTopicModel?.admires
        EventBus.getDefault().post(event)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registration follows window attachment, so `onEvent` receives replies only while the bar
        // is on screen.
        EventBus.getDefault().register(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBus.getDefault().unregister(this)
        // The bubble lives on the activity decor view, so it is removed here or it would outlive
        // this bar.
        stopFloatAnim()
        (topicFloatView.parent as? ViewGroup)?.removeView(topicFloatView)
    }

    /**
     * Any posted `ReplyEvent` takes the same login-guarded path as tapping the input, including
     * hiding the bubble.
     */
    @Subscribe
    fun onEvent(event: ReplyEvent) {
        performSend()
    }


    private fun setZanImageResource(resource: Int) {
        ivAdmire.isSelected = resource == 1
    }

    fun showPopView() {
        // The parent check keeps the bubble from being added to the decor view twice.
        if (!PopViewUtils.canShow(context)) return
        if (topicFloatView.parent != null) return
        val decorView = (context as? Activity)?.window?.decorView
        (decorView as? ViewGroup)?.addView(topicFloatView)
        topicFloatView.setOnClickListener { dismissPopView() }
        updateTopicFloatLocation()
        letFloatAnim()
    }

    /**
     * Centers the bubble over the reply icon. For example, an icon at x=100 with width 40 and a
     * bubble 200 wide gives 100 + (40-200)/2 = 20. On a 1080-pixel screen, x=950 leaves only 130
     * pixels, so x becomes 880. A negative x becomes 10dp.
     */
    private fun updateTopicFloatLocation() {
        val replyLoc = IntArray(2)
        ivReply.getLocationInWindow(replyLoc)
        val viewWidth = ViewUtils.getViewWidth(topicFloatView)
        val viewHeight = ViewUtils.getViewHeight(topicFloatView)
        var x = replyLoc[0] + (ivReply.width - viewWidth) / 2
        val metrics = DisplayMetrics()
        ((context as Activity).windowManager).defaultDisplay.getMetrics(metrics)
        if (x < 0) {
            x = DipUtils.dip2px(10f)
        } else if (metrics.widthPixels - x < viewWidth) {
            x = metrics.widthPixels - viewWidth
        }
        val self = IntArray(2)
        getLocationInWindow(self)
        topicFloatView.x = x.toFloat()
        // Places the bubble's bottom 5 pixels above this bar's top in window coordinates.
        topicFloatView.y = self[1] - viewHeight - 5f
    }

    private fun dismissPopView() {
        stopFloatAnim()
        (topicFloatView.parent as? ViewGroup)?.removeView(topicFloatView)
        PopViewUtils.hide(context)
    }

    /**
     * Any running animation is cancelled first, so only one animator ever moves the bubble.
     */
    private fun letFloatAnim() {
        stopFloatAnim()
        // The bubble bobs from +10 to -10 and back around its base y, once per second, repeating
        // until cancelled.
        floatAnimator = ValueAnimator.ofFloat(10f, -10f, 10f).apply {
            repeatCount = -1
            duration = 1000
            start()
            // The base y is read once, so each frame offsets from a fixed point instead of
            // accumulating.
            val startY = topicFloatView.y
            addUpdateListener { anim ->
                topicFloatView.y = startY + (anim.animatedValue as Float)
            }
        }
    }

    private fun stopFloatAnim() {
        floatAnimator?.cancel()
        floatAnimator?.removeAllUpdateListeners()
        // Recomputing the location puts the bubble back at its base y, dropping the last animation
        // offset.
        updateTopicFloatLocation()
    }
}
