package com.dratetia.libraries.clcommunity.model.chelunhui;

import android.os.Parcel;

import com.dratetia.libraries.clcommunity.model.ForumModel;

/**
 * A row of the host's forum list: a forum, or a group of {@code forum_count} forums under the category
 * {@code id}, filed by the first letter of its {@code pinyin}.
 */
public class Forum extends ForumModel {
    private String id;
    private String forum_count;
    private String pinyin;

    protected Forum(Parcel in) {
        super(in);
    }

    public String getId() {
        return id;
    }

    public String getFid() {
        return fid;
    }

    public String getName() {
        return name;
    }

    public String getForum_count() {
        return forum_count;
    }

    public String getPinyin() {
        return pinyin;
    }
}
