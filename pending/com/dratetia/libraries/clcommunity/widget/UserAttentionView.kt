/*
 * A follow/unfollow button for a topic user. with() binds a user and the activity-scoped
 * UserViewModel. A click may first record a tracking event, then, after a login check, calls
 * follow or unfollow based on the selected state. Progress from the view model's followResult is
 * shown in a tips dialog. The view is its own lifecycle owner, started on attach and destroyed on
 * detach, so it can observe ForumDataHolder.followResult and refresh its label when this user's
 * follow state changes elsewhere. Context is cast to FragmentActivity throughout.
 */
package com.dratetia.libraries.clcommunity.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.dratetia.libraries.clcommunity.ForumDataHolder
import com.dratetia.libraries.clcommunity.event.EventTracker
import com.dratetia.libraries.clcommunity.extra.resource.ResourceStatusHolder
import com.dratetia.libraries.clcommunity.model.forum.TopicUser
import com.dratetia.libraries.clcommunity.ui.detail.vm.UserViewModel
import com.dratetia.libraries.clcommunity.utils.LoginHelper
import com.dratetia.libraries.clui.tips.dialog.TipsBaseDialog

class UserAttentionView : AppCompatTextView, LifecycleOwner {

    /**
     * Returning true skips only the tracking event; the login check and follow toggle still run.
     */
    abstract class DoClickListener {
        abstract fun doClick(v: View): Boolean
    }

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    private lateinit var userViewModel: UserViewModel
    private var user: TopicUser? = null
    private var doClickListener: DoClickListener? = null
    private var dialog: TipsBaseDialog = TipsBaseDialog(context)

    private val mLifecycleRegistry: LifecycleRegistry = LifecycleRegistry(this)

    /**
     * Must be called before any click, because the click handler is installed here. A null key
     * disables tracking. Repeated calls reuse the same view model.
     */
    fun with(user: TopicUser, key: String? = null) {
        if (!this::userViewModel.isInitialized) {
            this.userViewModel = ViewModelProviders.of(context as FragmentActivity)
                .get(UserViewModel::class.java)
        }
        updateUser(user, key)
        // Kept so registerObserver2 can match incoming events by uid and update this user's
        // is_following.
        this.user = user
    }

    fun doClick(l: DoClickListener?) {
        this.doClickListener = l
    }

    // Click handling is set up internally; external listeners go through doClick.
    @Deprecated("use doClick", ReplaceWith("throw  IllegalArgumentException()"))
    override fun setOnClickListener(l: OnClickListener?) {
        throw IllegalArgumentException()
    }


    private fun updateUser(user: TopicUser, key: String?) {
        changeStatus(user.is_following)
        super.setOnClickListener {
            // Tracking fires when there is no listener or the listener returns false.
            if (doClickListener == null || doClickListener?.doClick(it) == false) {
                if (key != null) {
                    EventTracker.track(context, key, "关注按钮")
                }
            }
            // Runs the follow toggle once the login check passes
            LoginHelper.checkLogin(context) {
                registerObserver()
                user.uid?.let { uid ->
                    if (this.isSelected) {
                        this.userViewModel.unfollow(uid)
                    } else {
                        this.userViewModel.follow(uid)
                    }
                }
            }
        }
    }

    /**
     * Only 1 counts as following; null or any other value shows the unfollowed label and clears
     * selection.
     */
    fun changeStatus(status: Int?) {
        text = if (status == 1) "已关注" else "关注"
        this.isSelected = status == 1
    }

    private fun registerObserver() {
        userViewModel.followResult.run {
            // Clears observers this activity left on the shared LiveData, so repeated clicks do
            // not stack dialog handlers.
            removeObservers(context as FragmentActivity)
        }
        // LiveData replays its current value to a new observer. For example, a SUCCESS left from
        // an earlier request would pop the dialog again, so that exact object is skipped once,
        // compared by identity.
        val stale = userViewModel.followResult.value
        var skipStale = stale != null
        userViewModel.followResult.observe(context as FragmentActivity, Observer {
            if (skipStale && it === stale) {
                skipStale = false
                return@Observer
            }
            // Any other first value, such as this request's LOADING, ends the skip so later
            // repeats are handled.
            skipStale = false
            it?.run {
                when (status) {
                    ResourceStatusHolder.Status.SUCCESS -> {
                        dialog.showSuccess("操作成功")
                    }
                    ResourceStatusHolder.Status.LOADING -> {
                        dialog.showLoading("")
                    }
                    ResourceStatusHolder.Status.FAILED -> {
                        dialog.showError(message ?: "")
                    }
                }
            }
        })
    }

    private fun registerObserver2() {
        ForumDataHolder.followResult.observe(this, Observer {
            user?.let { u ->
                if (it == null || it.first != u.uid) return@Observer
                u.is_following = it.second
                changeStatus(it.second)
            }
        })
    }

    override fun getLifecycle(): Lifecycle {
        return mLifecycleRegistry
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // STARTED makes the LiveData deliver to registerObserver2's observer; DESTROYED on detach
        // removes it.
        mLifecycleRegistry.markState(Lifecycle.State.STARTED)
        registerObserver2()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mLifecycleRegistry.markState(Lifecycle.State.DESTROYED)
    }
}
