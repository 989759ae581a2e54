package com.dratetia.libraries.clcommunity.model.feature;

import com.dratetia.libraries.clcommunity.model.forum.ForumItem;

import java.util.List;

/**
 * A car-show feature: its name and picture, the feature whose topics it lists (feature_id), its live
 * room when it has one, and the forums it recommends.
 */
public class FeatureDetail {
    public String feature_id;
    public String name;
    public String pic;
    public Live live;
    public List<ForumItem> forums;

    public static class Live {
        public String room_id;
    }
}
