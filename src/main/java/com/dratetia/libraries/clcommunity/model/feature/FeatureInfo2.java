package com.dratetia.libraries.clcommunity.model.feature;

/** A feature (a topic collection): its name, head picture, and how many topics and views it has. */
public class FeatureInfo2 {
    public String name;
    public String pic;
    public String topics;
    public String views;
}
