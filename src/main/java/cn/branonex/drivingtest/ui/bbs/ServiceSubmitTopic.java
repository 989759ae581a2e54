package cn.branonex.drivingtest.ui.bbs;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.db.DatabaseHelper;
import cn.branonex.drivingtest.db.ForumDbTool;
import cn.branonex.drivingtest.model.dratetia.ReplyToMeModel;
import cn.branonex.drivingtest.model.forum.ForumDraftModel;
import cn.branonex.wzsearch.model.forum.TopicImageModel;
import cn.branonex.drivingtest.model.h5.ApiResponse;
import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;

import com.dratetia.support.network.ApiServiceFactory;
import com.dratetia.support.clchelunhelper.post.event.AddReplyEvent;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Sends the posts the user has written, in the background, so the writing screen can close at
 * once. A post is a forum draft marked to send (state 1; state 32 is a draft kept for later); its
 * pictures are uploaded first, then the topic (no tid) or the reply (with tid) is posted. A sent
 * draft is removed and the screens are told: a topic with ACTION_SEND_TOPICS_END (and
 * ACTION_SEND_TOPICS_SUCCESS), a reply with ACTION_SEND_REPLY_END carrying the server's reply, its
 * topic, users and quoted reply as JSON. A draft that fails is marked failed (state 2) and stays
 * among the drafts.
 */
public class ServiceSubmitTopic extends Service {
    public static final String EXTRA_JOIN_FROM = "join_from";
    public static final String ACTION_SEND_TOPICS_SUCCESS = "ACTION_SEND_TOPICS_SUCCESS";
    public static final String ACTION_SEND_TOPICS_END = "action_send_topics_end";
    public static final String ACTION_SEND_REPLY_END = "action_send_reply_end";
    public static final int STATE_TO_SEND = 1;
    static final int STATE_FAILED = 2;

    private static volatile boolean running;
    /** The newest start id; read and written on the main thread only. */
    private int lastStartId;
    /** Set when a start came while the worker was sending; main thread only. */
    private boolean again;

    /** The backend's posting endpoints. */
    interface PostApi {
        /** Answers {"code":1}. */
        @FormUrlEncoded
        @POST("https://api.example/forum/topic/send")
        Call<ApiResponse<Object>> sendTopic(@Field("fid") String fid, @Field("title") String title,
                                            @Field("content") String content, @Field("tag_id") String tagId,
                                            @Field("imgs") String images, @Field("at_friend") String atFriend);

