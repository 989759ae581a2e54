/*
 * Converts each network state for a feature's video page into a pair of a status code and an
 * optional VideoTopicList: 1 for success, -1 for failure, 0 for any other status. Successful pages
 * are tagged with the feature id and given a link back to the "more" deep link that VideoHandler
 * handles.
 */
package com.dratetia.libries.clvideolist.helper

import androidx.arch.core.util.Function
import com.dratetia.libries.clvideolist.model.PageVideo
import com.dratetia.libries.clvideolist.model.VideoTopicList

internal class VideoTopicMapper(private val feature_id: String) : Function<NetworkState2<PageVideo>, Pair<Int, VideoTopicList?>> {
    override fun apply(input: NetworkState2<PageVideo>): Pair<Int, VideoTopicList?> {
        return toTopicResult(input)
    }

    private fun toTopicResult(state: NetworkState2<PageVideo>): Pair<Int, VideoTopicList?> {
        when (state.status) {
            NetworkStatus.Status.SUCCESS -> {
                val dataList = state.data?.data
                // A successful but empty page still reports status 1, with a null list.
                if (dataList.isNullOrEmpty()) {
                    //没有数据了
                    return Pair(1, null)
                }

                dataList.forEach {
                    it.feature_id = feature_id
                }

                val topicList = VideoTopicList()
                topicList.list = dataList
                topicList.name = state.data?.info?.title ?: "小视频"
                // A null info puts the text "null" into both query values.
                topicList.url = "autopaiwz://shortvideo/more?topicId=${state.data?.info?.id}&feature_type=${state.data?.info?.feature_type}"
                return Pair(1, topicList)
            }

            NetworkStatus.Status.FAILED -> {
                return Pair(-1, null)
            }

            else -> {
                return Pair(0, null)
            }
        }
    }
}
