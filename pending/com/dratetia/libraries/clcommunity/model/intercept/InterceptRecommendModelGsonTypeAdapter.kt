/*
 * Converts recommendation feed elements between JSON and MainRecommendModel. Reading parses each
 * element into a tree, picks a concrete model class from rec_type (and for rec_type 4 also from
 * type), and deserializes the tree with the shared Gson instance. The result is wrapped together
 * with its rec_type. Writing emits a two-field object and delegates the payload to whatever Gson
 * adapter matches the data's runtime class.
 */
package com.dratetia.libraries.clcommunity.model.intercept

import com.dratetia.libraries.clcommunity.model.ForumTopicModel
import com.dratetia.libraries.clcommunity.model.carlist.CarListModel
import com.dratetia.libraries.clcommunity.model.carlist.MainBannerModel
import com.dratetia.libraries.clcommunity.model.forum.ForumListModel
import com.dratetia.libraries.clcommunity.model.forum.MainTopicModel
import com.dratetia.libraries.clcommunity.model.forum.VoteTopicModel
import com.dratetia.libraries.clcommunity.model.main.MainArticleModel
import com.dratetia.libraries.clcommunity.model.main.MainCarSeriesModel
import com.dratetia.libraries.clcommunity.model.main.MainNoticeModel
import com.dratetia.libraries.clcommunity.model.main.MainRecommendModel
import com.dratetia.libraries.clinfo.model.topic.InfoTopicModel
import com.dratetia.libraries.clui.multitype.list.model.EmptyModel
import com.dratetia.support.cldata.GsonHelper
import com.google.gson.JsonParser
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

/**
 * 推荐数据拦截器
 */

class InterceptRecommendModelGsonTypeAdapter : TypeAdapter<MainRecommendModel<*>>() {

    /**
     * Writes {"type": ..., "data": ...}. A null value is written as JSON null.
     */
    override fun write(out: JsonWriter, value: MainRecommendModel<*>?) {
        if (value == null) {
            out.nullValue()
            return
        }
        // The object is opened before the try, and endObject after the catch always runs, so the
        // braces stay balanced even when writing the payload throws.
        out.beginObject()
        try {
            out.name("type").value(value.type)

            out.name("data")
            val data = value.data
            @Suppress("UNCHECKED_CAST")
            val adapter = GsonHelper.getGsonInstance().getAdapter(data?.javaClass) as TypeAdapter<Any?>
            adapter.write(out, value.data)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        out.endObject()
    }

    override fun read(jsonReader: JsonReader): MainRecommendModel<*> {
        val parser = JsonParser()
        // The tree is needed because rec_type must be known before the target class can be chosen.
        // Each branch then reads the same tree a second time through fromJson.
        val json = parser.parse(jsonReader)

        // rec_type is required. An element that is not an object, or has no rec_type, fails here.
        val recType = json.asJsonObject.get("rec_type").asInt
        // Values such as 7, 8 and 9 fall to EmptyModel here. rec_type 9, which
        // ForumRecModelTypeAdapter turns into a banner list, therefore yields no data in this
        // adapter.
        when (recType) {
            2 -> {
                return MainRecommendModel(recType, GsonHelper.getGsonInstance().fromJson(json, MainArticleModel::class.java))
            }
            1 -> {
                return MainRecommendModel(recType, GsonHelper.getGsonInstance().fromJson(json, MainNoticeModel::class.java))
            }
            3 -> {
                return MainRecommendModel(recType, GsonHelper.getGsonInstance().fromJson(json, MainCarSeriesModel::class.java))
            }
            4 -> {
                // A missing type counts as 0. Any type with bit 0x400 set, for example 1025,
                // becomes InfoTopicModel before the vote check runs.
                val type = json.asJsonObject.get("type")?.asInt ?: 0
                if (type and 0x400 > 0) {
                    return MainRecommendModel(
                        recType,
                        GsonHelper.getGsonInstance().fromJson(json, InfoTopicModel::class.java)
                    )
                }
                // Types without bit 0x400 reach this check. ForumTopicModel.isPkType decides
                // between VoteTopicModel and MainTopicModel, with a missing type checked as 0.
                return if (ForumTopicModel.isPkType(type)) MainRecommendModel(
                    recType,
                    GsonHelper.getGsonInstance().fromJson(json, VoteTopicModel::class.java)
                ) else MainRecommendModel(
                    recType,
                    GsonHelper.getGsonInstance().fromJson(json, MainTopicModel::class.java)
                )
            }

            // Here rec_type 5 maps the whole element to one MainBannerModel, unlike the banner
            // list in ForumRecModelTypeAdapter.
            5 -> {
                return MainRecommendModel(recType, GsonHelper.getGsonInstance().fromJson(json, MainBannerModel::class.java))
            }
            6 -> {
                return MainRecommendModel(recType, GsonHelper.getGsonInstance().fromJson(json, CarListModel::class.java))
            }
            10 -> {
                return MainRecommendModel(recType, GsonHelper.getGsonInstance().fromJson(json, ForumListModel::class.java))
            }
            else -> return MainRecommendModel(recType, EmptyModel())
        }

    }
}
