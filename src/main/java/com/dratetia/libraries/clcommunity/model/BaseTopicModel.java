package com.dratetia.libraries.clcommunity.model;

/** What every topic of the community's lists has. */
public class BaseTopicModel {
    public String title;
}
