/*
 * Opens the video list screen with an extra VideoTopic provider on its adapter and packs the
 * caller's list parameters into Intent extras. Both launchers start the same activity with the
 * same keys. launchWithVideos also hands over a ready list of topics as a parcelable ArrayList.
 */
package com.dratetia.libries.clvideolist

import android.content.Context
import android.content.Intent

import com.dratetia.libries.clvideolist.adapter.VideoAdapter
import com.dratetia.libries.clvideolist.adapter.VideoTopicProvider
import com.dratetia.libries.clvideolist.model.VideoTopic

class VideoPreviewListActivity : VideoListActivity() {

    override fun setupAdapter(adapter: VideoAdapter) {
        // The base setup runs first. Then the VideoTopic provider is registered, built from the
        // adapter's own activity, from and pos.
        super.setupAdapter(adapter)
        adapter.register(
            VideoTopic::class.java,
            VideoTopicProvider(adapter.activity, adapter.from, adapter.pos)
        )
    }

    companion object {
        fun launch(
                context: Context, featureId: String? = null,
                tid: String?, pos: Int = 0,
                posData: String? = null, type: String?, from: String?,
                reportKey: String = "",
                autoLoadNext: Boolean = false
        ) {
            // These extra keys are the contract with the code that reads the Intent; nullable
            // values are put even when they are null.
            val intent = Intent(context, VideoPreviewListActivity::class.java).apply {
                putExtra("feature_id", featureId)
                putExtra("pos", pos)
                putExtra("type", type)
                putExtra("from", from)
                putExtra("tid", tid)
                putExtra("posData", posData)
                putExtra("reportKey", reportKey)
                putExtra("autoLoadNext", autoLoadNext)
            }
            context.startActivity(intent)
        }

        fun launchWithVideos(
                context: Context, featureId: String? = null, tid: String?, pos: Int = 0, videos: ArrayList<VideoTopic>?, posData: String?, type: String?, from: String?,
                reportKey: String = "",
                autoLoadNext: Boolean = false
        ) {
            val intent = Intent(context, VideoPreviewListActivity::class.java).apply {
                putExtra("feature_id", featureId)
                putExtra("pos", pos)
                // A null list leaves the videos extra out entirely, so a reader finds no key at
                // all rather than a stored null.
                if (videos != null) {
                    putParcelableArrayListExtra("videos", videos)
                }
                putExtra("type", type)
                putExtra("from", from)
                putExtra("posData", posData)
                putExtra("reportKey", reportKey)
                putExtra("tid", tid)
                putExtra("autoLoadNext", autoLoadNext)
            }
            context.startActivity(intent)
        }
    }
}
