package com.dratetia.libries.clvideolist

import android.content.Context
import android.content.Intent
import android.os.Bundle
import cn.branonex.wzsearch.ui.NoStatusBarActivity
import com.dratetia.libraries.clui.toolbar.ClToolbar
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/** A feature's videos in two columns, titled with the feature's name once the first page brings it. */
class StaggeredVideoListActivity : NoStatusBarActivity() {

    companion object {
        fun enter(context: Context, featureId: String, featureType: String? = null) {
            context.startActivity(Intent(context, StaggeredVideoListActivity::class.java).apply {
                putExtra("feature_id", featureId)
                putExtra("feature_type", featureType)
            })
        }
    }

    private lateinit var toolbar: ClToolbar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.cl_video_staggered_activity)
        toolbar = findViewById(R.id.cl_video_toolbar)
        toolbar.setNavigationOnClickListener { finish() }
        EventBus.getDefault().register(this)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, StaggerVideoListFragment.newInstance(
                    intent.getStringExtra("feature_id"), intent.getStringExtra("feature_type"), null, null, null))
                .commit()
        }
    }

    @Subscribe
    fun onEvent(holder: StaggerVideoListFragment.FeatureHolder) {
        holder.feature?.title?.let { toolbar.title = it }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
