package com.dratetia.libraries.clcommunity.model.feature;

import java.util.List;

/** A page of a feature's topics, with the feature itself and where the next page starts (null: none). */
public class FeaturePage {
    public FeatureInfo2 feature_info;
    private String pos;
    private List<FeatureItem> list;

    public String getPos() {
        return pos;
    }

    public List<FeatureItem> getList() {
        return list;
    }
}
