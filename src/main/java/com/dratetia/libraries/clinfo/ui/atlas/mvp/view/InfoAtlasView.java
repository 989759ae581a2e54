package com.dratetia.libraries.clinfo.ui.atlas.mvp.view;

import com.dratetia.libraries.clinfo.model.topic.TopicDetailModel;

/** The picture atlas screen as its presenter drives it. */
public interface InfoAtlasView {

    void showTopic(TopicDetailModel topicDetailModel);

    void showLoadingState(String loadingHint, boolean cancelable);

    void hideLoadingTips();

    void showCount(String count);

    void setAdmireEnabled(boolean isEnable);

    void showAdmireState(int is_admire);

    void setOverlayAlpha(float alpha);

    void toggleOverlayViews();

    void shareTopic(TopicDetailModel topicDetailModel);

    void shareImage(TopicDetailModel topicDetailModel, int currentPosition);

    void showContent(String content);

    void showTitle(String title);

    void updatePageState(boolean isPic, int currentpostion);

    int getOverlayHeight();

    void showCommentCount(String commentCount);

    void onRefresh();
}
