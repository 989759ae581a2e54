package com.dratetia.libraries.clcommunity.model.chelunhui;

/** A category of forums (车轮会分类): its id, name and how many forums it holds. */
public class BarCategoryModel {
    public String id;
    public String name;
    public String forum_count;
}
