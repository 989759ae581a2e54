/*
 * Shows a gently bouncing tip that, when tapped, opens the post-composing screen for the forum set
 * by bindForum. On each host resume, shouldShowTips decides whether the tip is visible and whether
 * the looping animation starts. A pause while the tip is on screen hides it and marks it as shown,
 * as a tap does. The view registers with EventBus when built so a ForumRefreshEvent can hide it,
 * and unregisters when the host activity is destroyed.
 */
package com.dratetia.libraries.clcommunity.widget

import android.animation.ObjectAnimator
import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.event.ForumRefreshEvent
import com.dratetia.libraries.clcommunity.ui.activity.send.FirstSendFragment
import com.dratetia.libraries.clcommunity.utils.CommunityUtils
import com.dratetia.libraries.clcommunity.utils.helper.NetworkUtils
import com.dratetia.libraries.clcommunity.utils.helper.SendGuideManager
import com.dratetia.support.clutils.utils.DensityUtils
import com.branonex.libries.topic.SendActivity
import account.sdk.user.info.util.UserInfoUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class NewSendTipsView @JvmOverloads constructor(context: Context,
                                                attrs: AttributeSet? = null,
                                                defStyleAttr: Int = 0,
                                                ) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Keyframes run from 2dp down to 2dp up and back to 2dp, so each cycle ends where it began and
     * RESTART loops without a jump.
     */
    private val anim = ObjectAnimator.ofFloat(this@NewSendTipsView, "translationY",
            DensityUtils.dip2pxF(2f), DensityUtils.dip2pxF(-2f), DensityUtils.dip2pxF(2f))
    private var forumName: String? = null
    private var forumId: String? = null

    init {
        inflate(context, R.layout.cc_view_send_tips, this)
        EventBus.getDefault().register(this)
        // Marking the tip shown before opening the screen makes later shouldShowTips calls return
        // false; a null forumName selects the second tracking label.
        setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (forumName != null) {
                    CommunityUtils.trackEvent(context, "800_Community", "新手引导-车轮会")
                } else {
                    CommunityUtils.trackEvent(context, "800_Community", "新手引导-车友圈")
                }
                SendGuideManager.markSendTipsShown()
                visibility = View.GONE
                SendTipsHelper.openSend(context, forumName, forumId)
            }
        })
        (context as? FragmentActivity)?.lifecycle?.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestory() {
                // The guard limits unregister to a view that is still registered.
                if (EventBus.getDefault().isRegistered(this@NewSendTipsView)) {
                    EventBus.getDefault().unregister(this@NewSendTipsView)
                }
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
            fun onPause() {
                // isShown is true only if this view and all its ancestors are visible, so only a
                // tip actually on screen is counted as seen.
                if (isShown) {
                    anim.cancel()
                    visibility = View.GONE
                    SendGuideManager.markSendTipsShown()
                }
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
            fun onResume() {
                // The animation starts inside the branch, before the tip is made visible.
                visibility = if (SendTipsHelper.shouldShowTips(context)) {
                    startAnimation()
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
        })
    }

    private fun startAnimation() {
        anim.apply {
            duration = 2000
            repeatCount = ObjectAnimator.INFINITE
            repeatMode = ObjectAnimator.RESTART
            interpolator = AccelerateDecelerateInterpolator()
        }.start()
    }

    /**
     * The values are only stored; the click listener reads them later, and they stay null if this
     * is never called.
     */
    fun bindForum(name: String? = null, id: String? = null, life: LifecycleOwner) {
        this.forumName = name
        this.forumId = id
    }

    @Subscribe
    fun onEvent(event: ForumRefreshEvent) {
        visibility = View.GONE
        anim.cancel()
    }

    companion object SendTipsHelper {
        /**
         * The id and name go under these two keys, and a null value is stored as a null entry.
         */
        fun openSend(context: Context, forumName: String?, fid: String?) {
            val bundle = Bundle()
            bundle.putString("tag_forum_id", fid)
            bundle.putString("tag_topic_name", forumName)
            SendActivity.enter(context, FirstSendFragment::class.java, bundle)
        }

        /**
         * The tip is shown only if the user is logged in, the value stored under "posts" equals
         * "0", and the tip has not yet been marked shown.
         */
        fun shouldShowTips(context: Context): Boolean {
            return UserInfoUtils.isLogin(context)
                    && NetworkUtils.getValue(context, "posts") == "0"
                    && !SendGuideManager.isSendTipsShown()
        }
    }
}
