/*
 * Shows a topic author's header in a list: avatar, nick with VIP highlight, identity badge, level,
 * either a title tag or an official mark, and a follow button or a time label. The caller sets the
 * display flags through resetShowType, then binds data with init, which reads those flags together
 * with PrivilegeChecker to decide what is visible. A follow click goes through LoginHelper to the
 * activity-scoped UserViewModel, and its followResult drives a TipsBaseDialog. Follow changes made
 * elsewhere arrive through FollowEventBus and are observed under this view's own lifecycle, which
 * starts on attach and is destroyed on detach. The fields topicUser and flags carry state between
 * these paths.
 */
package com.dratetia.libraries.clcommunity.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import cn.branonex.common.account.data.AccountManager
import com.dratetia.libraries.clcommunity.FollowEventBus
import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.extra.resource.ResourceStatusHolder.Status
import com.dratetia.libraries.clcommunity.model.forum.TopicUser
import com.dratetia.libraries.clcommunity.router.UserProfileNavigator
import com.dratetia.libraries.clcommunity.ui.detail.vm.UserViewModel
import com.dratetia.libraries.clcommunity.utils.BadgeLoader
import com.dratetia.libraries.clcommunity.utils.EventTracker
import com.dratetia.libraries.clcommunity.utils.LoginHelper
import com.dratetia.libraries.clcommunity.utils.PrivilegeChecker
import com.dratetia.libraries.clcommunity.utils.UserUtils
import com.dratetia.libraries.clui.image.user.PersonImageViewV2
import com.dratetia.libraries.clui.text.RichTextView
import com.dratetia.libraries.clui.tips.dialog.TipsBaseDialog

/**
 * The context must be a FragmentActivity, because init and observeFollowResult cast it; any other
 * context throws ClassCastException at construction.
 */
