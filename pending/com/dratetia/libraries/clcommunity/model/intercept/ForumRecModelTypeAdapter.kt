/*
 * Deserializes one recommendation feed item into a WrapperRecModel whose model class depends on
 * the item's rec_type. The item is first read as a JSON tree so its fields can be inspected. The
 * same tree is then bound to the chosen class with the shared Gson instance from GsonHelper. A
 * rec_type of 2 gives an article. A rec_type of 4 gives an info, vote or main topic, depending on
 * the type field. A rec_type of 9 gives a banner list, and any other value gives an EmptyModel. In
 * every case the wrapper keeps the original rec_type.
 */
package com.dratetia.libraries.clcommunity.model.intercept

import com.dratetia.libraries.clcommunity.model.ForumTopicModel
import com.dratetia.libraries.clcommunity.model.carlist.MainBannerModel
import com.dratetia.libraries.clcommunity.model.forum.MainTopicModel
import com.dratetia.libraries.clcommunity.model.forum.VoteTopicModel
import com.dratetia.libraries.clcommunity.model.forum.WrapperRecModel
import com.dratetia.libraries.clcommunity.model.main.MainArticleModel
import com.dratetia.libraries.clinfo.model.topic.InfoTopicModel
import com.dratetia.libraries.clui.multitype.list.model.EmptyModel
import com.dratetia.support.cldata.GsonHelper
import com.google.gson.JsonParser
import com.google.gson.TypeAdapter
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

/**
 * 论坛推荐数据拦截器
 */

class ForumRecModelTypeAdapter : TypeAdapter<WrapperRecModel<*>>() {
    /**
     * Reads the entire object at once, so the reader is fully consumed before any branch runs.
     */
    override fun read(jsonReader: JsonReader): WrapperRecModel<*> {
        val parser = JsonParser()
        val json = parser.parse(jsonReader)
        val jsonObject = json.asJsonObject
        // A missing rec_type makes get return null and the call throws. A non-numeric value also
        // throws.
        val recType = jsonObject.get("rec_type").asInt
        when (recType) {
            2 -> {
                return WrapperRecModel(
                    recType = recType,
                    model = GsonHelper.getGsonInstance().fromJson(json, MainArticleModel::class.java)
                )
            }
            4 -> {
                // A missing type counts as 0, which fails the bit test below and falls through to
                // the pk check.
                val type = json.asJsonObject.get("type")?.asInt ?: 0
                // The 0x400 bit is checked before the pk check, so it wins. For example, type
                // 0x401 gives 0x401 and 0x400 = 0x400, so the item becomes an InfoTopicModel.
                if (type and 0x400 > 0) {
                    return WrapperRecModel(
                        recType = recType,
                        model = GsonHelper.getGsonInstance().fromJson(
                            json,
                            InfoTopicModel::class.java
                        )
                    )
                }
                // Without the 0x400 bit, isPkType decides between VoteTopicModel and
                // MainTopicModel.
                return if (ForumTopicModel.isPkType(type)) WrapperRecModel(
                    recType = recType,
                    model = GsonHelper.getGsonInstance().fromJson(
                        json,
                        VoteTopicModel::class.java
                    )
                ) else WrapperRecModel(
                    recType = recType,
                    model = GsonHelper.getGsonInstance().fromJson(
                        json,
                        MainTopicModel::class.java
                    )
                )
            }
            9 -> {
                // Only the banner array is bound, not the surrounding object. The TypeToken keeps
                // the generic element type, so each element becomes a MainBannerModel.
                val banner = jsonObject.get("banner")
                return WrapperRecModel(
                    recType = recType,
                    model = GsonHelper.getGsonInstance().fromJson<List<MainBannerModel>>(
                        banner, object : TypeToken<List<MainBannerModel>>() {}.type
                    )
                )
            }
            else -> return WrapperRecModel(
                recType = recType,
                model = EmptyModel()
            )
        }
    }

    // Serialization is not supported; nothing is written.
    override fun write(out: JsonWriter, value: WrapperRecModel<*>) {

    }
}
