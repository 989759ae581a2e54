package com.dratetia.libraries.clcommunity.model.tag;

/** A tag of a car show's live room. */
public class FeatureTag {
    public String name;
}