        /** Answers {"code":1,"data":{"post":{...},"topic":{...},"user":{uid:{...}},"quote":{...}}}. */
        @FormUrlEncoded
        @POST("https://api.example/forum/reply/send")
        Call<ApiResponse<JsonObject>> sendReply(@Field("tid") String tid, @Field("quote_pid") String quotePid,
                                            @Field("content") String content, @Field("imgs") String images);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** @param joinFrom where the post was written (the screen's own code; -1 for a quick reply) */
    public static void startService(Context context, int joinFrom) {
        Intent intent = new Intent(context, ServiceSubmitTopic.class);
        intent.putExtra(EXTRA_JOIN_FROM, joinFrom);
        context.startService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        lastStartId = startId;
        if (running) {
            again = true;
            return START_NOT_STICKY;
        }
        running = true;
        startWorker();
        return START_NOT_STICKY;
    }

    private void startWorker() {
        again = false;
        new Thread(() -> {
            try {
                sendPending();
            } finally {
                mainHandler.post(() -> {
                    if (again) {
                        startWorker();
                    } else {
                        running = false;
                        stopSelf(lastStartId);
                    }
                });
            }
        }, "submit-topic").start();
    }

    private void sendPending() {
        ForumDbTool tool = JKApplication.getForumDbTool();
        for (long did : pendingDraftIds()) {
            ForumDraftModel draft = tool.getDraft(did);
            if (draft == null) {
                continue;
            }
            Intent sent;
            try {
                sent = send(draft);
            } catch (IOException | RuntimeException e) {
                sent = null;
            }
            if (sent != null) {
                tool.deleteDraftImages(did);
                DatabaseHelper.getInstance(this).getWritableDatabase().delete("dt_forum_draft", "did = ?",
                        new String[]{String.valueOf(did)});
                LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
                manager.sendBroadcast(sent);
                if (ACTION_SEND_TOPICS_END.equals(sent.getAction())) {
                    manager.sendBroadcast(new Intent(ACTION_SEND_TOPICS_SUCCESS));
                } else if (sent.hasExtra("topics_model")) {
                    // the community libraries hear of a sent reply by the event bus
                    ReplyToMeModel post = new Gson().fromJson(sent.getStringExtra("topics_model"), ReplyToMeModel.class);
                    mainHandler.post(() -> EventBus.getDefault().post(new AddReplyEvent(post)));
                }
                mainHandler.post(() -> ToastUtils2.show("发送成功"));
            } else {
                draft.setState(STATE_FAILED);
                tool.updateDraft(draft);
                mainHandler.post(() -> ToastUtils2.show("发送失败，已保存到草稿箱"));
            }
        }
    }

    /** Drafts marked to send, oldest first. */
    private List<Long> pendingDraftIds() {
        List<Long> ids = new ArrayList<>();
        try (Cursor cursor = DatabaseHelper.getInstance(this).getReadableDatabase().rawQuery(
                "SELECT did FROM dt_forum_draft WHERE state = ? ORDER BY ctime ASC",
                new String[]{String.valueOf(STATE_TO_SEND)})) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getLong(0));
            }
        }
        return ids;
    }

    /** Posts the draft; the broadcast telling of it, or null when it was not sent. */
    private Intent send(ForumDraftModel draft) throws IOException {
        String images = uploadImages(draft.getImgPath());
        if (images == null) {
            return null;
        }
        PostApi api = ApiServiceFactory.create(PostApi.class);
        if (TextUtils.isEmpty(draft.getTid())) {
            ApiResponse<Object> body = api.sendTopic(draft.getFid(), draft.getTitle(), draft.getContent(),
                    draft.getTagId(), images, draft.getAt_friend()).execute().body();
            return body != null && body.getCode() == 1 ? new Intent(ACTION_SEND_TOPICS_END) : null;
        }
        ApiResponse<JsonObject> body = api.sendReply(draft.getTid(), draft.getQuote(), draft.getContent(), images)
                .execute().body();
        if (body == null || body.getCode() != 1) {
            return null;
        }
        Intent intent = new Intent(ACTION_SEND_REPLY_END);
        JsonObject data = body.getData();
        if (data != null) {
            putJson(intent, "topics_model", data.get("post"));
            putJson(intent, "reply_topic_model", data.get("topic"));
            putJson(intent, "reply_user_model", data.get("user"));
            putJson(intent, "reply_quote_model", data.get("quote"));
        }
        return intent;
    }

    private static void putJson(Intent intent, String key, JsonElement value) {
        if (value != null && !value.isJsonNull()) {
            intent.putExtra(key, value.toString());
        }
    }

    /** Uploads the draft's pictures; their addresses comma separated, or null when one fails. */
    private String uploadImages(List<TopicImageModel> images) throws IOException {
        if (images == null || images.isEmpty()) {
            return "";
        }
        List<String> urls = new ArrayList<>();
        for (TopicImageModel image : images) {
            if (image.getType() != TopicImageModel.TYPE_IMAGE || TextUtils.isEmpty(image.getUrl())) {
                continue;
            }
            String path = image.getUrl();
            if (path.startsWith("http://") || path.startsWith("https://")) {
                urls.add(path);
                continue;
            }
            File file = new File(path.startsWith("file://") ? path.substring("file://".length()) : path);
            if (!file.isFile()) {
                continue;
            }
            // As the app's other uploads: the file goes in field "temp", code 0 is success and the
            // address comes back under the field's name.
            MultipartBody.Part part = MultipartBody.Part.createFormData("temp", file.getName(),
                    RequestBody.create(MediaType.parse("multipart/form-data"), file));
            ApiResponse<Map<String, String>> body = ApiClient.getUploadApi().uploadImage(images.size() == 1 ? 2 : 3, 1, 1, part)
                    .execute().body();
            Map<String, String> data = body == null || body.getCode() != 0 ? null : body.getData();
            String url = data == null ? null : data.get("temp");
            if (TextUtils.isEmpty(url)) {
                return null;
            }
            urls.add(url);
        }
        return TextUtils.join(",", urls);
    }
}
