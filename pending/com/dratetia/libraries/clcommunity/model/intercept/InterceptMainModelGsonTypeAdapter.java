/*
 * Converts one home-page module between JSON and DataResponse, choosing the element type of its
 * data list from the type_name string. read parses the whole object into a tree, copies type_name,
 * top_title and more, then deserializes data as a list of the matching item class, or, for
 * topic_friend only, wraps a single data object in a one-element list. write emits the same four
 * keys, and for topic_friend writes just the first list element as an object, so the two methods
 * agree on that shape. Any combination read does not recognise yields a DataResponse whose data is
 * null.
 */
package com.dratetia.libraries.clcommunity.model.intercept;

import com.dratetia.libraries.clcommunity.model.IndexAskItem;
import com.dratetia.libraries.clcommunity.model.IndexActivityItem;
import com.dratetia.libraries.clcommunity.model.RankItem;
import com.dratetia.libraries.clcommunity.model.TopicAskItem;
import com.dratetia.libraries.clcommunity.model.TopicSpecialItem;
import com.dratetia.libraries.clcommunity.model.main.BannerItem;
import com.dratetia.libraries.clcommunity.model.main.DataResponse;
import com.dratetia.libraries.clcommunity.model.main.FriendTopicItem;
import com.dratetia.libraries.clcommunity.model.main.ImageTextItem;
import com.dratetia.libraries.clcommunity.model.main.SwitchItem;
import com.dratetia.libraries.clcommunity.model.main.ToolItem;
import com.dratetia.libraries.clcommunity.model.main.UserItem;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页模块数据的 Gson 适配器，按 type_name 解析 data
 */

public class InterceptMainModelGsonTypeAdapter extends TypeAdapter<DataResponse> {

    @Override
    public void write(JsonWriter out, DataResponse value) throws IOException {
        // A null response becomes JSON null rather than an empty object.
        if (value == null) {
            out.nullValue();
            return;
        }

        out.beginObject();
        try {
            // The title field is written under the key top_title, the same key read takes it from.
            out.name("type_name").value(value.type_name);
            out.name("top_title").value(value.title);
            out.name("more").value(value.more);
            out.name("data");
            if (value.data == null) {
                out.nullValue();
            } else if ("topic_friend".equals(value.type_name)) {
                List<FriendTopicItem> list = value.data;
                if (list.size() > 0) {
                    FriendTopicItem friendTopicItem = (FriendTopicItem) list.get(0);
                    new Gson().getAdapter(FriendTopicItem.class).write(out, friendTopicItem);
                } else {
                    out.nullValue();
                }
            } else {
                // Other types write the whole data value with an adapter looked up from its
                // runtime class, so a list comes out as a JSON array.
                new Gson().getAdapter(value.data.getClass()).write(out, value.data);
            }
        } catch (Throwable e) {
            // Serialization failures are printed, not rethrown, and endObject still runs after the
            // catch.
            e.printStackTrace();
        }
        out.endObject();
    }

