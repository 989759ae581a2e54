package com.dratetia.libraries.clcommunity.model.forum;

/** A forum as a vote or manage answer gives it back. */
public class ForumInfo {
    public String fid;
    public String name;
}
