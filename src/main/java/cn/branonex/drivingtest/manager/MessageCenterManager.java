package cn.branonex.drivingtest.manager;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.model.MessageItem;
import cn.branonex.drivingtest.model.h5.ApiResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The message center's categories (favourites 1, system 2, community 3, welfare 4, recommended
 * 5, coach 6, ad 8) with their unread counts, fetched from the server. Listeners are told on the
 * main thread whenever the counts change.
 */
public class MessageCenterManager {
    private static final int TYPE_SYSTEM = 2;
    private static final int TYPE_WELFARE = 4;
    private static final int TYPE_RECOMMEND = 5;

    /** Told when the categories or their counts changed. */
    public interface MessageCountListener {
        void onMsgCountUpdate();
    }

    private static MessageCenterManager instance;

    /** Unread counts of the welfare, system and recommended categories; screens reset them when opened. */
    public int welfareCount;
    public int systemMsgCount;
    public int recommendMsgCount;

    private final List<MessageCountListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<Integer, JsonObject> categories = new LinkedHashMap<>();
    private final Map<Integer, Integer> counts = new LinkedHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();
    private Call<ApiResponse<JsonArray>> pending;

    public static synchronized MessageCenterManager getInstance() {
        if (instance == null) {
            instance = new MessageCenterManager();
        }
        return instance;
    }

    /** Drops the manager with its state (after signing out); the next use starts afresh. */
    public static synchronized void reset() {
        if (instance != null) {
            instance.stop();
        }
        instance = null;
    }

    public void addListener(MessageCountListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(MessageCountListener listener) {
        listeners.remove(listener);
    }

    /** Fetches the categories and their unread counts. */
    public synchronized void refresh() {
        stop();
        pending = ApiClient.getInstance().getMessageCenter(AppPrefs.getUserPref().getUserId());
        pending.enqueue(new Callback<ApiResponse<JsonArray>>() {
            @Override
            public void onResponse(Call<ApiResponse<JsonArray>> call, Response<ApiResponse<JsonArray>> response) {
                ApiResponse<JsonArray> body = response.body();
                if (body != null && body.getCode() == 1 && body.getData() != null) {
                    take(body.getData());
                }
                notifyListeners();
            }

            @Override
            public void onFailure(Call<ApiResponse<JsonArray>> call, Throwable t) {
                notifyListeners();
            }
        });
    }

    public void refreshCount() {
        refresh();
    }

    private synchronized void take(JsonArray data) {
        categories.clear();
        counts.clear();
        for (JsonElement element : data) {
            if (!element.isJsonObject()) {
                continue;
            }
            JsonObject item = element.getAsJsonObject();
            int type = item.has("type") ? item.get("type").getAsInt() : 0;
            int count = item.has("count") ? item.get("count").getAsInt() : 0;
            categories.put(type, item);
            counts.put(type, count);
        }
        welfareCount = count(TYPE_WELFARE);
        systemMsgCount = count(TYPE_SYSTEM);
        recommendMsgCount = count(TYPE_RECOMMEND);
    }

    private int count(int type) {
        Integer count = counts.get(type);
        return count == null ? 0 : count;
    }

    /** Takes the counters the screens changed and tells the listeners. */
    public synchronized void updateMsgCount() {
        counts.put(TYPE_WELFARE, welfareCount);
        counts.put(TYPE_SYSTEM, systemMsgCount);
        counts.put(TYPE_RECOMMEND, recommendMsgCount);
        notifyListeners();
    }

    /** The categories with their current unread counts. */
    public synchronized List<MessageItem> getMessageList() {
        List<MessageItem> list = new ArrayList<>();
        for (Map.Entry<Integer, JsonObject> e : categories.entrySet()) {
            JsonObject item = e.getValue().deepCopy();
            item.addProperty("count", count(e.getKey()));
            item.addProperty("icon", iconOf(e.getKey()));
            list.add(gson.fromJson(item, MessageItem.class));
        }
        return list;
    }

    private static int iconOf(int type) {
        switch (type) {
            case 1:
                return R.drawable.msg_icon_favorite;
            case TYPE_SYSTEM:
                return R.drawable.msg_icon_system;
            case 3:
                return R.drawable.msg_icon_forum;
            case TYPE_WELFARE:
                return R.drawable.msg_icon_welfare;
            case TYPE_RECOMMEND:
                return R.drawable.msg_icon_recommend;
            case 6:
                return R.drawable.msg_icon_coach;
            default:
                return R.drawable.msg_icon_ad;
        }
    }

    /** Unread messages of all categories (signed-in users). */
    public synchronized int getUnreadCount() {
        int sum = 0;
        for (int type : counts.keySet()) {
            if (type != 8) {
                sum += count(type);
            }
        }
        return sum;
    }

    /** Unread messages a guest can read: system and recommended. */
    public synchronized int getGuestUnreadCount() {
        return count(TYPE_SYSTEM) + count(TYPE_RECOMMEND);
    }

    /** Sets every count to zero. */
    public synchronized void clearCount() {
        counts.clear();
        welfareCount = 0;
        systemMsgCount = 0;
        recommendMsgCount = 0;
        notifyListeners();
    }

    /** Forgets the categories and counts. */
    public synchronized void clear() {
        categories.clear();
        clearCount();
    }

    /** Cancels a fetch in progress. */
    public synchronized void stop() {
        if (pending != null) {
            pending.cancel();
            pending = null;
        }
    }

    /** Cancels a fetch in progress; listeners remain until they remove themselves. */
    public void release() {
        stop();
    }

    private void notifyListeners() {
        mainHandler.post(() -> {
            for (MessageCountListener listener : listeners) {
                listener.onMsgCountUpdate();
            }
        });
    }
}
