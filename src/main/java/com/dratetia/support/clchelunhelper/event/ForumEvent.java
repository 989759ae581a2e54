/*
 * Plain carrier of forum event data: a type code, user and topic ids, and the current like count
 * and state.
 */
package com.dratetia.support.clchelunhelper.event;

/**
 * 论坛Event
 */
public class ForumEvent {

    public static final int ACTION_SEND_REPLY_NOTIFY_NEWS = 3002;

    public int type;
    public String uid;
    public String mTid;

    /**
     * 评价人员更新
     */
    public String admires;
    public boolean isAdmire;
    public int topicId;
}