    @Override
    public DataResponse read(JsonReader in) throws IOException {
        // The full element is parsed into a tree first so type_name can be inspected before data
        // is bound; input that is not a JSON object makes getAsJsonObject throw.
        JsonObject itemJsonObject = new JsonParser().parse(in).getAsJsonObject();
        // type_name is read with no has() check, unlike top_title and more, which fall back to an
        // empty string when absent.
        String type_name = itemJsonObject.get("type_name").getAsString();
        String title = "";
        if (itemJsonObject.has("top_title")) {
            title = itemJsonObject.get("top_title").getAsString();
        }
        String more = "";
        if (itemJsonObject.has("more")) {
            more = itemJsonObject.get("more").getAsString();
        }
        if (itemJsonObject.has("data")) {
            JsonElement dataJsonElement = itemJsonObject.get("data");
            // An array data is bound according to type_name; a name not listed here falls through
            // to the null-data return below.
            if (dataJsonElement.isJsonArray()) {
                JsonArray dataJsonArray = dataJsonElement.getAsJsonArray();
                if ("banner".equals(type_name)) {
                    // The anonymous TypeToken subclass keeps the generic List<BannerItem> type at
                    // runtime, which a plain class literal would lose to erasure; each branch
                    // below follows the same pattern.
                    List<BannerItem> bannerItems = new Gson().fromJson(dataJsonArray, new TypeToken<List<BannerItem>>() {
                    }.getType());
                    return new DataResponse(type_name, title, more, bannerItems);
                } else if ("tool".equals(type_name)) {
                    List<ToolItem> toolItems = new Gson().fromJson(dataJsonArray, new TypeToken<List<ToolItem>>() {
                    }.getType());
                    return new DataResponse(type_name, title, more, toolItems);
                } else if ("topic".equals(type_name)) {
                    List<SwitchItem> topicItems = new Gson().fromJson(dataJsonArray, new TypeToken<List<SwitchItem>>() {
                    }.getType());
                    return new DataResponse(type_name, title, more, topicItems);
                } else if ("user".equals(type_name)) {
                    List<UserItem> userItems = new Gson().fromJson(dataJsonArray, new TypeToken<List<UserItem>>() {
                    }.getType());
                    return new DataResponse(type_name, title, more, userItems);
                } else if ("image_text".equals(type_name)) {
                    List<ImageTextItem> imageTextItems = new Gson().fromJson(dataJsonArray, new TypeToken<List<ImageTextItem>>() {
                    }.getType());
                    return new DataResponse(type_name, title, more, imageTextItems);
                } else if ("topic_ask".equals(type_name)) {
                    List<TopicAskItem> topicAskItems = new Gson().fromJson(dataJsonArray, new TypeToken<List<TopicAskItem>>() {
                    }.getType());
                    return new DataResponse(type_name, title, more, topicAskItems);
                } else if ("index_activity".equals(type_name)) {
                    List<IndexActivityItem> indexActivityItems = new Gson().fromJson(dataJsonArray, new TypeToken<List<IndexActivityItem>>() {
                    }.getType());
                    return new DataResponse(type_name, title, more, indexActivityItems);
                } else if ("topic_special".equals(type_name)) {
                    List<TopicSpecialItem> topicSpecialItems = new Gson().fromJson(dataJsonArray, new TypeToken<List<TopicSpecialItem>>() {
                    }.getType());
                    return new DataResponse(type_name, title, more, topicSpecialItems);
                } else if ("user_rank".equals(type_name) || "forum_rank".equals(type_name)) {
                    List<RankItem> rankItems = new Gson().fromJson(dataJsonArray, new TypeToken<List<RankItem>>() {
                    }.getType());
                    return new DataResponse(type_name, title, more, rankItems);
                } else if ("index_ask".equals(type_name)) {
                    List<IndexAskItem> indexAskItems = new Gson().fromJson(dataJsonArray, new TypeToken<List<IndexAskItem>>() {
                    }.getType());
                    return new DataResponse(type_name, title, more, indexAskItems);
                }
            } else if (dataJsonElement.isJsonObject()) {
                JsonObject dataJsonObject = dataJsonElement.getAsJsonObject();
                if ("topic_friend".equals(type_name)) {
                    FriendTopicItem friendTopicItem = new Gson().fromJson(dataJsonObject, new TypeToken<FriendTopicItem>() {
                    }.getType());
                    List<FriendTopicItem> friendTopicItems = new ArrayList<>();
                    friendTopicItems.add(friendTopicItem);
                    return new DataResponse(type_name, title, more, friendTopicItems);
                }
            }
        }
        // Reached when data is missing, is JSON null or a primitive, or its shape and type_name
        // match no branch; for example a topic_friend module whose data is an array ends here with
        // null data.
        return new DataResponse(type_name, title, more, null);
    }
}
