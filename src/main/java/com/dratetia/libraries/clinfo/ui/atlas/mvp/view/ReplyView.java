package com.dratetia.libraries.clinfo.ui.atlas.mvp.view;

import com.dratetia.libraries.clinfo.model.base.ClInfoUserInfo;
import com.dratetia.libraries.clinfo.model.topic.TopicDetailModel;

import java.util.List;
import java.util.Map;

import cn.branonex.drivingtest.model.dratetia.ReplyToMeModel;

/** The atlas's comment list as its presenter drives it. */
public interface ReplyView {
    void setInputHint(String hint);

    void addItem(ReplyToMeModel model);

    void removeItem(ReplyToMeModel model);

    void putReplyModel(String key, ReplyToMeModel model);

    void putCommentItem(String uid, ClInfoUserInfo commentItem);

    void clearReplies();

    void putCommentItems(Map map);

    void setPosterModels(Map posterModels);

    void scrollToPosition(int index);

    void dismissLoading();

    void showErrorTip(String msg);

    void appendReplies(List replyModels);

    void showNetError();

    void showListEnd();

    void showLoadMore();

    void hideFooter();

    void showLoadFailed();

    void stopRefresh();

    void setAdmireEnabled(boolean enable);

    void setAdmireIcon(int id);

    void scrollToSofa();

    void setCommentCount(String commentNum);

    void share();

    void onLoadFinished();

    void finishRefresh();

    void onTopicLoaded(TopicDetailModel topicDetailModel);
}
