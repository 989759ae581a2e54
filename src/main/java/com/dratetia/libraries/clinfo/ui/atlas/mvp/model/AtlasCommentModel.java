package com.dratetia.libraries.clinfo.ui.atlas.mvp.model;

import android.app.Activity;

import com.dratetia.libraries.clinfo.model.topic.TopicDetailModel;

import cn.branonex.drivingtest.ui.bbs.forum.SendTopicDialogActivity;

/** The atlas's comments: the app's reply box for its topic, and the count once one is sent. */
public class AtlasCommentModel {

    public void openReply(Activity activity, TopicDetailModel.TopicInfo topic, int requestCode) {
        SendTopicDialogActivity.enterTopicDialogWithType(activity, topic.tid, null, null, "回复", 0, requestCode);
    }

    /** A sent reply adds one to the topic's comments. */
    public int replySent(TopicDetailModel.TopicInfo topic) {
        topic.posts++;
        return topic.posts;
    }
}
