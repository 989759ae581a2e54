package com.dratetia.libraries.clcommunity.model.chelunhui;

import com.dratetia.libraries.clcommunity.model.ForumModel;

/** The head row of a category's forum list: the forum of the whole category. */
public class SubForumHeadModel {
    public final ForumModel forum;

    public SubForumHeadModel(ForumModel forum) {
        this.forum = forum;
    }
}
