/*
 * Shows the reply fragment for one video topic, taking tid and uid from the Intent. If either is
 * missing, it shows a tip and closes the screen before any fragment is added.
 */
package com.dratetia.libries.clvideolist

import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle

import cn.branonex.wzsearch.ui.NoStatusBarActivity
import com.dratetia.libraries.clui.tips.TipsHelper

class VideoReplyActivity : NoStatusBarActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.cl_video_activity_reply)
        // Portrait is requested on every API level except 26.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        val tid = intent.getStringExtra("tid")
        val uid = intent.getStringExtra("uid")
        if (tid.isNullOrEmpty() || uid.isNullOrEmpty()) {
            TipsHelper.showTips(this, "参数错误")
            finish()
            // Returning here keeps the fragment transaction from running on a finishing activity.
            return;
        }
        supportFragmentManager
                .beginTransaction()
                .replace(R.id.container, VideoReplyFragment.newInstance(tid, uid))
                .commit()
    }
}
