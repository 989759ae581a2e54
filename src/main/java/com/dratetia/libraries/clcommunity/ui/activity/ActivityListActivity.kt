/*
 * Shows one activity by id: init reads the id from the launching intent and finishes at once if it
 * is missing or empty; otherwise it logs an entry event, builds the toolbar with a share item, and
 * places ActivityListFragment in the container. Activity details arrive through
 * ActivityViewModel's LiveData, whose observer stores them in activityInfo and shows or hides the
 * share item. The share click handler reads that same field, so sharing does nothing until info
 * has arrived. enterActivity builds the launching intent.
 */
package com.dratetia.libraries.clcommunity.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.dratetia.clshare.sdk.ShareCallbacks
import com.dratetia.clshare.sdk.ShareChannel
import com.dratetia.clshare.sdk.ShareContentProvider
import com.dratetia.clshare.sdk.data.ShareData
import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.stat.EventTracker
import com.dratetia.libraries.clcommunity.helper.share.ShareHelper
import com.dratetia.libraries.clcommunity.model.activity.ActivityInfo
import com.dratetia.libraries.clcommunity.ui.ShareActivity
import com.dratetia.libraries.clcommunity.ui.activity.viewmodel.ActivityViewModel
import com.dratetia.libraries.clui.tips.TipsToast
import com.branonex.libries.topic.util.MenuUtils

/**
 * 活动列表
 */
class ActivityListActivity : ShareActivity() {

    /**
     * Filled by readActivityId from the TAG_ID extra; the empty check in init and the !! in
     * initViews both depend on it.
     */
    private var activityId: String? = null
    private var pushFrom: String? = null

    /**
     * Set only by the view model observer; the share click checks isInitialized before reading it.
     */
    private lateinit var activityInfo: ActivityInfo

    override fun getLayoutId(): Int {
        return R.layout.clcom_activity_single_fragment
    }

    /**
     * readActivityId must run first, and returning after finish skips toolbar and fragment setup
     * for an id-less launch.
     */
    override fun init() {
        readActivityId()
        if (TextUtils.isEmpty(activityId)) {
            // 没有活动 Id，直接 finish
            finish()
            return
        }

        // A missing "activity_from" extra becomes "0", so id 42 gives the label 进入活动页_0_42.
        var pushFrom = intent.getStringExtra("activity_from")
        if (pushFrom == null) {
            pushFrom = "0"
        }
        EventTracker.StatHelper.track(this, "384_Activities_enter", "进入活动页_" + pushFrom + "_" + activityId)

        // Created before initToolbar because the share click handler calls setProvider,
        // setCallback and share on it.
        shareHelper = ShareHelper(this)

        initToolbar()
        initViews()
    }

    private fun readActivityId() {
        if (intent != null) {
            activityId = intent.getStringExtra(TAG_ID)
        }
    }

    private fun initToolbar() {
        // 导航栏
        createBackView()
        toolbar?.middleTitle = "活动"
        // The click handler and both setMenuItemVisible calls refer to this item by id 1.
        MenuUtils.setMenuItemColor(MenuUtils.addMenuItem(toolbar?.menu, this, 1, 1, 1, "分享"), Color.parseColor("#39acff"))
        toolbar?.setOnMenuItemClickListener { item ->

            if (item.itemId == 1) {
                // Returning true consumes the click without sharing while info is not loaded or
                // sharing is switched off.
                if (!::activityInfo.isInitialized || activityInfo.is_share == 0)
                    return@setOnMenuItemClickListener true

                // Provider and callback are set again on every click, so the data reflects the
                // activityInfo current at that moment; only the WeChat channel is offered.
                shareHelper.setProvider(object : ShareContentProvider {
                    override fun getChannels(): Array<ShareChannel> {
                        return arrayOf(ShareChannel.TYPE_WEIXIN)
                    }

                    override fun createShareData(channel: ShareChannel?): ShareData {
                        val data = ShareData()
                        data.pic = activityInfo.pic
                        data.title = activityInfo.title
                        data.content = activityInfo.title
                        data.webpageUrl = "http://short.example/activity"
                        data.userName = "gh_xxxxxxxxxxxx"
                        // For id 42 this gives pages/activity/activity?id=42&from=app.
                        data.path = "pages/activity/activity?id=" + activityId + "&" + "from=app"
                        data.activityId = activityId
                        data.type = 2
                        return data
                    }
                })
                shareHelper.setCallback(object : ShareCallbacks.ShareCallback {
                    override fun onSharing(channel: ShareChannel) {
                        TipsToast.show(this@ActivityListActivity, "正在分享")
                    }

                    override fun onSuccess(channel: ShareChannel) {
                        TipsToast.show(this@ActivityListActivity, "分享成功")
                    }

                    override fun onFailure(channel: ShareChannel) {
                        TipsToast.show(this@ActivityListActivity, "分享失败")
                    }

                    override fun onCancel(channel: ShareChannel) {
                        TipsToast.show(this@ActivityListActivity, "取消分享")
                    }
                })

                EventTracker.StatHelper.track(this, "384_Activities_ShareSum", "活动转发量_$activityId")
                shareHelper.share(ShareChannel.TYPE_WEIXIN)
            }

            // Clicks on other items, and the click after a share has started, return false.
            false
        }
        val viewModel = ViewModelProviders.of(this).get(ActivityViewModel::class.java)
        // The observer is bound to this activity's lifecycle; a null value is ignored and the
        // earlier info is kept.
        viewModel.activityInfoData.observe(this, Observer { info ->

            if (info != null) {
                this.activityInfo = info

                toolbar?.setMenuItemVisible(1, activityInfo.is_share == 1)
            }
        })

        // The share item stays hidden until info arrives. The observer then shows it only when
        // is_share is 1.
        toolbar?.setMenuItemVisible(1, false)
    }

    /**
     * The !! cannot fail here because init has already returned when the id is null or empty;
     * every intent extra is passed on to the fragment.
     */
    private fun initViews() {
        supportFragmentManager.beginTransaction()
                .replace(R.id.container, ActivityListFragment.newInstance(activityId!!, intent.extras))
                .commit()
    }

    override fun onClick(v: View) {

    }

    companion object {

        const val TAG_ID = "id"

        /**
         * The bundle is merged after the id, so a bundle holding its own "id" key replaces
         * featureId.
         */
        fun enterActivity(context: Context, featureId: String, bundle: Bundle? = null) {
            val it = Intent(context, ActivityListActivity::class.java)
            it.putExtra(TAG_ID, featureId)
            if (bundle != null) {
                it.putExtras(bundle)
            }
            context.startActivity(it)
        }
    }
}
