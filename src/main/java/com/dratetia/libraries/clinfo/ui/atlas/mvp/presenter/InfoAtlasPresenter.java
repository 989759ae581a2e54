package com.dratetia.libraries.clinfo.ui.atlas.mvp.presenter;

import android.app.Activity;
import android.view.View;

import com.dratetia.libraries.clinfo.model.base.ApiResponse;
import com.dratetia.libraries.clinfo.ui.atlas.InfoAtlasActivity;
import com.dratetia.libraries.clinfo.ui.atlas.InfoReplyActivity;
import com.dratetia.libraries.clinfo.model.topic.TopicDetailModel;
import com.dratetia.libraries.clinfo.ui.atlas.mvp.model.AtlasCommentModel;
import com.dratetia.libraries.clinfo.ui.atlas.mvp.model.AtlasShareModel;
import com.dratetia.libraries.clinfo.ui.atlas.mvp.model.AtlasTopicModel;
import com.dratetia.libraries.clinfo.ui.atlas.mvp.view.InfoAtlasView;
import com.dratetia.libraries.clinfo.ui.atlas.view.ImageAtlasView;
import com.dratetia.libraries.clui.tips.TipsToast;

import cn.branonex.drivingtest.model.dratetia.ReplyToMeModel;
import cn.branonex.drivingtest.model.forum.ForumTopicModel;
import cn.branonex.drivingtest.utils.FormatUtils;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Drives the picture atlas: loads its topic, tells the page shown, likes, replies and shares. */
public class InfoAtlasPresenter {

    private final Activity activity;
    private final InfoAtlasView view;
    private final AtlasTopicModel topicModel;
    private final AtlasCommentModel commentModel;
    private final AtlasShareModel shareModel;
    private TopicDetailModel topicDetail;
    private ImageAtlasView atlasView;
    private int page;

    public InfoAtlasPresenter(Activity activity, InfoAtlasView view, AtlasTopicModel topicModel,
                              AtlasCommentModel commentModel, AtlasShareModel shareModel) {
        this.activity = activity;
        this.view = view;
        this.topicModel = topicModel;
        this.commentModel = commentModel;
        this.shareModel = shareModel;
    }

    public void loadTopic(String tid) {
        topicModel.loadTopic(tid, new Callback<ApiResponse<TopicDetailModel>>() {
            @Override
            public void onResponse(Call<ApiResponse<TopicDetailModel>> call, Response<ApiResponse<TopicDetailModel>> response) {
                ApiResponse<TopicDetailModel> body = response.body();
                if (body == null || body.code != 1 || body.data == null || body.data.topic == null) {
                    showMessage(body == null || body.msg == null ? "加载失败" : body.msg);
                    view.showTopic(null);
                    return;
                }
                topicDetail = body.data;
                view.showTopic(topicDetail);
            }

            @Override
            public void onFailure(Call<ApiResponse<TopicDetailModel>> call, Throwable t) {
                showMessage("加载失败");
                view.showTopic(null);
            }
        });
    }

    public void setAtlasView(ImageAtlasView atlasView) {
        this.atlasView = atlasView;
    }

    /** The page shown: its number of all, and its picture's text. */
    public void setPage(int position) {
        page = position;
        TopicDetailModel.TopicInfo topic = topic();
        int count = topic == null || topic.img == null ? 0 : topic.img.size();
        boolean isPic = position < count;
        view.updatePageState(isPic, position);
        if (isPic) {
            view.showCount((position + 1) + "/" + count);
            view.showContent(topic.img.get(position).content);
        }
    }

    public void toggleOverlay() {
        view.toggleOverlayViews();
    }

    public void setBackgroundAlpha(float alpha) {
        view.setOverlayAlpha(alpha);
    }

    public void showMessage(String msg) {
        TipsToast.show(activity, msg);
    }

    public void openReply(int requestCode) {
        if (topic() != null) {
            commentModel.openReply(activity, topic(), requestCode);
        }
    }

    /** The topic's comment list; it hands back the comment count and like state when it closes. */
    public void openComments() {
        if (topic() != null) {
            InfoReplyActivity.startForResult(activity, topic(), InfoAtlasActivity.REQUEST_CODE_COMMENT);
        }
    }

    public void onReplySent(ReplyToMeModel comment, ForumTopicModel replyTopic) {
        if (topic() != null) {
            view.showCommentCount(FormatUtils.intToStr(commentModel.replySent(topic())));
        }
    }

    public void admire(View v) {
        final TopicDetailModel.TopicInfo topic = topic();
        if (topic == null) {
            return;
        }
        view.setAdmireEnabled(false);
        topicModel.admire(topic.tid, topic.is_admire == 1, new Callback<ApiResponse<Object>>() {
            @Override
            public void onResponse(Call<ApiResponse<Object>> call, Response<ApiResponse<Object>> response) {
                view.setAdmireEnabled(true);
                ApiResponse<Object> body = response.body();
                if (body == null || body.code != 1) {
                    showMessage(body == null || body.msg == null ? "操作失败" : body.msg);
                    return;
                }
                topic.is_admire = topic.is_admire == 1 ? 0 : 1;
                view.showAdmireState(topic.is_admire);
            }

            @Override
            public void onFailure(Call<ApiResponse<Object>> call, Throwable t) {
                view.setAdmireEnabled(true);
                showMessage("操作失败");
            }
        });
    }

    public void share() {
        if (shareModel.sharesImage(page)) {
            view.shareImage(topicDetail, page);
        } else {
            view.shareTopic(topicDetail);
        }
    }

    private TopicDetailModel.TopicInfo topic() {
        return topicDetail == null ? null : topicDetail.topic;
    }
}