class TopicListUserView @JvmOverloads constructor(context: Context?,
                                                  attrs: AttributeSet? = null,
                                                  defStyleAttr: Int = -1) : ConstraintLayout(context, attrs, defStyleAttr), LifecycleOwner {

    private val avatarView: PersonImageViewV2
    private val nameView: RichTextView
    private val titleView: TextView
    private val levelView: TextView
    private val bigIconView: ImageView
    private val officialView: View
    private val timeView: TextView
    private val attentionView: TextView
    private val timeLayout: View

    /**
     * Kept so the FollowEventBus observer can compare its uid and update is_following in place.
     */
    private var topicUser: TopicUser? = null

    /**
     * These are only initial values, since init replaces both with resource colors.
     */
    private var textColorNormal = Color.parseColor("#2e2e2e")
    private var textColorHighlight = Color.parseColor("#ff6666")

    /**
     * A bitmask of display options; the default 31 sets all five low bits, so everything is
     * allowed until resetShowType narrows it.
     */
    private var flags: Int = FTYPE

    /**
     * Makes the view its own LifecycleOwner, so bus observers follow attach and detach instead of
     * the activity.
     */
    private val lifecycleRegistry = LifecycleRegistry(this)

    override fun getLifecycle(): Lifecycle {
        return lifecycleRegistry
    }

    /**
     * Taken from the activity's ViewModel store, so every instance of this view in one activity
     * shares a single UserViewModel and followResult.
     */
    lateinit var userViewModel: UserViewModel

    private var dialog: TipsBaseDialog

    companion object {
        const val FTYPE = 31
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.clcom_topic_list_user_layout, this)

        avatarView = findViewById(R.id.uimg)
        nameView = findViewById(R.id.tvUserName)
        titleView = findViewById(R.id.user_identity)
        levelView = findViewById(R.id.user_level)
        bigIconView = findViewById(R.id.ivBigPlayer)
        officialView = findViewById(R.id.user_official)
        timeView = findViewById(R.id.ctime)
        attentionView = findViewById(R.id.attention)
        timeLayout = findViewById(R.id.ctime_layout)

        textColorNormal = resources.getColor(R.color.cl_333_color)
        textColorHighlight = resources.getColor(R.color.cl_red)


        dialog = TipsBaseDialog(context)

        val activity = context as FragmentActivity
        if (!::userViewModel.isInitialized) {
            userViewModel = ViewModelProviders.of(activity).get(UserViewModel::class.java)
        }
    }

    fun resetShowType(type: Int) {
        // Bits outside 31 are dropped, e.g. type 40 (32 + 8) leaves flags 8, which gives the
        // follow-button-only branch in init.
        this.flags = (type and FTYPE)
    }

    @SuppressLint("SetTextI18n")
    fun init(info: TopicUser?, key: String?) {

        topicUser = info

        avatarView.loadAvatar(info?.avatar, false)
        // Only vip "1" counts as VIP; null info compares unequal and gets the normal color.
        avatarView.showVip(TextUtils.equals(info?.vip, "1"))
        nameView.setTextColor(if (TextUtils.equals(info?.vip, "1")) textColorHighlight else textColorNormal)
        nameView.text = info?.nick
        avatarView.setOnClickListener {
            if (info != null) {
                // A null or empty key skips tracking, but navigation to the profile still happens.
                val categoryType = key?.takeIf { it.isNotEmpty() }
                categoryType?.let {
                    EventTracker.onEvent(context, it, "点击用户头像")
                }
                UserProfileNavigator.openUserProfile(context, info.uid)
            }
        }

        if (info != null) {
            if (PrivilegeChecker.canShowBigIcon(context, flags)) {
                bigIconView.visibility = View.VISIBLE
                BadgeLoader.loadIdentity(info.userIdentity, bigIconView)
            } else {
                bigIconView.visibility = View.GONE
            }

            if (PrivilegeChecker.canShowLevel(context, flags)) {
                levelView.visibility = View.VISIBLE
            } else {
                levelView.visibility = View.GONE
            }
            // The text is set even when the level is hidden, so only visibility depends on the
            // privilege check.
            levelView.text = "${info.level}级"
        } else {
            bigIconView.visibility = View.GONE
            levelView.visibility = View.GONE
        }

        if (UserUtils.isOfficial(info)) {
            titleView.visibility = View.GONE
            officialView.visibility = View.VISIBLE
        } else {
            // Only the first user_title entry is used; a null or empty list, or a failed
            // canShowTitle check, gives a null tag and hides the title.
            val tag = info?.run {
                if (user_title != null && user_title.isNotEmpty() && PrivilegeChecker.canShowTitle(context)) user_title else null
            }?.get(0)
            if (tag == null) {
                titleView.visibility = View.GONE
            } else {
                titleView.visibility = View.VISIBLE
                titleView.text = tag.getTitle()
                // parseColor throws on a malformed color string; the catch keeps the previous text
                // color.
                try {
                    titleView.setTextColor(Color.parseColor(tag.getColor()))
                } catch (e: Throwable) {
                    //ignore
                }

            }
            officialView.visibility = View.GONE
        }


        // Sets the selected state and label first; the flags block below then decides visibility.
        changeStatus(info?.is_following)

        attentionView.setOnClickListener {
            // The result observer is registered only after the login guard passes, just before the
            // request; isSelected chooses unfollow or follow. Tracking below runs outside the
            // guard.
            LoginHelper.loginGuard(context) {
                observeFollowResult()
                info?.uid?.let {
                    if (attentionView.isSelected) {
                        userViewModel.unfollow(it)
                    } else {
                        userViewModel.follow(it)
                    }
                }
            }

            val categoryType = key?.takeIf { it.isNotEmpty() }
            categoryType?.let {
                EventTracker.onEvent(context, it, "关注-3")
            }
        }

        // bit 8 shows the follow button, bit 16 shows the time
        if (flags and 8 > 0 && flags and 16 > 0) {
            // With both bits set, a followed author shows the time instead of the button, e.g.
            // flags 24 and is_following 1 make the time visible.
            if (info != null && info.is_following == 1) {
                timeView.visibility = View.VISIBLE
                attentionView.visibility = View.GONE
            } else {
                timeView.visibility = View.GONE
                attentionView.visibility = View.VISIBLE
            }
            // The viewer's own post never offers a follow button and shows the time instead.
            if ((info?.uid ?: null) == AccountManager.getUid(context)) {
                attentionView.visibility = View.GONE
                timeView.visibility = View.VISIBLE
            }

        } else if (flags and 8 > 0) {
            attentionView.visibility = View.VISIBLE
            timeView.visibility = View.GONE
            // With only bit 8 set, the viewer's own post hides both the button and the time.
            if ((info?.uid ?: null) == AccountManager.getUid(context)) {
                attentionView.visibility = View.GONE
            }
        } else if (flags and 16 > 0) {
            timeView.visibility = View.VISIBLE
            attentionView.visibility = View.GONE
        } else {
            attentionView.visibility = View.GONE
            timeView.visibility = View.GONE
        }

    }

    fun handleForumTime(time: String?) {
        // Null becomes an empty string, so a reused view clears its old time.
        val t = if (time == null) {
            ""
        } else {
            time
        }
        timeView.text = t
    }

    fun changeStatus(status: Int?) {
        // Only status 1 counts as followed; null or any other value shows the unfollowed label.
        attentionView.isSelected = (status != null && status == 1)
        attentionView.text = if (status != null && status == 1) "已关注" else "关注"

        // Only an explicit 0 forces the button on and the time off, overriding the layout init
        // chose, e.g. after an unfollow with flags 24.
        if (status != null && status == 0) {
            timeView.visibility = View.GONE
            attentionView.visibility = View.VISIBLE
        }
    }

    fun updateNick(nick: String?) {
        nameView.text = nick
    }

    private fun observeFollowResult() {
        // Removes every followResult observer tied to the activity, including those of other
        // instances sharing the view model, so only the view clicked last shows the dialog.
        userViewModel.followResult.removeObservers(context as FragmentActivity)
        // LiveData replays its current value to a new observer; this held result is matched by
        // identity and skipped once, so a previous SUCCESS does not reappear.
        val stale = userViewModel.followResult.value
        var skipStale = stale != null
        userViewModel.followResult.observe(context as FragmentActivity, Observer { resource ->
            if (skipStale && resource === stale) {
                skipStale = false
                return@Observer
            }
            skipStale = false
            when {
                // A null value shows nothing.
                resource == null -> Unit
                resource.status === Status.SUCCESS -> dialog.showSuccess("操作成功")
                resource.status === Status.FAILED -> dialog.showFail(resource.message ?: "")
                resource.status === Status.LOADING -> dialog.showLoading("")
            }
        })
    }

    private fun observeFollowChanges() {
        FollowEventBus.followStatus().observe(this, Observer {
            // The pair carries the uid first and the new follow status second; events for other
            // users are ignored.
            if (it != null && it.first == topicUser?.uid) {
                topicUser?.is_following = it.second

                changeStatus(topicUser?.is_following)
            }
        })
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Moving to STARTED activates this view's observers; each attach registers one more bus
        // observer.
        lifecycleRegistry.markState(Lifecycle.State.STARTED)
        observeFollowChanges()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // DESTROYED makes LiveData drop every observer owned by this view.
        lifecycleRegistry.markState(Lifecycle.State.DESTROYED)
    }
}
