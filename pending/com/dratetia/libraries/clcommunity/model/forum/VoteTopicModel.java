package com.dratetia.libraries.clcommunity.model.forum;

import androidx.annotation.Nullable;

import com.dratetia.libraries.clcommunity.model.ForumTopicModel;
import com.dratetia.libraries.clcommunity.model.dratetia.UserVote;

import java.util.ArrayList;

/**
 * 投票帖
 *
 */
public class VoteTopicModel extends MainTopicModel {

    /**
     * 投票信息
     */
    public ForumTopicModel.VoteInfo vote;

    /**
     * 投票选项
     */
    @Nullable
    public ArrayList<ForumTopicModel.VoteOption> vote_options;

    /**
     * 用户的投票选项
     */
    @Nullable
    public ArrayList<UserVote> user_vote;
}
