/*
 * Turns a forum feed reply in JSON into a ForumResponse for Gson. read parses the whole tree and
 * stores "code". It then reads either the paged "data" block or the "msg" text. Each element of
 * the inner "data" array goes to parsObject, which builds a card model chosen by rec_type. read
 * also hands parsObject one shared list, which collects the video cards, so the page holds both
 * the mixed card list and the videos alone. Any exception during parsing is thrown again as
 * IOException.
 */
package com.dratetia.libraries.clcommunity.model.intercept

import com.dratetia.libraries.clcommunity.model.ForumDataPage
import com.dratetia.libraries.clcommunity.model.UserInfo
import com.dratetia.libraries.clcommunity.model.feature.ForumResponse
import com.dratetia.libraries.clcommunity.model.feature.ImageFeedCard
import com.dratetia.libraries.clcommunity.model.feature.QuestionItem
import com.dratetia.libraries.clcommunity.model.feature.SecondCarItem
import com.dratetia.libraries.clcommunity.model.feature.TagItem
import com.dratetia.libraries.clui.multitype.list.model.LoadMoreItemModel
import com.dratetia.libries.clvideolist.model.Goods
import com.dratetia.libries.clvideolist.model.TopicVideo
import com.dratetia.libries.clvideolist.model.VideoTopic
import com.dratetia.support.gson.Gsons
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import java.io.IOException

internal class ForumCommonModelTypeAdapter : TypeAdapter<ForumResponse>() {

    override fun write(writer: JsonWriter?, value: ForumResponse?) {
    }

    override fun read(reader: JsonReader?): ForumResponse {
        val response = ForumResponse()
        // Filled only by parsObject for rec_type 3, in feed order, and stored as data.allVideo.
        val list = ArrayList<VideoTopic>()
        try {
            val root = JsonParser().parse(reader)
            val rootJsonObject = root.asJsonObject
            val code = rootJsonObject.get("code").asInt
            response.code = code
            // Only code 1 reads the data block. Any other code leaves response.data unset and
            // copies "msg" only when that key exists.
            if (code == 1) {
                val dataObject = rootJsonObject.getAsJsonObject("data")
                // A missing "data" object leaves response.data null even though code is 1.
                if (dataObject != null) {
                    val data = ForumDataPage<Any>()
                    // The inner "data" array is required. If it is absent, size() throws and read
                    // fails with IOException.
                    val dataArray = dataObject.getAsJsonArray("data")
                    // These four page fields are optional strings. Absent keys leave them null.
                    val type = dataObject.get("type")?.asString
                    val from = dataObject.get("from")?.asString
                    val videoPos = dataObject.get("video_pos")?.asString
                    val pos = dataObject.get("pos")?.asString
                    val list1 = ArrayList<Any>()
                    val len = dataArray.size()
                    for (j in 0 until len) {
                        val element = dataArray.get(j)
                        val jsonObject = element.asJsonObject
                        // A null result skips the element, so list1 holds only built cards. For
                        // example, elements with rec_type 1, 3 and 9 give a TagItem, a VideoTopic
                        // and a LoadMoreItemModel.
                        val vo: Any = parsObject(jsonObject, list) ?: continue
                        list1.add(vo)
                    }
                    data.list = list1
                    data.pos = pos
                    data.videoPos = videoPos
                    data.type = type
                    data.from = from
                    data.allVideo = list
                    response.data = data
                }
            } else {
                val msg = rootJsonObject.get("msg")
                if (msg != null) {
                    response.msg = msg.asString
                }
            }

        } catch (exception: Exception) {
            // Only the message is kept, not the original exception, so callers see an IOException
            // as TypeAdapter.read declares.
            throw IOException(exception.message)
        }

        return response
    }

