/*
 * Routes deep-link URIs with host "shortvideo" to the video list screens. It also loads a topic's
 * videos as LiveData and registers the topic row provider on a shared MultiTypeAdapter.
 * getVideoList passes the loader's network states through VideoTopicMapper, so callers observe
 * (status, list) pairs rather than raw states.
 */
package com.dratetia.libries.clvideolist.helper

import android.content.Context
import android.net.Uri
import androidx.annotation.Keep
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import com.dratetia.libraries.clui.multitype.MultiTypeAdapter
import com.dratetia.libries.clvideolist.StaggeredVideoListActivity
import com.dratetia.libries.clvideolist.VideoListActivity
import com.dratetia.libries.clvideolist.model.VideoTopicList
import com.dratetia.libries.clvideolist.provider.VideoTopicListProvider
import com.dratetia.libries.clvideolist.vm.source.VideoListSource

@Keep
object VideoHandler {

    private const val HOST_VIDEO = "shortvideo"

    fun handleSchema(context: Context, data: Uri): Boolean {
        val host = data.host
        // Only the first path segment is compared below; for "shortvideo/more?topicId=7" it is
        // "more".
        val first = data.pathSegments?.takeIf { it.size > 0 }?.first()
        val second = data.pathSegments?.takeIf { it.size > 0 }?.last()

        if (HOST_VIDEO == host) {
            if ("play" == first) {
                data.getQueryParameter("topicId")?.also {
                    VideoListActivity.enter(context, it)
                }

                // Returns true even when topicId is absent, so the URI counts as handled though no
                // screen opens.
                return true
            } else if ("more" == first) {
                data.getQueryParameter("topicId")?.also {
                    StaggeredVideoListActivity.enter(context, it, data.getQueryParameter("feature_type"))
                }
                return true
            }
        }
        return false
    }

    fun enterStaggeredVideoListActivity(context: Context, feature_id: String) {
        StaggeredVideoListActivity.enter(context, feature_id)
    }

    /**
     * 获取视频列表的视频
     * @param feature_id 功能点
     */
    fun getVideoList(feature_id: String): LiveData<Pair<Int, VideoTopicList?>> {
        // Each call starts a fresh loadPage with a null first argument, and every emitted state is
        // mapped into a status and an optional topic list.
        return Transformations.map(VideoListSource().loadPage(null, feature_id), VideoTopicMapper(feature_id))
    }

    /**
     * @param adapter    外部的adapter
     */
    fun create(adapter: MultiTypeAdapter) {
        //注册视频adapter
        adapter.register(VideoTopicList::class.java, VideoTopicListProvider())
    }

}
