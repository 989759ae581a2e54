package com.dratetia.libraries.clinfo.ui.atlas.mvp.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dratetia.libraries.clinfo.R;
import com.dratetia.libraries.clinfo.model.base.ApiResponse;
import com.dratetia.libraries.clinfo.model.topic.TopicDetailModel;
import com.dratetia.libraries.clinfo.ui.atlas.mvp.model.AtlasCommentModel;
import com.dratetia.libraries.clinfo.ui.atlas.mvp.model.AtlasShareModel;
import com.dratetia.libraries.clinfo.ui.atlas.mvp.model.AtlasTopicModel;
import com.dratetia.libraries.clinfo.ui.atlas.mvp.model.ReplyListSource;
import com.dratetia.libraries.clinfo.ui.atlas.mvp.view.ReplyView;

import cn.branonex.drivingtest.model.dratetia.ReplyToMeModel;
import cn.branonex.drivingtest.model.forum.ForumTopicModel;
import cn.branonex.drivingtest.ui.bbs.forum.SendTopicDialogActivity;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Drives the atlas's comment list: its topic, its replies a page at a time (mode 3 the first page
 * or a refresh, 4 the next page), the reply box, the topic's like, sharing and a reply once sent.
 */
public class ReplyPresenter {
    private static final int MODE_MORE = 4;

    private final Activity activity;
    private final ReplyView view;
    private final ReplyListSource source;
    private final AtlasTopicModel topicModel;

    public ReplyPresenter(Activity activity, ReplyView view, ReplyListSource source, AtlasCommentModel commentModel,
                          AtlasShareModel shareModel, AtlasTopicModel topicModel) {
        this.activity = activity;
        this.view = view;
        this.source = source;
        this.topicModel = topicModel;
    }

    public void loadTopic(String tid) {
        topicModel.loadTopic(tid, new Callback<ApiResponse<TopicDetailModel>>() {
            @Override
            public void onResponse(Call<ApiResponse<TopicDetailModel>> call, Response<ApiResponse<TopicDetailModel>> response) {
                ApiResponse<TopicDetailModel> body = response.body();
                view.onTopicLoaded(body == null || body.code != 1 ? null : body.data);
            }

            @Override
            public void onFailure(Call<ApiResponse<TopicDetailModel>> call, Throwable t) {
                view.onTopicLoaded(null);
            }
        });
    }

    public void loadReplies(String tid, Context context, final int mode) {
        final boolean more = mode == MODE_MORE;
        source.load(tid, !more, new Callback<ApiResponse<ReplyListSource.Page>>() {
            @Override
            public void onResponse(Call<ApiResponse<ReplyListSource.Page>> call, Response<ApiResponse<ReplyListSource.Page>> response) {
                view.dismissLoading();
                view.stopRefresh();
                ApiResponse<ReplyListSource.Page> body = response.body();
                if (body == null || body.code != 1 || body.data == null) {
                    if (more) {
                        view.showLoadFailed();
                    } else {
                        view.showErrorTip(body == null || body.msg == null ? "加载失败" : body.msg);
                    }
                    return;
                }
                ReplyListSource.Page page = body.data;
                if (!more) {
                    view.clearReplies();
                }
                if (page.user != null) {
                    view.putCommentItems(page.user);
                }
                if (page.quote != null) {
                    for (ReplyToMeModel quote : page.quote.values()) {
                        view.putReplyModel(quote.pid, quote);
                    }
                }
                if (page.post != null) {
                    view.appendReplies(page.post);
                }
                if (source.setNextPos(page.pos)) {
                    view.showLoadMore();
                } else {
                    view.showListEnd();
                }
                view.onLoadFinished();
            }

            @Override
            public void onFailure(Call<ApiResponse<ReplyListSource.Page>> call, Throwable t) {
                view.dismissLoading();
                view.stopRefresh();
                if (more) {
                    view.showLoadFailed();
                } else {
                    view.showNetError();
                }
            }
        });
    }

    /** Opens the app's reply box on the topic; what it sends comes back by the send broadcast. */
    public void reply(String tid, int requestCode) {
        SendTopicDialogActivity.enterTopicDialogWithType(activity, tid, null, null, "回复楼主", 0, requestCode);
    }

    public void onCommentIconClick() {
        view.scrollToSofa();
    }

    public void onShareIconClick() {
        view.share();
    }

    /** Likes the topic, or takes the like back. */
    public void admireTopic(final TopicDetailModel.TopicInfo topic, View v) {
        view.setAdmireEnabled(false);
        topicModel.admire(topic.tid, topic.is_admire == 1, new Callback<ApiResponse<Object>>() {
            @Override
            public void onResponse(Call<ApiResponse<Object>> call, Response<ApiResponse<Object>> response) {
                view.setAdmireEnabled(true);
                ApiResponse<Object> body = response.body();
                if (body == null || body.code != 1) {
                    view.showErrorTip(body == null || body.msg == null ? "操作失败" : body.msg);
                    return;
                }
                topic.is_admire = topic.is_admire == 1 ? 0 : 1;
                view.setAdmireIcon(topic.is_admire == 1 ? R.drawable.clinfo_ic_topic_admire_small : R.drawable.clinfo_bottom_zan_icon_v);
            }

            @Override
            public void onFailure(Call<ApiResponse<Object>> call, Throwable t) {
                view.setAdmireEnabled(true);
                view.showNetError();
            }
        });
    }

    /**
     * A reply sent on this topic joins the end of the list with the reply it quotes, and the count
     * becomes the topic's as the server gave it back.
     */
    public void onReplySent(String tid, ReplyToMeModel reply, ForumTopicModel replyTopic, Bundle userInfo,
                            ReplyToMeModel quote, Context context) {
        if (!TextUtils.equals(tid, reply.tid)) {
            return;
        }
        if (quote != null && quote.pid != null) {
            view.putReplyModel(quote.pid, quote);
        }
        view.addItem(reply);
        if (replyTopic != null && !TextUtils.isEmpty(replyTopic.getPosts())) {
            view.setCommentCount(replyTopic.getPosts());
        }
    }
}
