package com.dratetia.libraries.clcommunity.model.forum;

/** The writer of a topic as a topic carries it. */
public class TopicUser {
    public String uid;
    public String nick;
    public String avatar;
}
