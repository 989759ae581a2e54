/*
 * Describes one featured post as bound from JSON, adding author, source, time, view count and
 * optional reply previews to the shared post fields of BaseMainModel.
 */
package com.dratetia.libraries.clcommunity.model.feature;

import androidx.annotation.Nullable;

import com.dratetia.libraries.clcommunity.model.UserInfo;
import com.dratetia.libraries.clcommunity.model.forum.BaseMainModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FeatureItem extends BaseMainModel {

    public String key;

    public String src_name;

    public String ctime;

    public UserInfo user;

    public String featureId;

    @Nullable
    public List<FeatureInfo2> replys;

    /**
     * Gson fills views from the JSON key pv.
     */
    @SerializedName("pv")
    public String views;

    public static class FeatureInfo2 {
        public UserInfo user;
        public String content;
    }
}
