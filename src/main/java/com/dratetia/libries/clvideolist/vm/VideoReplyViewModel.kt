package com.dratetia.libries.clvideolist.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import cn.branonex.drivingtest.model.dratetia.ReplyToMeModel
import cn.branonex.wzsearch.model.forum.Floors
import com.dratetia.libraries.clcommunity.model.dratetia.ReplyAction
import com.dratetia.libraries.clcommunity.model.empty.EmptyReplyModel
import com.dratetia.libries.clvideolist.model.PostModel
import com.dratetia.libries.clvideolist.model.PostStatusModel
import com.dratetia.libries.clvideolist.model.ReplyModel
import com.dratetia.libries.clvideolist.model.UserInfo
import com.dratetia.support.cldata.CLData
import com.dratetia.support.cldata.HOST
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The replies of a video topic from the community server, as the rows of its reply screen: each
 * post, the first replies quoting it (the last of them telling how many there are when not all
 * are shown) and its status row; one empty row when there is no post.
 */
class VideoReplyViewModel : ViewModel() {

    @HOST(releaseUrl = "https://api.example/forum/", needSystemParam = true, signMethod = 1)
    internal interface ReplyApi {
        @GET("reply/list")
        fun getReplies(@Query("tid") tid: String): Call<ReplyPage>
    }

    internal class ReplyPage {
        var code = 0
        var msg: String? = null
        var data: Data? = null

        class Data {
            var post: List<ReplyToMeModel>? = null
            var user: Map<String, UserInfo>? = null
            var quote: Map<String, ReplyToMeModel>? = null
            var floors: List<Floors>? = null
        }
    }

    private val items = MutableLiveData<List<Any>>()
    private val error = MutableLiveData<String>()

    fun getItems(): LiveData<List<Any>> = items

    fun getError(): LiveData<String> = error

    /** Loads the topic's replies; authorUid marks the video author's, and action(post) is what the user may do with a post. */
    fun load(tid: String, authorUid: String?, loginUid: String?, action: (ReplyToMeModel) -> ReplyAction) {
        CLData.create(ReplyApi::class.java).getReplies(tid).enqueue(object : Callback<ReplyPage> {
            override fun onResponse(call: Call<ReplyPage>, response: Response<ReplyPage>) {
                val body = response.body()
                if (body?.code == 1 && body.data != null) {
                    items.value = toItems(body.data!!, authorUid, loginUid, action)
                } else {
                    error.value = body?.msg ?: "网络不给力"
                }
            }

            override fun onFailure(call: Call<ReplyPage>, t: Throwable) {
                error.value = "网络不给力"
            }
        })
    }

    companion object {
        /** How many replies are shown under a post. */
        const val SHOWN_REPLIES = 2

        internal fun toItems(
            data: ReplyPage.Data,
            authorUid: String?,
            loginUid: String?,
            action: (ReplyToMeModel) -> ReplyAction
        ): List<Any> {
            val rows = ArrayList<Any>()
            val users = data.user.orEmpty()
            for (post in data.post.orEmpty()) {
                val quoted = data.floors?.firstOrNull { it.ground == post.pid }?.list.orEmpty()
                    .mapNotNull { data.quote?.get(it) }
                val replies = ArrayList<ReplyModel>()
                val postModel = PostModel(post, users[post.uid], replies, quoted.size, post.uid == authorUid)
                rows.add(postModel)
                val shown = quoted.take(SHOWN_REPLIES)
                shown.forEachIndexed { i, reply ->
                    val toUser = if (reply.quote_uid != null && reply.quote_uid != post.uid) users[reply.quote_uid] else null
                    val bottom = i == shown.size - 1 && quoted.size > shown.size
                    val replyModel = ReplyModel(reply, postModel, users[reply.uid], toUser, bottom, quoted.size, reply.uid == authorUid)
                    replies.add(replyModel)
                    rows.add(replyModel)
                }
                rows.add(PostStatusModel(post, action(post)))
            }
            if (rows.isEmpty()) {
                rows.add(EmptyReplyModel(loginUid))
            }
            return rows
        }
    }
}