    /**
     * Maps one feed element to a model by rec_type and appends video topics to list as a side
     * effect. A missing rec_type throws, which fails the whole read.
     */
    private fun parsObject(rootJsonObject: JsonObject, list: MutableList<VideoTopic>): Any? {
        // rec_type: 1 tag, 2 info or post card, 3 video, 4 carousel item
        return when (rootJsonObject.get("rec_type").asInt) {
            1 -> parseTagModel(rootJsonObject)
            // bit 0x100 of "type" marks a question card
            2 -> if (((rootJsonObject.get("type")?.asInt ?: 0) and 0x100) > 0) {
                QuestionItem().apply {
                    val titleText = rootJsonObject.get("title")?.asString
                    // Falls back to "content" only when title is an empty string. A missing title
                    // gives null content, not the "content" value.
                    content = if (titleText != null && titleText.isEmpty()) {
                        rootJsonObject.get("content")?.asString
                    } else {
                        rootJsonObject.get("title")?.asString
                    }
                    // Only the first image is kept. An empty "imgs" array leaves the image null.
                    img = rootJsonObject.getAsJsonArray("imgs")?.firstOrNull()?.asString
                    link = rootJsonObject.get("src_url")?.asString
                    commentNum = rootJsonObject.get("posts")?.asString
                    // Uses the shared Gson instance. A missing "user" key gives a null user.
                    user = Gsons.getGson().fromJson(rootJsonObject.get("user"), UserInfo::class.java)
                }
            } else {
                ImageFeedCard().apply {
                    val titleText = rootJsonObject.get("title")?.asString
                    content = if (titleText != null && titleText.isEmpty()) {
                        rootJsonObject.get("content")?.asString
                    } else {
                        rootJsonObject.get("title")?.asString
                    }
                    img = rootJsonObject.getAsJsonArray("imgs")?.firstOrNull()?.asString
                    commentNum = rootJsonObject.get("posts")?.asString
                    admireNum = rootJsonObject.get("admires")?.asString
                    link = rootJsonObject.get("src_url")?.asString
                    user = Gsons.getGson().fromJson(rootJsonObject.get("user"), UserInfo::class.java)
                }
            }
            3 -> {
                val topic = Gsons.getGson().fromJson(rootJsonObject, VideoTopic::class.java)
                // Only the first element of "long_video" and of "goods" is used. An empty array
                // makes get(0) throw, which fails the whole read.
                topic.video = rootJsonObject["long_video"]?.asJsonArray?.get(0)?.let {
                    Gsons.getGson().fromJson(it, TopicVideo::class.java)
                }
                topic.product = rootJsonObject["goods"]?.asJsonArray?.get(0)?.let {
                    Gsons.getGson().fromJson(it, Goods::class.java)
                }
                // This is the video list's own UserInfo type, not the forum UserInfo used by the
                // cards above.
                topic.user = Gsons.getGson().fromJson(rootJsonObject.get("user"),
                        com.dratetia.libries.clvideolist.model.UserInfo::class.java)
                topic.show_user = true

                // This call is what fills allVideo. The same topic object is also returned and
                // ends up in the mixed card list.
                list.add(topic)
                topic
            }
            // Fields are copied straight across and absent keys give null. Any rec_type not listed
            // here gives a LoadMoreItemModel.
            4 -> SecondCarItem(
                    pic = rootJsonObject.get("pic")?.asString,
                    title = rootJsonObject.get("title")?.asString,
                    link = rootJsonObject.get("link")?.asString,
                    des = rootJsonObject.get("des")?.asString)
            else -> LoadMoreItemModel()
        }
    }

    /**
     * Copies six optional string keys into a TagItem. Absent keys give null, and
     * "background_color" maps to backgroundColor.
     */
    private fun parseTagModel(rootJsonObject: JsonObject): TagItem {
        return TagItem(
                pic = rootJsonObject.get("pic")?.asString,
                backgroundColor = rootJsonObject.get("background_color")?.asString,
                title = rootJsonObject.get("title")?.asString,
                link = rootJsonObject.get("link")?.asString,
                title_color = rootJsonObject.get("title_color")?.asString,
                icon = rootJsonObject.get("icon")?.asString
        )
    }
}
